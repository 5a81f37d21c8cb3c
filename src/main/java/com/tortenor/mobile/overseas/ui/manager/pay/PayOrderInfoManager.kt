/*
 * Keeps an in-memory cache of pay orders and pay notifies and mirrors it in the app database.
 * initOrderInfo clears the cache, refills it from the DAOs on an IO coroutine and then calls back
 * on the main thread. Orders are keyed by "outOrderId&&productId" and also indexed by purchase
 * token. Each mutating method changes the in-memory collections at once on the calling thread,
 * then writes or deletes the database row in a GlobalScope coroutine that is not awaited. An order
 * is first staged in memory by saveTempPayOrderInfo and reaches the database only through
 * insertPayOrderInfo or updatePurchaseToken.
 */
package com.tortenor.mobile.overseas.ui.manager.pay

import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.ui.db.AppDatabase
import com.tortenor.mobile.overseas.ui.entity.OrderInfo
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import com.tortenor.mobile.overseas.ui.http.request.PayOrderBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayOrderInfoManager {

    /**
     * Key is outOrderId and productId joined by "&&"; for outOrderId 123 and productId 9 the key
     * is "123&&9".
     */
    private var orderInfoMap: MutableMap<String, OrderInfo> = mutableMapOf()
    /**
     * Maps a purchase token to the same OrderInfo object held in orderInfoMap, so a change made
     * through either map shows in both.
     */
    private var orderInfoPurchaseTokenMap: MutableMap<String, OrderInfo> = mutableMapOf()
    private var payNotifyBeanList: MutableList<PayNotifyBean> = mutableListOf()

    fun initOrderInfo(onComplete: (() -> Unit)? = null) {
        // The collections are emptied before the reload starts, so until onComplete runs, lookups
        // find nothing.
        orderInfoMap.clear()
        orderInfoPurchaseTokenMap.clear()
        payNotifyBeanList.clear()

        GlobalScope.launch(Dispatchers.IO) {
            val context = ContextUtils.get().context
            // With no context nothing is loaded, but onComplete is still invoked below.
            context?.let {
                AppDatabase.getInstance(it).payOrderDao().getPayOrder().forEach { item ->
                    val key = "${item.outOrderId}&&${item.productId}"
                    orderInfoMap[key] = item
                    item.purchaseToken?.let { purchaseToken ->
                        orderInfoPurchaseTokenMap.put(purchaseToken, item)
                    }
                }
                payNotifyBeanList.addAll(AppDatabase.getInstance(it).payNotifyDao().getPayNotifyBean())
            }
            withContext(Dispatchers.Main) {
                onComplete?.invoke()
            }
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    fun getPayNotifyBeanList(): List<PayNotifyBean> {
        return payNotifyBeanList
    }

    fun getPayNotifyBeanByPurchaseToken(purchaseToken: String): PayNotifyBean? {
        // Returns the first bean with a matching token, or null if there is none.
        return payNotifyBeanList.find {
            it.purchaseToken == purchaseToken
        }
    }

    fun updatePayNotifyBean(payNotifyBean: PayNotifyBean) {
        // Appends without first removing a bean with the same orderId, unlike insertPayNotifyBean.
        payNotifyBean.notify = false
        payNotifyBeanList.add(payNotifyBean)
        GlobalScope.launch(Dispatchers.IO) {
            // The context is asserted non-null here, whereas initOrderInfo skips loading when it
            // is null.
            val context = ContextUtils.get().context!!
            AppDatabase.getInstance(context).payNotifyDao().insertOrUpdatePayNotifyBeanInfo(payNotifyBean)
        }
    }

    fun deletePayNotifyBean(payNotifyBean: PayNotifyBean) {
        // Removes the first element equal to the argument, so matching depends on PayNotifyBean
        // equality, not on orderId.
        payNotifyBeanList.remove(payNotifyBean)
        GlobalScope.launch(Dispatchers.IO) {
            val context = ContextUtils.get().context!!
            AppDatabase.getInstance(context).payNotifyDao().deletePayNotifyBeanInfo(payNotifyBean)
        }
    }

    /**
     * Keeps a notify the server has not confirmed, in the cache and in the database, until
     * deletePayNotifyBeanByOrderId removes it. orderId is the table's primary key, so a bean
     * already kept for the same order is replaced rather than listed twice.
     */
    fun insertPayNotifyBean(payNotifyBean: PayNotifyBean) {
        payNotifyBeanList.removeAll { it.orderId == payNotifyBean.orderId }
        payNotifyBeanList.add(payNotifyBean)
        GlobalScope.launch(Dispatchers.IO) {
            val context = ContextUtils.get().context!!
            AppDatabase.getInstance(context).payNotifyDao().insertOrUpdatePayNotifyBeanInfo(payNotifyBean)
        }
    }

    /**
     * Unlike deletePayNotifyBean, this matches on orderId, so a copy of the kept bean (for example
     * one read back from the database) removes it too.
     */
    fun deletePayNotifyBeanByOrderId(payNotifyBean: PayNotifyBean) {
        payNotifyBeanList.removeAll { it.orderId == payNotifyBean.orderId }
        GlobalScope.launch(Dispatchers.IO) {
            val context = ContextUtils.get().context!!
            AppDatabase.getInstance(context).payNotifyDao().deletePayNotifyBeanInfo(payNotifyBean)
        }
    }

    fun saveTempPayOrderInfo(payOrderBean: PayOrderBean, key: String? = null) {
        val info = OrderInfo().apply {
            // Ids are turned into strings, so the default key below has the same form as the keys
            // initOrderInfo builds from stored rows.
            userId = payOrderBean.userId.toString()
            roleId = payOrderBean.roleId
            roleName = payOrderBean.roleName
            currentLevel = payOrderBean.currentLevel
            roleVipLvl = payOrderBean.roleVipLvl
            serverId = payOrderBean.serverId
            serverName = payOrderBean.serverName
            amount = payOrderBean.amount
            goodsId = payOrderBean.goodsId
            goodsName = payOrderBean.goodsName
            goodsDesc = payOrderBean.goodsDesc
            gameOrderId = payOrderBean.gameOrderId.toString()
            outOrderId = payOrderBean.outOrderId.toString()
            passBackParam = payOrderBean.passBackParam
            notifyUrl = payOrderBean.notifyUrl
            timestamp = payOrderBean.timestamp
            sign = payOrderBean.sign
            productId = payOrderBean.productId.toString()
            payChannelId = payOrderBean.payChannelId
        }
        // A caller that passes its own key must pass the same key later to insertPayOrderInfo,
        // getOrderInfoByKey and deleteOrderInfoByKey.
        val tempKey = key ?: "${info.outOrderId}&&${info.productId}"
        orderInfoMap[tempKey] = info
    }

    fun insertPayOrderInfo(payOrderBean: PayOrderBean, key: String? = null) {
        try {
            val tempKey = key ?: "${payOrderBean.outOrderId}&&${payOrderBean.productId}"
            // Only an order already staged by saveTempPayOrderInfo or loaded by initOrderInfo is
            // persisted; otherwise nothing happens.
            val info = orderInfoMap[tempKey]
            info?.let {
                updatePayOrderInfo(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun updatePayOrderInfo(orderInfo: OrderInfo) {
        GlobalScope.launch(Dispatchers.IO) {
            val context = ContextUtils.get().context!!
            AppDatabase.getInstance(context).payOrderDao().insertOrUpdatePayOrderInfo(orderInfo)
        }
    }

    fun getOrderInfoByKey(key: String): OrderInfo? {
        return orderInfoMap[key]
    }

    fun updatePurchaseToken(key: String, purchaseToken: String) {
        // The token is set on the cached object, so the lookup below returns that object already
        // updated before it is indexed and saved.
        orderInfoMap[key]?.purchaseToken = purchaseToken
        getOrderInfoByKey(key)?.let {
            orderInfoPurchaseTokenMap[purchaseToken] = it
            updatePayOrderInfo(it)
        }
    }

    fun deleteOrderInfoByPurchaseToken(purchaseToken: String) {
        val orderInfo = orderInfoPurchaseTokenMap[purchaseToken]
        // For an unknown token orderInfo is null and the key becomes "null&&null", so only an
        // entry with that literal key would be removed.
        orderInfoMap.remove(key = "${orderInfo?.outOrderId}&&${orderInfo?.productId}")
        orderInfoPurchaseTokenMap.remove(purchaseToken)
        orderInfo?.let {
            GlobalScope.launch(Dispatchers.IO) {
                val context = ContextUtils.get().context!!
                AppDatabase.getInstance(context).payOrderDao().deletePayOrderInfo(it)
            }
        }
    }

    fun deleteOrderInfoByKey(key: String) {
        // The removed order's token is also dropped from the token index, so the two maps stay
        // consistent.
        val orderInfo = orderInfoMap.remove(key = key)
        orderInfo?.purchaseToken?.let {
            orderInfoPurchaseTokenMap.remove(it)
        }
        orderInfo?.let {
            GlobalScope.launch(Dispatchers.IO) {
                val context = ContextUtils.get().context!!
                AppDatabase.getInstance(context).payOrderDao().deletePayOrderInfo(it)
            }
        }
    }

    companion object {
        private var instance: PayOrderInfoManager? = null
            get() {
                if (null == field) {
                    field = PayOrderInfoManager()
                }
                return field
            }

        /**
         * Synchronized on the companion, so concurrent first calls create only one instance.
         */
        @Synchronized
        fun get(): PayOrderInfoManager {
            return instance!!
        }
    }
}
