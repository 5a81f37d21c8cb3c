/*
 * Numeric share-failure codes, each paired with a user-facing Chinese message constant, in a shape
 * that fits the code and message parameters of BpShareListener.onError.
 */
package com.tortenor.mobile.overseas.share

open class ErrorCode {

    companion object {

        /**
         * Each CODE constant and its MSG constant share the same numeric suffix, so keep the pair
         * in step when adding or changing an entry.
         */
        const val TORTENOR_SHARE_ERROR_CODE_10001 = 10001 //图片不存在
        const val TORTENOR_SHARE_ERROR_MSG_10001 = "图片不存在"

        const val TORTENOR_SHARE_ERROR_CODE_10002 = 10002 //非图片不支持网页和图片类型分享
        const val TORTENOR_SHARE_ERROR_MSG_10002 = "请检查分享的是否为图片"

        /**
         * One code covers both an absent app and a denied app-list query, so the code alone cannot
         * tell these two cases apart.
         */
        const val TORTENOR_SHARE_ERROR_CODE_10004 = 10004 //没有app或者没有授权该app查询设备应用列表权限
        const val TORTENOR_SHARE_ERROR_MSG_10004 = "App未安装，或者没有授予查询设备应用列表权限。"

        const val TORTENOR_SHARE_ERROR_CODE_10005 = 10005 //未选择分享模式
        const val TORTENOR_SHARE_ERROR_MSG_10005 = "请先选择好分享模式，再进行分享。"

        const val TORTENOR_SHARE_ERROR_CODE_10006 = 10006 //没有WRITE_EXTERNAL_STORAGE权限
        const val TORTENOR_SHARE_ERROR_MSG_10006 = "请先确定拥有图片文件读写权限,再进行分享。"

        const val TORTENOR_SHARE_ERROR_CODE_10007 = 10007 //分享次太多
        const val TORTENOR_SHARE_ERROR_MSG_10007 = "分享太频繁，请稍后再试。"

        const val TORTENOR_SHARE_ERROR_CODE_10008 = 10008 //facebook调不起分享
        const val TORTENOR_SHARE_ERROR_MSG_10008 = "Facebook调不起分享"

        const val TORTENOR_SHARE_ERROR_CODE_10009 = 10009 //分享失败
        const val TORTENOR_SHARE_ERROR_MSG_10009 = "分享失败"

        const val TORTENOR_SHARE_ERROR_CODE_11003 = 11003 //qq分享时仅支持大小不超过5M的图片
        const val TORTENOR_SHARE_ERROR_MSG_11003 = "QQ仅支持大小不超过5M的图片分享！"

    }

}
