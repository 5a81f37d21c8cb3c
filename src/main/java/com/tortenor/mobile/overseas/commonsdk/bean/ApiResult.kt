/*
 * Wraps an API response as a code, a message and typed data. Success means code equals 200. The
 * init methods change this same instance and return it, so calls can be chained.
 */
package com.tortenor.mobile.overseas.commonsdk.bean

/**
 * 作用：接口返回值统一类
 */
open class ApiResult<T> {
    /**
     * 返回码，200表示成功
     */
    @JvmField
    var code: Int = 0

    /**
     * 返回提示语
     */
    @JvmField
    var msg: String? = null

    /**
     * 返回数据
     */
    @JvmField
    var data: T? = null

    /**
     * 标记是否为成功返回 <br></br>
     * true表示成功，false表示失败
     *
     * @return true 成功，false 失败
     */
    val isSuccess: Boolean
        get() = code == RESULT_SUCCESS_CODE

    /**
     * Leaves code at 0, so isSuccess stays false until an init method or a caller sets code to
     * 200.
     */
    constructor()

    constructor(resultCode: Int, resultMessage: String?) {
        code = resultCode
        msg = resultMessage
    }

    /**
     * 初始化成功返回
     *
     * @param data 返回的数据
     * @return 返回ApiResult对象，并设定了返回的数据
     */
    fun initSuccessResultWithData(data: Any?): ApiResult<T> {
        code = RESULT_SUCCESS_CODE
        msg = RESULT_SUCCESS_MESSAGE
        // Because of type erasure this cast is unchecked, so data of the wrong type is only caught
        // later, where it is read as T.
        this.data = data as T?
        return this
    }

    /**
     * 初始化成功，不带返回内容
     *
     * @return 返回ApiResult对象
     */
    fun initSuccessResult(): ApiResult<T> {
        // Leaves data as it was; it is not cleared.
        code = RESULT_SUCCESS_CODE
        msg = RESULT_SUCCESS_MESSAGE
        return this
    }

    companion object {
        const val RESULT_SUCCESS_CODE = 200
        const val RESULT_SUCCESS_MESSAGE = "ok"
    }
}
