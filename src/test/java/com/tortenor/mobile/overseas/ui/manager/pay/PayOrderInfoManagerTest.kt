/*
 * Checks that the pay-notify list kept by PayOrderInfoManager and its Room table stay in step.
 * Inserts write through to the database, a reload after the singleton is dropped brings the rows
 * back, and a delete by order id clears both. setUp resets the database and manager singletons, so
 * each run starts empty. Database reads go through offMain because Room refuses the main thread,
 * and waitFor covers the manager's asynchronous writes.
 */
package com.tortenor.mobile.overseas.ui.manager.pay

import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.ui.UiTestSupport.offMain
import com.tortenor.mobile.overseas.ui.UiTestSupport.resetSingleton
import com.tortenor.mobile.overseas.ui.UiTestSupport.waitFor
import com.tortenor.mobile.overseas.ui.db.AppDatabase
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PayOrderInfoManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ContextUtils.get().initApplication(app)
        resetSingleton(AppDatabase::class.java)
        resetSingleton(PayOrderInfoManager::class.java)
    }

    /**
     * Apart from orderId and hasConsumed, every field is fixed or derived from orderId. That lets
     * the reload check recognise order-1's row by token-order-1 and GPA.order-1.
     */
    private fun notify(orderId: String, hasConsumed: Boolean = true) = PayNotifyBean().apply {
        userId = "1001"
        this.orderId = orderId
        amount = 199
        productId = "gem_100"
        purchaseToken = "token-$orderId"
        googleOrderId = "GPA.$orderId"
        this.hasConsumed = hasConsumed
    }

    private fun stored() = offMain { AppDatabase.getInstance(app).payNotifyDao().getPayNotifyBean() }

    private fun storedOrderIds() = stored().map { it.orderId }

    @Test
    fun payNotifyIsKeptUntilTheServerConfirmsIt() {
        val manager = PayOrderInfoManager.get()
        manager.insertPayNotifyBean(notify("order-1", hasConsumed = false))
        waitFor("order-1 stored") { storedOrderIds() == listOf("order-1") }
        // The same order failing again replaces its record: one row and one queue entry per order.
        manager.insertPayNotifyBean(notify("order-1"))
        // The second insert flips hasConsumed from false to true, and single() also fails if that
        // insert added a second row.
        waitFor("order-1 replaced") { stored().single().hasConsumed }
        manager.insertPayNotifyBean(notify("order-2"))
        waitFor("order-2 stored") { storedOrderIds().size == 2 }
        assertEquals(listOf("order-1", "order-2"), manager.getPayNotifyBeanList().map { it.orderId })

        // After a restart the unconfirmed records come back from the database, field for field.
        resetSingleton(PayOrderInfoManager::class.java)
        val restarted = PayOrderInfoManager.get()
        var loaded = false
        // The test waits for the callback, which marks the end of the load, before reading the
        // list.
        restarted.initOrderInfo { loaded = true }
        waitFor("reload") { loaded }
        // The reloaded list is sorted first, so the check does not depend on the order in which
        // the database returns rows.
        val kept = restarted.getPayNotifyBeanList().sortedBy { it.orderId }
        assertEquals(listOf("order-1", "order-2"), kept.map { it.orderId })
        assertEquals(listOf("1001", "gem_100", "token-order-1", "GPA.order-1"),
            kept[0].run { listOf(userId, productId, purchaseToken, googleOrderId) })
        assertEquals(199, kept[0].amount)
        assertEquals(true, kept[0].hasConsumed)

        // The server confirmed order-1: a copy of its record (not the queued object) removes it.
        restarted.deletePayNotifyBeanByOrderId(notify("order-1"))
        assertEquals(listOf("order-2"), restarted.getPayNotifyBeanList().map { it.orderId })
        waitFor("order-1 deleted") { storedOrderIds() == listOf("order-2") }
    }
}
