package com.tortenor.mobile.overseas.share

/**
 *
 *@des    分享类型:文本，网页，图片，视频等
 */
enum class BpShareContentType(val value: Int) {

    /**
     * BpShareMedia stores this value as a plain Int, not the enum itself.
     */
    TEXT(0x01), //文本
    IMAGE(0x02), //图片, 仅图片
    WEB(0x03), //网页
    VIDEO(0x04) //视频

}
