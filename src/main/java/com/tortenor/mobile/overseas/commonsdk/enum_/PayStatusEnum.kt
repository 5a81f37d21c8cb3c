package com.tortenor.mobile.overseas.commonsdk.enum_

enum class PayStatusEnum(val type:Int) {
    SUCCESS(2000),
    ERROR(2001),
    /**
     * GAMESDK_CANCEL and CHANNEL_CANCEL share type 2002, so type cannot tell the two apart.
     */
    GAMESDK_CANCEL(2002),
    CHANNEL_CANCEL(2002)
}
