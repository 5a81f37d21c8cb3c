/*
 * Adapts the generic game-SDK frame (GameSdkManagerImpl) to one channel, built from the account
 * UI, pay, share, customer-service and data-track managers. initChannelSdk must run first. It
 * stores the OnChannelListener, wires a pay listener into PayManager and wires an account listener
 * into UiManagerImpl, so results from those managers flow back up to that listener. Calls from the
 * game go the other way: login, role events, pay, share and product queries are each turned from
 * frame types into the matching UI-layer type and handed to a manager singleton. Activity
 * lifecycle and result callbacks are forwarded after the superclass, several of them to
 * PayManager.
 */
package com.tortenor.mobile.overseas.gamesdk.channel.manager

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.EarphoneReceiverUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.ChannelTrackManager
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.frame.channel.ChannelLoginCallbackInfo
import com.tortenor.mobile.overseas.frame.channel.ChannelUserRiskInfo
import com.tortenor.mobile.overseas.frame.channel.OnChannelListener
import com.tortenor.mobile.overseas.frame.constStatic.SharePlatform
import com.tortenor.mobile.overseas.frame.controller.XfSdkInfoManager
import com.tortenor.mobile.overseas.frame.entity.GameRoleInfo
import com.tortenor.mobile.overseas.frame.entity.Product
import com.tortenor.mobile.overseas.frame.entity.QueryProductDetailEntity
import com.tortenor.mobile.overseas.frame.entity.ShareMedia
import com.tortenor.mobile.overseas.frame.http.request.GamePayRequestBean
import com.tortenor.mobile.overseas.frame.http.response.LoginVerifyResultInfo
import com.tortenor.mobile.overseas.frame.listener.ShareListener
import com.tortenor.mobile.overseas.frame.manager.GameSdkManagerImpl
import com.tortenor.mobile.overseas.service.manager.OverseasServiceManager
import com.tortenor.mobile.overseas.share.BpSharePlatform
import com.tortenor.mobile.overseas.share.OverseasShareManager
import com.tortenor.mobile.overseas.share.listener.BpShareListener
import com.tortenor.mobile.overseas.share.media.BpShareMedia
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.entity.BpProduct
import com.tortenor.mobile.overseas.ui.entity.QueryBpProductDetailEntity
import com.tortenor.mobile.overseas.ui.entity.RoleInfo
import com.tortenor.mobile.overseas.ui.http.request.PayOrderBean
import com.tortenor.mobile.overseas.ui.listener.OnAccountListener
import com.tortenor.mobile.overseas.ui.listener.OnPayListener
import com.tortenor.mobile.overseas.ui.listener.QueryBpProductDetailsCallback
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.pay.PayManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Apart from its three listener fields, the class keeps no state; account, role and order data are
 * read from or pushed into the manager singletons reached through get().
 */
class SolvezaChannelManager : GameSdkManagerImpl() {

    /**
     * Set by initChannelSdk; until then it is null, and every account callback forwarded through
     * the safe calls below is silently dropped.
     */
    var onChannelListener: OnChannelListener? = null

    /**
     * 支付回调
     */
    private lateinit var onPayListener: OnPayListener

    /**
     * Replaced on every doChannelShare call, so only the wrapper for the latest share is kept; the
     * same object is passed to OverseasShareManager.doShare.
     */
    var bpListener: BpShareListener? = null

