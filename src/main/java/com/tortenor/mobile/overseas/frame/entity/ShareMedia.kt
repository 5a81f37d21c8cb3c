package com.tortenor.mobile.overseas.frame.entity

/**
 * 分享内容，由Unity以JSON传入
 */
class ShareMedia {
    var title: String? = null //标题
    var content: String? = null //内容
    var shareContentType: Int? = null //分享类型
    var imageUrl: String? = null //图片网络地址
    var imagePath: String? = null //本地图片路径
    var webUrl: String? = null //网页链接
    var targetUrl: String? = null //附加目标链接地址
    var sharePlatform: Int? = null //分享平台
}
