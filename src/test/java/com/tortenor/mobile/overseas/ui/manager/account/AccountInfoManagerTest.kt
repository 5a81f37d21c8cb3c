/*
 * Drives the account manager against a real Room database under Robolectric to check how its login
 * history follows the stored user rows. setUp registers the application with ContextUtils and
 * clears the database and manager singletons, so each test builds both afresh. The test seeds nine
 * users through the DAO off the main thread and only then creates the manager. The manager loads
 * and writes asynchronously, so each assertion is preceded by a waitFor poll.
 */
package com.tortenor.mobile.overseas.ui.manager.account

import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.ui.UiTestSupport.offMain
import com.tortenor.mobile.overseas.ui.UiTestSupport.resetSingleton
import com.tortenor.mobile.overseas.ui.UiTestSupport.waitFor
import com.tortenor.mobile.overseas.ui.db.AppDatabase
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountInfoManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ContextUtils.get().initApplication(app)
        resetSingleton(AppDatabase::class.java)
        resetSingleton(AccountInfoManager::class.java)
    }

    /**
     * The login time is 1000 + id, so a higher id means a later login: ids 1 to 9 give times 1001
     * to 1009.
     */
    private fun user(id: Long, time: Long, token: String = "t$id") =
        UserInfo(token = token, expiresIn = 86400, userId = id, accountType = UserInfo.EMAIL, updateTime = time, account = "u$id@example.com")

    private fun history() = AccountInfoManager.get().lastEightAccountList.map { it.userId }

    @Test
    fun historyShowsTheEightLatestLoginsNewestFirst() {
        val userDao = AppDatabase.getInstance(app).userDao()
        // The rows go in before AccountInfoManager.get() is first called, so the manager's first
        // load already sees all nine.
        offMain { (1L..9L).forEach { userDao.insertOrUpdateUserInfo(user(it, 1000 + it)) } }
        val manager = AccountInfoManager.get()
        waitFor("history loaded") { history().size == 8 && manager.lastLoginAccount != null }
        // Of times 1001..1009, the eight latest are ids 9 down to 2, and id 1 falls just outside.
        assertEquals((9L downTo 2L).toList(), history())
        assertEquals(9L, manager.lastLoginAccount!!.userId)

        // A removed account leaves the history, and the ninth-latest comes back into view.
        manager.deleteUserInfo(manager.lastLoginAccount!!)
        waitFor("after delete") { manager.lastLoginAccount?.userId == 8L && history().lastOrNull() == 1L }
        assertEquals((8L downTo 1L).toList(), history())

        // Logging in again with a stored account replaces its row and puts it first.
        manager.updateLoginAccountInfo(user(3, 5000, token = "fresh"))
        waitFor("after login") { manager.lastLoginAccount?.userId == 3L && history().firstOrNull() == 3L }
        // Id 3, now at time 5000, moves to the front, and the other seven keep their order. Eight
        // rows remain after the delete, so all of them show.
        assertEquals(listOf(3L, 8L, 7L, 6L, 5L, 4L, 2L, 1L), history())
        assertEquals("fresh", manager.lastLoginAccount!!.token)
        assertEquals(3L, manager.userId)
    }
}