    /**
     * Order matters here: the listener field is stored before UiManagerImpl.initSdk so that an
     * init result delivered through accountListener().onInit can reach it, and onPayListener is
     * assigned before PayManager.initPay, since reading the lateinit property earlier would throw
     * UninitializedPropertyAccessException.
     */
    override fun initChannelSdk(onChannelListener: OnChannelListener) {
        this.onChannelListener = onChannelListener
        //获取账号实例，account sdk要被初始化
        AccountInfoManager.get()
        //支付回调监听
        onPayListener = object : OnPayListener {
            override fun onPay(apiResult: ApiResult<Any>, isCallback: Boolean) {
                // Only results flagged isCallback are passed up; others stop here. The channel
                // listener also receives pay results through the account listener's onPay.
                if (isCallback) {
                    onChannelListener.onChannelPayResult(apiResult)
                    TortenorLogger.d("支付回调给unity onXfSdkListener ${apiResult.code}, ${apiResult.msg}")
                }
            }
        }
        // Account-flow results (init, login, logout, pay, exit, visitor upgrade, data properties,
        // risk info) come back through the object built by accountListener().
        UiManagerImpl.get().initSdk(accountListener())
        //初始化支付
        PayManager.get().initPay(onPayListener)
        OverseasShareManager.get().initShareSdk()
        //初始化客服sdk
        ContextUtils.get().context?.let {
            OverseasServiceManager.get().initCostumerServiceSdk(it)
        }
        //上报设备留存事件
        DataTrackManager.get().uploadMediaEventForDeviceRetention()
    }

    /**
     * Bridges UI-layer account events to the channel listener; each handler forwards the result,
     * and some also update tracking, pay or customer-service state.
     */
    private fun accountListener(): OnAccountListener {
        return object : OnAccountListener {

            override fun onInit(result: ApiResult<Void>) {
                onChannelListener?.onChannelInitResult(result)
            }

            override fun onLogin(result: ApiResult<Any>) {
                // On success the payload is replaced by a ChannelLoginCallbackInfo holding the
                // token and user id as strings, so the cast below matches the data; on failure the
                // data is passed up unchanged.
                if (result.isSuccess) {
                    result.data = ChannelLoginCallbackInfo(
                        AccountInfoManager.get().token.toString(),
                        AccountInfoManager.get().userId.toString()
                    )
                }
                // Runs for failed logins too; when there is no current user info the value is
                // null, and org.json's put with a null value leaves the key out.
                DataTrackManager.get().setSuperProperties(JSONObject().apply {
                    put("registration_account_type", AccountInfoManager.get().currentUserInfo?.registrationAccountType)
                })
                onChannelListener?.onChannelLoginResult(result as ApiResult<ChannelLoginCallbackInfo>)
            }

            override fun onLogout(result: ApiResult<Any>) {
                // The listener is told first; customer-service user info and pay state are then
                // logged out.
                onChannelListener?.onChannelLogoutResult(result)
                //退出到登录界面，更新客服sdk用户信息
                OverseasServiceManager.get().logoutCostumerService()
                PayManager.get().logout()
            }

            override fun onPay(result: ApiResult<Any>) {
                onChannelListener?.onChannelPayResult(result)
            }

            override fun onExit(result: ApiResult<Any>) {
                onChannelListener?.onChannelExitResult(result)
                // PayManager.exit runs only after the listener has been notified.
                PayManager.get().exit()
            }

            override fun onVisitorUpgradeResult(result: ApiResult<Any>) {
                onChannelListener?.onChannelVisitorUpgrade(result)
            }

            override fun onDataPropertiesChange(result: ApiResult<Any>) {
                onChannelListener?.onChannelDataPropertiesChange(result)
            }

            override fun onRiskInfoChange(result: ApiResult<Any>) {//风控信息回调
                // Risk info is uploaded only on success, where data is expected to be a
                // ChannelUserRiskInfo; the result is forwarded in both cases.
                if (result.isSuccess) {
                    XfSdkInfoManager.get().uploadChannelRiskInfo(result.data as ChannelUserRiskInfo)
                }
                onChannelListener?.onChannelRiskInfoChange(result as ApiResult<ChannelUserRiskInfo>)
            }
        }
    }

    /**
     * Login, logout, exit, user center and account bind only open the matching UI-manager flow;
     * their outcomes arrive later through accountListener().
     */
    override fun loginChannelSdk() {
        UiManagerImpl.get().login()
    }

    override fun logoutChannelSdk() {
        UiManagerImpl.get().logout()
    }

