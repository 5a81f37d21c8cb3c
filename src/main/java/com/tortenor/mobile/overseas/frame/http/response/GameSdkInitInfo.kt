package com.tortenor.mobile.overseas.frame.http.response

import com.tortenor.mobile.overseas.frame.entity.ShowButtons

/**
 * Every switch starts false except isStartAcc, which starts true.
 */
class GameSdkInitInfo {

    var isCheckAgeSignals = false

    /**
     * cmp 开关
     */
    var isOpenCMP = false

    // 文件缺失检测降级开关。true: 忽略检测  false: 进行检测（默认）
    var isIgnoreFileMissing = false

    /**
     * 停服公告弹窗
     */
    var isShowStopServiceBaffle = false

    // 设备不支持修改音量
    var isUnsupportChangeVolume = false

    // 控制是否显示系统加速
    var isStartAcc = true

    // 控制按钮的开关
    var showButtons = ShowButtons()
}
