/*
 * Data holder for one share request, filled either through its mutable fields or through Builder.
 * The builder's chained setters return the same builder, and builder() copies every field into a
 * new BpShareMedia. Content type and platform are stored as Int values, not enum constants.
 */
package com.tortenor.mobile.overseas.share.media

/**
 *
 *@des    分享媒体,真正的分享内容
 */
open class BpShareMedia {

    var title: String? = null //标题
    var content: String? = null //内容
    /**
     * This holds a raw Int. Nothing here checks that it matches a BpShareContentType value.
     */
    var shareContentType: Int? = null //分享类型
    var imageUrl: String? = null //图片网络地址
    var imagePath: String? = null //本地图片路径
    var webUrl: String? = null //网页链接
    var targetUrl: String? = null //附加目标链接地址
    var sharePlatform: Int? = null //分享平台

    constructor()

    /**
     * Fields are copied one by one, so a field added to both classes must also be copied here or
     * it stays null.
     */
    constructor(builder: Builder) : this() {
        title = builder.title
        content = builder.content
        shareContentType = builder.shareContentType
        imageUrl = builder.imageUrl
        imagePath = builder.imagePath
        webUrl = builder.webUrl
        targetUrl = builder.targetUrl
        sharePlatform = builder.sharePlatform
    }

    class Builder {
        var title: String? = null //标题
        var content: String? = null //内容
        var shareContentType: Int? = null //分享类型
        var imageUrl: String? = null //图片网络地址
        var imagePath: String? = null //本地图片路径
        var webUrl: String? = null //网页链接
        var targetUrl: String? = null //附加目标链接地址
        var sharePlatform: Int? = null //分享平台


        fun title(title: String?): Builder {
            this.title = title
            return this
        }

        fun content(content: String?): Builder {
            this.content = content
            return this
        }

        /**
         * This takes a non-null Int, unlike sharePlatform, so a content type cannot be cleared
         * back to null through the builder.
         */
        fun shareContentType(shareContentType: Int): Builder {
            this.shareContentType = shareContentType
            return this
        }

        fun imageUrl(imageUrl: String?): Builder {
            this.imageUrl = imageUrl
            return this
        }

        fun imagePath(imagePath: String?): Builder {
            this.imagePath = imagePath
            return this
        }

        fun webUrl(webUrl: String?): Builder {
            this.webUrl = webUrl
            return this
        }

        fun targetUrl(targetUrl: String?): Builder {
            this.targetUrl = targetUrl
            return this
        }

        fun sharePlatform(sharePlatform: Int?): Builder {
            this.sharePlatform = sharePlatform
            return this
        }

        /**
         * Each call makes a fresh BpShareMedia from the builder's current fields, so one builder
         * can yield several separate objects.
         */
        fun builder() = BpShareMedia(this)

    }


}