    override fun exitChannelSdk() {
        UiManagerImpl.get().exit()
    }

    override fun showChannelUserCenter() {
        UiManagerImpl.get().showUserCenter()
    }

    override fun openChannelAccountBind() {
        UiManagerImpl.get().openAccountBind()
    }

    /**
     * Returns -1 when there is no current user info or it carries no account type.
     */
    override fun getChannelUserType(): Int {
        return AccountInfoManager.get().currentUserInfo?.accountType ?: -1
    }

    override fun channelHandleLoginVerifySuccess(apiResult: ApiResult<LoginVerifyResultInfo>) {

    }

    /**
     * Lets PayManager process its order info once login has succeeded.
     */
    override fun handleChannelLoginSuccess() {
        PayManager.get().handleOrderInfo()
    }

    override fun channelCreateRole(roleInfo: GameRoleInfo) {
        // Anonymous HashMap subclass filled in its init block; userId comes from the verified user
        // info and is stored as null when none exists.
        val paramsMap = object : HashMap<String, Any?>() {
            init {
                put("userId", XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.userInfo?.userId)
                put("roleId", roleInfo.roleId)
            }
        }
        // The role id is set on the tracker before the creation event is sent, and the role is
        // then copied into AccountInfoManager.
        DataTrackManager.get().setRoleId(roleInfo.roleId)
        DataTrackManager.get().trackMediaEventForCreatingRole(paramsMap)
        AccountInfoManager.get().updateRoleInfo(gameRoleInfoToRoleInfo(roleInfo))
    }

    /**
     * On entering the game the role goes to customer service, tracking and AccountInfoManager. Ids
     * are turned into text with toString, so a missing user info gives the string "null" rather
     * than a null value.
     */
    override fun channelEnterGame(roleInfo: GameRoleInfo) {
        OverseasServiceManager.get().setUserInfo(
            getUserInfo()?.userId.toString(),
            roleInfo.roleId.toString(),
            BaseSdkLocalConfig.get().channelId.toString(),
            BaseSdkLocalConfig.get().subChannelId.toString(),
            roleInfo.roleType
        )
        DataTrackManager.get().setRoleId(roleInfo.roleId)
        val paramsMap = object : HashMap<String, Any?>() {
            init {
                put("userId", XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.userInfo?.userId)
                put("roleId", roleInfo.roleId)
            }
        }
        DataTrackManager.get().trackMediaEventForRoleLogin(paramsMap)
        // The login-day upload uses the role's creation and login times exactly as the game
        // supplied them.
        DataTrackManager.get().uploadMediaEventForLoginDay(roleInfo.roleId,roleInfo.roleEstablishTime,roleInfo.loginTime)
        // The FCM token upload waits 5000 ms on the IO dispatcher without blocking this call, so
        // updateRoleInfo below runs first. GlobalScope ties the job to no lifecycle, and any
        // exception in the wait or upload is printed rather than thrown.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                delay(5000)
                UiManagerImpl.get().uploadFcmToken(roleInfo.roleId)
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
        AccountInfoManager.get().updateRoleInfo(gameRoleInfoToRoleInfo(roleInfo))
    }

    /**
     * Logout, update and upgrade all refresh AccountInfoManager's copy of the role; of these, only
     * update also re-sends customer-service user info.
     */
    override fun channelLogoutRole(roleInfo: GameRoleInfo) {
        AccountInfoManager.get().updateRoleInfo(gameRoleInfoToRoleInfo(roleInfo))
    }

    override fun channelUpdateRole(roleInfo: GameRoleInfo) {
        OverseasServiceManager.get().setUserInfo(
            getUserInfo()?.userId.toString(),
            roleInfo.roleId.toString(),
            BaseSdkLocalConfig.get().channelId.toString(),
            BaseSdkLocalConfig.get().subChannelId.toString(),
            roleInfo.roleType
        )
        AccountInfoManager.get().updateRoleInfo(gameRoleInfoToRoleInfo(roleInfo))
    }

