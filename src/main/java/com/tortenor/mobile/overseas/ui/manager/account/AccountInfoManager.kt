/*
 * Holds the signed-in user's session in memory and keeps cached copies of saved accounts that it
 * reads from the local database through AppDatabase's userDao. Construction starts background
 * loads of the last login, the three and eight most recent accounts, the visitor account and the
 * full history. Every write through updateAccountToDb or deleteUserInfo reruns those loads after
 * the database call, so the caches follow the stored rows. currentUserInfo is the shared state
 * that the token-refresh timer, the bind-account query and logout all read. Because every load is
 * asynchronous, the cached getters can return null or empty data until their coroutine finishes.
 */
package com.tortenor.mobile.overseas.ui.manager.account

import com.google.gson.JsonArray
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.commonsdk.error.ErrorCode
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.RetryFunUtils
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.db.AppDatabase
import com.tortenor.mobile.overseas.ui.entity.BindAccount
import com.tortenor.mobile.overseas.ui.entity.RoleInfo
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.BindAccountListBean
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.task.RefreshTokenTask
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用户信息管理器
 */
class AccountInfoManager {

    companion object {
        private const val DEFAULT_MINS = 15 * 60L
        private var instance: AccountInfoManager? = null
        private val accountInfoManager: AccountInfoManager?
            get() {
                if (instance == null) {
                    instance = AccountInfoManager()
                }
                return instance
            }

        /**
         * The creation check runs under the companion's lock only because get() is synchronized
         * and is the only caller of the private getter.
         */
        @Synchronized
        fun get(): AccountInfoManager {
            return accountInfoManager!!
        }
    }

    /**
     * Holds at most one pending token refresh. startRefreshToken replaces it, and userLogout and
     * exit cancel it.
     */
    private var timer: Timer? = null
    /**
     * Null while no one is signed in. The update methods set it, and userLogout and
     * deleteCurrentLoginAccountInfo clear it.
     */
    var currentUserInfo: UserInfo? = null
        private set
    var lastLoginAccount: UserInfo? = null
        private set
    /**
     * Both recent-account lists are guarded by locking on the list itself. lastEightAccountList is
     * public, so outside reads get the live list rather than a copy like the one
     * getLastThreeAccountList returns.
     */
    private val lastThreeAccountList = mutableListOf<UserInfo>()
    val lastEightAccountList = mutableListOf<UserInfo>()
    /**
     * Replaced as a whole by each setAllHistoryAccount run, and null until the first load
     * completes.
     */
    private var allHistoryAccount: List<UserInfo>? = null
    private var lastVisitorLoginAccount: UserInfo? = null
    private var roleInfo: RoleInfo? = null
    private var playing: Boolean? = false
    private val accountBindList = mutableListOf<BindAccount>()

    /**
     * The five loads run as separate IO coroutines and can finish in any order.
     */
    init {
        setLastLoginAccount()
        setLastThreeAccountList()
        setLastEightAccountList()
        setVisitorLoginAccount()
        setAllHistoryAccount()
    }

    /**
     * 初始化上次登录的用户
     */
    private fun setLastLoginAccount() {
        GlobalScope.launch (Dispatchers.IO) {
            // 从 本地数据库 中读取上一个登入的账号
            val lastLoginAccount_ =
                AppDatabase.getInstance(ContextUtils.get().context!!).userDao().getLastLoginUser()
            this@AccountInfoManager.lastLoginAccount = lastLoginAccount_
            TortenorLogger.d("获取上一个登录的账号,account:${lastLoginAccount?.account},userId:${lastLoginAccount?.userId}")
        }
    }


