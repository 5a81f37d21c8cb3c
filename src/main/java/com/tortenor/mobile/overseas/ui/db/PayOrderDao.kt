/*
 * Room DAO for the overseas_pay_order table, with the same read, upsert and delete operations as
 * the payment-notification DAO.
 */
package com.tortenor.mobile.overseas.ui.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortenor.mobile.overseas.ui.entity.OrderInfo

/**
 * 充值订单数据库
 */
@Dao
interface PayOrderDao {

    @Query("SELECT * FROM overseas_pay_order")
    fun getPayOrder(): List<OrderInfo>

    /**
     * Uses LIKE on uid, so ASCII case is ignored and % or _ in userId match as wildcards.
     */
    @Query("SELECT * FROM overseas_pay_order WHERE uid LIKE :userId")
    fun getPayOrderByUserId(userId: String): List<OrderInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdatePayOrderInfo(payOrderBean: OrderInfo)

    @Delete
    fun deletePayOrderInfo(payOrderBean: OrderInfo)
}
