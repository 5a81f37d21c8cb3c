/*
 * Room DAO for the overseas_pay_notify table: read all rows or one user's rows, upsert a row,
 * delete a row.
 */
package com.tortenor.mobile.overseas.ui.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean

/**
 * 充值通知数据库
 */
@Dao
interface PayNotifyDao {

    @Query("SELECT * FROM overseas_pay_notify")
    fun getPayNotifyBean(): List<PayNotifyBean>

    /**
     * LIKE without wildcards works as an equality test, except that ASCII case is ignored and any
     * % or _ in userId acts as a pattern character.
     */
    @Query("SELECT * FROM overseas_pay_notify WHERE userId LIKE :userId")
    fun getPayNotifyBeanByUserId(userId: String): List<PayNotifyBean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdatePayNotifyBeanInfo(payNotifyBean: PayNotifyBean)

    @Delete
    fun deletePayNotifyBeanInfo(payNotifyBean: PayNotifyBean)
}
