package com.tortenor.mobile.overseas.share.listener

import com.tortenor.mobile.overseas.share.BpSharePlatform

/**
 *
 * @des 分享回调接口
 */
interface BpShareListener {

    //分享完成
    fun onComplete(platform: BpSharePlatform)

    //分享发生错误
    fun onError(platform: BpSharePlatform, code: Int?, msg: String?)

    //取消分享
    fun onCancel(platform: BpSharePlatform)

}