    override fun channelUpgradRole(roleInfo: GameRoleInfo) {
        AccountInfoManager.get().updateRoleInfo(gameRoleInfoToRoleInfo(roleInfo))

    }

    /**
     * Does nothing when no context is available; title may be null.
     */
    override fun channelOpenCostumerService(title: String?) {
        ContextUtils.get().context?.let {
            OverseasServiceManager.get().openConsultService(it, title)
        }
    }

    override fun setChannelTrackManager(channelTrackManager: ChannelTrackManager) {

    }

    /**
     * Wraps the frame ShareListener in a BpShareListener that reports the caller's platform
     * argument, not the BpSharePlatform the share module passes back. Only FACEBOOK and TWITTER
     * reach OverseasShareManager; for any other platform nothing is shared and shareListener gets
     * no callback.
     */
    override fun doChannelShare(platform: SharePlatform, shareMedia: ShareMedia, shareListener: ShareListener?) {
        bpListener = object : BpShareListener {
            /**
             * 分享完成回调
             * @param bpSharePlatform 分享平台
             */
            override fun onComplete(bpSharePlatform: BpSharePlatform) {
                shareListener?.onComplete(platform)
            }

            /**
             * 分享出错回调
             * @param bpSharePlatform 分享平台
             * @param code 分享出错码
             * @param msg 分享出错信息
             */
            override fun onError(bpSharePlatform: BpSharePlatform, code: Int?, msg: String?) {
                shareListener?.onError(platform, code, msg)
            }

            /**
             * 分享取消回调
             * @param bpSharePlatform 分享平台
             */
            override fun onCancel(bpSharePlatform: BpSharePlatform) {
                shareListener?.onCancel(platform)
            }
        }

        // Copies the frame ShareMedia field by field into the share module's media type;
        // sharePlatform here comes from the media object, independent of the platform argument.
        val bpMedia = BpShareMedia().apply {
            title = shareMedia.title
            content = shareMedia.content
            shareContentType = shareMedia.shareContentType
            imageUrl = shareMedia.imageUrl
            imagePath = shareMedia.imagePath
            webUrl = shareMedia.webUrl
            targetUrl = shareMedia.targetUrl
            sharePlatform = shareMedia.sharePlatform
        }
        when (platform) {
            com.tortenor.mobile.overseas.frame.constStatic.SharePlatform.FACEBOOK -> {
                OverseasShareManager.get().doShare(BpSharePlatform.FACEBOOK, bpMedia, bpListener)
            }

            com.tortenor.mobile.overseas.frame.constStatic.SharePlatform.TWITTER -> {
                OverseasShareManager.get().doShare(BpSharePlatform.TWITTER, bpMedia, bpListener)
            }
            else -> {}
        }
    }

    /**
     * Builds the order from the game's request plus the logged-in user's id and token from
     * AccountInfoManager; gameOrderId fills both gameOrderId and outOrderId.
     */
    override fun channelDoPay(gamePayRequestBean: GamePayRequestBean) {
        val payOrderBean = PayOrderBean().apply {
            userId = AccountInfoManager.get().userId.toString()
            this.token = AccountInfoManager.get().token
            this.roleId = gamePayRequestBean.roleId
            this.roleName = gamePayRequestBean.roleName
            this.currentLevel = gamePayRequestBean.currentLevel
            this.roleVipLvl = gamePayRequestBean.roleVipLvl
            this.serverId = gamePayRequestBean.serverId
            this.serverName = gamePayRequestBean.serverName
            this.amount = gamePayRequestBean.amount
            this.goodsId = gamePayRequestBean.goodsId
            this.goodsName = gamePayRequestBean.goodsName
            this.goodsDesc = gamePayRequestBean.goodsDesc
            this.gameOrderId = gamePayRequestBean.gameOrderId
            this.outOrderId = gamePayRequestBean.gameOrderId
            this.passBackParam = gamePayRequestBean.passBackParam
            this.notifyUrl = gamePayRequestBean.notifyUrl
            this.timestamp = gamePayRequestBean.timestamp
            this.sign = gamePayRequestBean.sign
            this.productId = gamePayRequestBean.productId
            this.currency = gamePayRequestBean.currency
            this.originAmount = gamePayRequestBean.originAmount
            this.originCurrency = gamePayRequestBean.originCurrency
        }
        PayManager.get().doPay(payOrderBean)
    }