    /**
     * 初始化最近登录的三个用户
     */
    private fun setLastThreeAccountList() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val usersList =
                    AppDatabase.getInstance(ContextUtils.get().context!!).userDao()
                        .getLastThreeAccountList()
                // Clearing and refilling under one lock means getLastThreeAccountList never copies
                // a half-filled list.
                synchronized(lastThreeAccountList) {
                    lastThreeAccountList.clear()
                    // A null or empty query result leaves the list empty rather than keeping stale
                    // entries.
                    if (!usersList.isNullOrEmpty()) {
                        lastThreeAccountList.addAll(usersList)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString());
            }
        }
    }

    /**
     * 初始化最近登录的八个用户
     */
    private fun setLastEightAccountList() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val usersList =
                    AppDatabase.getInstance(ContextUtils.get().context!!).userDao()
                        .getLastEightAccountList()
                synchronized(lastEightAccountList) {
                    lastEightAccountList.clear()
                    if (!usersList.isNullOrEmpty()) {
                        lastEightAccountList.addAll(usersList)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
            }
        }
    }

    /**
     * 获取最近三个的账号
     */
    fun getLastThreeAccountList(): List<UserInfo> {
        // Returns a copy of the list that the reloads clear and refill.
        return synchronized(lastThreeAccountList) { lastThreeAccountList.toList() }
    }

    /**
     * 获取全部历史账号的信息集合
     */
    fun getAllHistoryAccountList(): List<UserInfo>? {
        return allHistoryAccount
    }

    fun getRoleInfo(): RoleInfo? {
        return roleInfo
    }

    fun updateRoleInfo(roleInfo: RoleInfo) {
        this.roleInfo = roleInfo
    }

    /**
     * Unlike the cached getters, this queries the database on the calling thread.
     */
    fun getNotVisitorsAccountList(): List<UserInfo> {
        return AppDatabase.getInstance(ContextUtils.get().context!!).userDao().getLoginUserList()
    }

    /**
     * 初始化游客用户信息
     *
     */
    private fun setVisitorLoginAccount() {
        GlobalScope.launch(Dispatchers.IO) {
            lastVisitorLoginAccount =
                AppDatabase.getInstance(ContextUtils.get().context!!).userDao().getVisitorUser()
        }
    }

    /**
     * 从数据库里获取的游客信息
     */
    fun getVisitorUserFromDb(): UserInfo? {
        return lastVisitorLoginAccount
    }

    /**
     * 更新账户到db
     *
     * @param userInfo
     */
    private fun updateAccountToDb(userInfo: UserInfo) {
        // Inside this coroutine the reloads start only after the write call returns, so they read
        // the written row.
        GlobalScope.launch(Dispatchers.IO){
            AppDatabase.getInstance(ContextUtils.get().context!!).userDao().insertOrUpdateUserInfo(userInfo)
            setLastLoginAccount()
            setLastThreeAccountList()
            setLastEightAccountList()
            setVisitorLoginAccount()
            setAllHistoryAccount()
        }
    }

    /**
     * 更新用户登出状态
     * @param userId
     */
    private fun updateUserLogout(userId: Long){
        GlobalScope.launch(Dispatchers.IO) {
            // rows is the count of updated rows. Zero means no stored row had this userId, and
            // that case is only logged.
            val rows = AppDatabase.getInstance(ContextUtils.get().context!!).userDao().updateUserAutoLogin(false, userId)
            withContext(Dispatchers.Main){
                if (rows == 0) {
                    TortenorLogger.d((ErrorCode.UPDATA_AUTOLOGIN_DBFAIL[1] as String) + ",code:" + (ErrorCode.UPDATA_AUTOLOGIN_DBFAIL[0] as Int))
                }
            }
        }
    }
    /*
     * 退出登录.
     */
    fun userLogout() {
        // The cached last-login object is changed in memory only. An account of UNKNOWN type is
        // deleted outright, while any other type keeps its row with auto-login turned off.
        lastLoginAccount?.autoLogin = false
        if (currentUserInfo?.accountType == AccountType.UNKNOWN.id){
            currentUserInfo?.let {
                deleteUserInfo(it)
            }
        }else{
            currentUserInfo?.let {
                updateUserLogout(it.userId)
            }
        }
        // Cleared at once, before the asynchronous database work, which already holds the object
        // or its id.
        currentUserInfo = null
        timer?.cancel()
        timer = null
    }

    /**
     * 刷新token
     */
    fun startRefreshToken() {
        try {
            val refreshTokenTask = RefreshTokenTask()
            timer?.cancel()
            val newTimer = Timer()
            timer = newTimer
            // 在 token 有效期过半时刷新
            val delaySeconds = (currentUserInfo?.expiresIn ?: 0L) / 2
            newTimer.schedule(object : TimerTask() {
                override fun run() {
                    currentUserInfo?.let {
                        refreshTokenTask.refreshToken(it)
                    }
                    // The timer is one-shot, and cancelling it ends its thread. The identity check
                    // keeps a newer timer, started by a later call, from being cleared.
                    newTimer.cancel()
                    if (timer === newTimer) timer = null
                }
            }, delaySeconds * 1000)
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        } catch (error: Error) {
            CrashSightUtils.get().postOtherJavaException(error.message, error.stackTraceToString())
            error.printStackTrace()
        }

    }

    /**
     * 退出游戏
     */
    fun exit() {
        // Stops a pending refresh but, unlike userLogout, keeps currentUserInfo.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**************************get set  */
    val token: String? get() {
        var token: String? = null
        token = currentUserInfo?.token
        return token
    }

    /**
     * Returns 0 when signed out, and queryBindAccountList sends this value.
     */
    val userId: Long get() {
        return currentUserInfo?.userId ?: 0L
    }

    fun setPlaying(isPlaying: Boolean) {
        playing = isPlaying
    }
    fun isVisitor(): Boolean {
        return currentUserInfo?.accountType == AccountType.VISITOR.id
    }
    fun isPlaying(): Boolean? {
        return playing
    }

    /**
     * Stores and saves the user, then reloads the bound accounts. updateLoginAccountInfo does the
     * same without the bind query, and updateCurrentUserInfo only changes memory.
     */
    fun updateUserInfo(userInfo: UserInfo, type: Int) {
        currentUserInfo = userInfo
        if ( userInfo != null) {
            updateAccountToDb( userInfo)
        }
        queryBindAccountList()
    }

    fun updateLoginAccountInfo( userInfo: UserInfo) {
        currentUserInfo = userInfo
        if ( userInfo != null) {
            updateAccountToDb( userInfo)
        }
    }

    fun updateCurrentUserInfo( userInfo: UserInfo) {
        currentUserInfo = userInfo
    }

    fun deleteUserInfo(userInfo: UserInfo) {
        GlobalScope.launch(Dispatchers.IO){
            AppDatabase.getInstance(ContextUtils.get().context!!).userDao().deleteUserInfo(userInfo)
            setLastLoginAccount()
            setLastThreeAccountList()
            setLastEightAccountList()
            // The visitor cache is kept, so a deleted guest's next guest login still names it (and
            // can reactivate it).
            setAllHistoryAccount()
        }
    }

    fun deleteCurrentLoginAccountInfo() {
        // currentUserInfo is read when the coroutine runs, so a change made before then decides
        // which row is deleted. Only the history is reloaded here, not the recent lists or the
        // last login.
        GlobalScope.launch(Dispatchers.IO) {
            val info = currentUserInfo
            if (info != null){
                AppDatabase.getInstance(ContextUtils.get().context!!).userDao().deleteUserInfo(info)
            }
            currentUserInfo = null
            setAllHistoryAccount()
        }
    }

    fun updateUserToken(userInfo: UserInfo) {
        currentUserInfo = userInfo
        if (userInfo != null) {
            updateAccountToDb(userInfo)
        }
    }
    fun updateUserRealName(isRealName: Boolean) {
       // The object is changed in place and then saved. If realNameInfo is null nothing changes,
       // but the row is still written.
       currentUserInfo?.realNameInfo?.realNameStatus = isRealName
        currentUserInfo?.let {
            updateAccountToDb(it)
        }
    }
    fun updateCipherMark(cipherMark: Boolean) {
        currentUserInfo?.cipherMark = cipherMark
        currentUserInfo?.let {
            updateAccountToDb(it)
        }
    }
    /**
     * A later startRefreshToken call schedules from the new expiresIn.
     */
    fun updateUserToken(newToken: String, expiresIn: Long) {
        currentUserInfo?.token = newToken
        currentUserInfo?.expiresIn = expiresIn
        currentUserInfo?.let {
            updateAccountToDb(it)
        }
    }
    fun updateUserActivate() {
        currentUserInfo?.needActivate = false
        currentUserInfo?.let {
            updateAccountToDb(it)
        }
    }

    /**
     * 初始化全部历史账号
     */
    private fun setAllHistoryAccount() {
        GlobalScope.launch( Dispatchers.IO) {
            allHistoryAccount =
                AppDatabase.getInstance(ContextUtils.get().context!!).userDao().getAllAccountList()
        }
    }

    /**
     * 查看用户信息是否存入本地数据库
     *
     * @param userInfo
     */
    fun checkUserInfoSaveToDb(userInfo: UserInfo): Boolean {

        // Linear scan of the cached history. It returns false while the history has not loaded
        // yet.
        if (allHistoryAccount != null && !allHistoryAccount!!.isEmpty()) {
            for (info in allHistoryAccount!!) {
                if (userInfo.userId == info.userId) {
                    return true
                }
            }
        }
        return false
    }

    fun getUserInfoByAllLoginedAccount(userId: Long): UserInfo? {
        // Returns the first cached entry whose userId matches.
        if (allHistoryAccount != null && !allHistoryAccount!!.isEmpty()) {
            for (info in allHistoryAccount!!) {
                if (userId == info.userId) {
                    return info
                }
            }
        }

        return null
    }

    val bindAccountList: List<BindAccount> get() {
        // Returns a copy, so callers can iterate it while the list is being refilled.
        return synchronized(accountBindList) { accountBindList.toList() }
    }
    fun addBindAccount(account: BindAccount) {
        synchronized(accountBindList) { accountBindList.add(account) }
    }
    /**
     * Removes only the first match. The break is required because the next step of the for-each
     * after remove would throw ConcurrentModificationException.
     */
    fun deleteUnbindAccount(accountType: Int) = synchronized(accountBindList) {
        for (account in accountBindList) {
            if (account.accountType != null && account.accountType == accountType) {
                accountBindList.remove(account)
                break
            }
        }
    }
    private fun queryBindAccountList(){
        // Cleared right away so bindings from a previous user are not shown. userId and token are
        // read when the coroutine runs.
        synchronized(accountBindList) { accountBindList.clear() }
        GlobalScope.launch (Dispatchers.IO){
            val bindAccountListBean = BindAccountListBean(userId, token)

            ApiRequestManager.get().getBindAccountList(bindAccountListBean,
                object :
                    ApiResultSilentCallback<JsonArray>(JsonArray::class.java) {
                    override fun onSuccess(apiResult: ApiResult<JsonArray>) {
                        val data = apiResult.data
                        // A null or empty array keeps the list cleared and skips the change
                        // notification.
                        if (data == null || data.toString() == "[]") {
                            return
                        }
                        try {
                            synchronized(accountBindList) {
                                accountBindList.clear()
                                for (jsonElement in data.asJsonArray) {
                                    val account = JsonBox.get().jsonStringToObject(jsonElement.toString(), BindAccount::class.java)
                                    // Elements that parse to null are skipped.
                                    if (account != null){
                                        accountBindList.add(account)
                                    }
                                }
                            }
                            TortenorLogger.d("module_overseas_ui", "获取绑定账号成功:" + JsonBox.get().toJsonString(apiResult))
                            // The notification runs after the lock has been released.
                            UiManagerImpl.get().notifyDataPropertiesChange()
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }

                    override fun onError(apiResult: ApiResult<Any>) {
                        try {
                            TortenorLogger.d("module_overseas_ui", "获取绑定账号失败:" + JsonBox.get().toJsonString(apiResult))
                            val code = apiResult.code
                            // Ranges are inclusive, so a code of 503 or 5000 triggers a retry
                            // while 404 does not. Each retry calls queryBindAccountList again,
                            // which clears the list first.
                            if (code == 10008 || code == 10017 || code == 10018 || code in 500..600 || code in 5000..6000) {
                                RetryFunUtils.retryFun(60000) {
                                    queryBindAccountList()
                                }
                            }
                        }catch (e: Exception){
                            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
                            e.printStackTrace()
                        }
                    }

                })
        }
    }

    /**
     * Only the six listed types map to an icon. Any other id, including UNKNOWN, gives null.
     */
    fun getAccountIcon(accountType: Int): Int? {
       return when(accountType){
            AccountType.EMAIL.id -> AccountType.EMAIL.icon
            AccountType.FACEBOOK.id -> AccountType.FACEBOOK.icon
            AccountType.APPLE.id -> AccountType.APPLE.icon
            AccountType.GOOGLE.id -> AccountType.GOOGLE.icon
            AccountType.LEAD_CODE.id -> AccountType.LEAD_CODE.icon
            AccountType.VISITOR.id -> AccountType.VISITOR.icon
            else -> null
        }
    }
}
