package com.tortenor.mobile.overseas.frame.entity

/**
 * /sdk/init下发的按钮开关(由服务端JSON填充)
 */
class ShowButtons