    /**
     * Translates a frame product query into the UI layer's form and converts the answer back.
     * Example: a result with two BpProduct items yields a success ApiResult whose data is a
     * two-element Product list. A fail result is passed through unchanged, and a null caller
     * callback drops either outcome.
     */
    override fun queryChannelProductList(queryProductDetailEntity: QueryProductDetailEntity) {
        val queryBpProductDetailEntity = QueryBpProductDetailEntity().apply {
            this.payType = queryProductDetailEntity.payType
            this.productIdList = queryProductDetailEntity.productIdList
            this.callback = object : QueryBpProductDetailsCallback {
                override fun success(result: ApiResult<List<BpProduct>>) {
                    // A fresh success result is built, so only the converted list, not the
                    // incoming result's code or message, reaches the caller.
                    val apiResult = ApiResult<Any>().initSuccessResult()
                    val list = ArrayList<Product>()
                    // data is only set once at least one product was converted
                    result.data?.forEach { item: BpProduct ->
                        list.add(Product().apply {
                            this.productId = item.productId
                            this.productType = item.productType
                            this.description = item.description
                            this.name = item.name
                            this.title = item.title
                            this.price = item.price
                            this.priceAmountMicros = item.priceAmountMicros
                            this.priceCurrencyCode = item.priceCurrencyCode
                        })
                        apiResult.data = list
                    }
                    queryProductDetailEntity.callback?.success(apiResult as ApiResult<List<Product>>)
                }

                override fun fail(result: ApiResult<Any>) {
                    queryProductDetailEntity.callback?.fail(result)
                }
            }
        }
        PayManager.get().queryProductList(queryBpProductDetailEntity)
    }

    /**
     * Returns PayManager's product list mapped to frame Products, or an empty list when it has
     * none; each call builds new Product objects.
     */
    override fun getChannelProductList(): List<Product> {
        return (PayManager.get().getProductList() ?: listOf()).map { item ->
            Product().apply {
                this.productId = item.productId
                this.productType = item.productType
                this.description = item.description
                this.name = item.name
                this.title = item.title
                this.price = item.price
                this.priceAmountMicros = item.priceAmountMicros
                this.priceCurrencyCode = item.priceCurrencyCode
            }
        }
    }

    /**
     * Superclass handling runs first, then the customer-service SDK receives the same language
     * string.
     */
    override fun setLanguage(language: String) {
        super.setLanguage(language)
        OverseasServiceManager.get().setLanguage(language)
    }

    /**
     * Requests the Google Play in-app review flow on the current activity; nothing happens when
     * there is no activity or when subChannelId equals "4009".
     */
    override fun appReview(map: Map<String, Any?>?) {
        super.appReview(map)
        val activity = ContextUtils.get().activity
        if (activity != null){
            if (BaseSdkLocalConfig.get().subChannelId != "4009"){
                val manager = ReviewManagerFactory.create(activity)
                val request = manager.requestReviewFlow()
                // Both the request and the launch run asynchronously; launchReviewFlow starts only
                // from a successful request, and its completion is only logged.
                request.addOnCompleteListener { request ->
                    try {
                        if (request.isSuccessful) {
                            // We can get the ReviewInfo object
                            val reviewInfo = request.result
                            val flow = manager.launchReviewFlow(activity, reviewInfo)
                            flow.addOnCompleteListener {
                                TortenorLogger.d("评价完成")
                            }
                        } else {
                            // There was some problem, log the error code.
                            val reviewErrorCode = (request.exception as ReviewException).errorCode
                            // A failed request is reported to CrashSight with the ReviewException
                            // message, its error code and its stack trace.
                            CrashSightUtils.get()
                                .postOtherJavaException("打开应用评分失败 " + (request.exception as ReviewException).message + "( " + reviewErrorCode + ")",
                                    (request.exception as ReviewException).stackTraceToString()
                                )
                        }
                    } catch (e: Exception) {
                        // Anything thrown inside the completion handler is printed and posted to
                        // CrashSight instead of escaping into the task callback.
                        e.printStackTrace()
                        CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
                    }
                }
            }
        }

    }

