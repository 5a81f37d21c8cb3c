package com.tortenor.mobile.commonsdk.enum_

enum class PayStatusEnum(private val type:Int) {
    SUCCESS(2000),
    ERROR(2001),
    /**
     * GAMESDK_CANCEL and CHANNEL_CANCEL share type 2002, so getType() cannot tell the two apart.
     */
    GAMESDK_CANCEL(2002),
    CHANNEL_CANCEL(2002);

    fun getType():Int{
        return type
    }
}