    /**
     * Each lifecycle hook calls the superclass first; onCreate, onResume, onStop and onNewIntent
     * are then forwarded to PayManager.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        PayManager.get().onCreate(activity, savedInstanceState)
    }

    override fun onStart(activity: Activity) {
        super.onStart(activity)
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)
        PayManager.get().onResume(activity)
    }

    override fun onPause(activity: Activity) {
        super.onPause(activity)
    }

    override fun onStop(activity: Activity) {
        super.onStop(activity)
        PayManager.get().onStop(activity)
    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        // Cleanup runs only when the destroyed activity's class name equals the value
        // ManifestUtils reads for "tortenor_main_activity". Other activities are ignored.
        when (activity.javaClass.name.toString()) {
            ManifestUtils.getString(activity, "tortenor_main_activity") -> {
                EarphoneReceiverUtils.unregisterEarphoneReceiver()
                //退出到应用的时候，注销客服sdk
                OverseasServiceManager.get().logoutCostumerService()
            }
        }
    }

    override fun onRestart(activity: Activity) {
        super.onRestart(activity)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PayManager.get().onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //分享onActivityResult方法
        OverseasShareManager.get().onActivityResult(requestCode, resultCode, data)
        // PayManager receives every result after the share manager, whatever the request code.
        PayManager.get().onActivityResult(requestCode, resultCode, data)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Builds a new RoleInfo on each call by copying GameRoleInfo fields one to one; every role
     * callback above passes through it before AccountInfoManager.updateRoleInfo.
     */
    private fun gameRoleInfoToRoleInfo(gameRoleInfo: GameRoleInfo): RoleInfo {
        return RoleInfo().apply {
            this.roleId = gameRoleInfo.roleId
            this.roleName = gameRoleInfo.roleName
            this.currentLevel = gameRoleInfo.currentLevel
            this.roleVipLvl = gameRoleInfo.roleVipLvl
            this.roleVip = gameRoleInfo.roleVip
            this.serverName = gameRoleInfo.serverName
            this.serverId = gameRoleInfo.serverId
            this.accountRegisterTime = gameRoleInfo.accountRegisterTime
            this.roleEstablishTime = gameRoleInfo.roleEstablishTime
            this.loginTime = gameRoleInfo.loginTime
            this.logoutTime = gameRoleInfo.logoutTime
            this.roleExp = gameRoleInfo.roleExp
            this.expGain = gameRoleInfo.expGain
            this.scene = gameRoleInfo.scene
            this.lastOperation = gameRoleInfo.lastOperation
            this.power = gameRoleInfo.power
            this.gameRoleBalance = gameRoleInfo.gameRoleBalance
            this.guildId = gameRoleInfo.guildId
            this.guildName = gameRoleInfo.guildName
            this.guildLevel = gameRoleInfo.guildLevel
            this.guildLeader = gameRoleInfo.guildLeader
            this.roleType = gameRoleInfo.roleType
            this.giveCurrencyNum = gameRoleInfo.giveCurrencyNum
            this.paidCurrencyNum = gameRoleInfo.paidCurrencyNum
            this.currencyNum = gameRoleInfo.currencyNum
            this.currentProgress = gameRoleInfo.currentProgress
        }
    }
}
