/*
 * Forwards every game SDK call to one channel implementation chosen at runtime.
 * applicationOnCreate reads a class name from the manifest meta-data, builds that class by
 * reflection and keeps it in xfSdkService. Every other method delegates to that object through a
 * safe call, so applicationOnCreate must run first or each call does nothing. With no
 * implementation, Boolean methods return false, Int methods return 0, non-null String methods
 * return an empty string, and nullable ones return null. Callers reach the shared instance through
 * get().
 */
package com.tortenor.mobile.overseas.frame

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.ReflectUtils
import com.tortenor.mobile.overseas.frame.constStatic.SharePlatform
import com.tortenor.mobile.overseas.frame.entity.GamePayInfo
import com.tortenor.mobile.overseas.frame.entity.GameRoleInfo
import com.tortenor.mobile.overseas.frame.entity.GameSdkUserInfo
import com.tortenor.mobile.overseas.frame.entity.Product
import com.tortenor.mobile.overseas.frame.entity.QueryProductDetailEntity
import com.tortenor.mobile.overseas.frame.entity.ShareMedia
import com.tortenor.mobile.overseas.frame.http.openApi.OnGameSdkListener
import com.tortenor.mobile.overseas.frame.listener.ShareListener
import com.tortenor.mobile.overseas.frame.manager.GameSdkManager
import com.tortenor.mobile.overseas.frame.manager.GameSdkManagerImpl

import kotlin.jvm.JvmStatic

/**
 * The private constructor forces all access through get(), so every caller shares the same channel
 * implementation held in xfSdkService.
 */
class OverseasSdkProxy private constructor() : GameSdkManager {

    companion object {
        /**
         * Meta-data key looked up in the application manifest; its value must name a class whose
         * instance is a GameSdkManagerImpl.
         */
        private const val CHANNEL_CLASS_NAME = "tortenor_channelClass"

        private var instance: OverseasSdkProxy? = null

        @JvmStatic
        fun get(): OverseasSdkProxy {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each building an instance.
            return this.instance ?: synchronized(this) {
                // `also` stores the new object before returning it, so later callers find it on
                // the outer check without locking.
                this.instance ?: OverseasSdkProxy().also { instance = it }
            }
        }
    }

    /**
     * Null until applicationOnCreate succeeds. It stays null if the manifest entry is absent or
     * the class cannot be created, and that turns every forwarded call into a no-op or default
     * value.
     */
    private var xfSdkService: GameSdkManagerImpl? = null

    override fun applicationOnCreate(application: Application) {
        // The channel implementation class is named in the manifest meta-data
        val channelClassName = ManifestUtils.getString(application, CHANNEL_CLASS_NAME)
        // `as GameSdkManagerImpl?` lets null through, but a non-null object of another type throws
        // ClassCastException here instead of leaving the field null. A second applicationOnCreate
        // call replaces the earlier instance with a fresh one.
        xfSdkService = ReflectUtils.createDefaultInstance(channelClassName) as GameSdkManagerImpl?
        if (xfSdkService == null) {
            // A creation failure is only logged, and the app keeps running with all SDK calls
            // inert.
            TortenorLogger.elog("Can't newInstance the class : $channelClassName")
        }
        // The application reaches the new implementation only after it exists, so its own setup
        // runs once per applicationOnCreate call.
        xfSdkService?.applicationOnCreate(application)
    }

    /**
     * If this is called before applicationOnCreate, the listener is dropped rather than kept for
     * later, because the proxy stores nothing but the channel object.
     */
    override fun setSdkListener(onXfSdkListener: OnGameSdkListener?) {
        xfSdkService?.setSdkListener(onXfSdkListener)
    }

    override fun initSdk() {
        xfSdkService?.initSdk()
    }

    /**
     * Returns false both when the channel reports no initialisation and when no channel exists, so
     * callers cannot tell those cases apart.
     */
    override fun isSdkInit(): Boolean {
        return xfSdkService?.isSdkInit() ?: false
    }

    override fun loginSdk() {
        xfSdkService?.loginSdk()
    }

    override fun isLogin(): Boolean {
        return xfSdkService?.isLogin() ?: false
    }

    override fun getSessionId(): String? {
        return xfSdkService?.getSessionId()
    }

    override fun getUserInfo(): GameSdkUserInfo? {
        return xfSdkService?.getUserInfo()
    }

    override fun logoutSdk() {
        xfSdkService?.logoutSdk()
    }

    override fun exitSdk() {
        xfSdkService?.exitSdk()
    }

    override fun unregisterSdk() {
        xfSdkService?.unregisterSdk()
    }

    override fun isShowUnregisterButton(): Boolean {
        return xfSdkService?.isShowUnregisterButton() ?: false
    }

    /**
     * Unlike the Boolean checks, this passes null through. Null means either that no channel
     * exists or that the channel returned null, while false comes only from the channel.
     */
    override fun isAdult(): Boolean? {
        return xfSdkService?.isAdult()
    }

    /**
     * Returns 0 when no channel exists, which looks the same as a channel that itself returns 0.
     */
    override fun getUserType(): Int {
        return xfSdkService?.getUserType() ?: 0
    }

    override fun getUserRealNameStatus(): Boolean? {
        return xfSdkService?.getUserRealNameStatus()
    }

    override fun showUserRealNameDialog() {
        xfSdkService?.showUserRealNameDialog()
    }

    override fun showMinorLoginTipDialog() {
        xfSdkService?.showMinorLoginTipDialog()
    }

    override fun showMinorPlayTimeOutDialog(timeOutHour: String) {
        xfSdkService?.showMinorPlayTimeOutDialog(timeOutHour)
    }

    override fun showMinorLimitLoginTimeDialog() {
        xfSdkService?.showMinorLimitLoginTimeDialog()
    }

    override fun showVisitorUpgradeDialog() {
        xfSdkService?.showVisitorUpgradeDialog()
    }

    override fun showVisitorPlayTimeOutDialog() {
        xfSdkService?.showVisitorPlayTimeOutDialog()
    }

    override fun isShowAgreementButton(): Boolean {
        return xfSdkService?.isShowAgreementButton() ?: false
    }

    override fun showAgreement() {
        xfSdkService?.showAgreement()
    }

    override fun isShowUserCenterButton(): Boolean {
        return xfSdkService?.isShowUserCenterButton() ?: false
    }

    override fun showUserCenter() {
        xfSdkService?.showUserCenter()
    }

    override fun openAccountBind() {
        xfSdkService?.openAccountBind()
    }

    override fun isShowCostumerServiceButton(): Boolean {
        return xfSdkService?.isShowCostumerServiceButton() ?: false
    }

    override fun openCostumerService(title: String?) {
        xfSdkService?.openCostumerService(title)
    }

    override fun createRole(roleInfo: GameRoleInfo) {
        xfSdkService?.createRole(roleInfo)
    }

    override fun enterGame(roleInfo: GameRoleInfo) {
        xfSdkService?.enterGame(roleInfo)
    }

    override fun logoutRole(roleInfo: GameRoleInfo) {
        xfSdkService?.logoutRole(roleInfo)
    }

    override fun upgradRole(roleInfo: GameRoleInfo) {
        xfSdkService?.upgradRole(roleInfo)
    }

    override fun updateRole(roleInfo: GameRoleInfo) {
        xfSdkService?.updateRole(roleInfo)
    }

    /**
     * Lifecycle callbacks from here on are forwarded unchanged. The proxy registers no lifecycle
     * observer of its own, so the channel sees an event only if the host activity calls the
     * matching method.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        xfSdkService?.onCreate(activity, savedInstanceState)
    }

    override fun onStart(activity: Activity) {
        xfSdkService?.onStart(activity)
    }

    override fun onResume(activity: Activity) {
        xfSdkService?.onResume(activity)
    }

    override fun onPause(activity: Activity) {
        xfSdkService?.onPause(activity)
    }

    override fun onStop(activity: Activity) {
        xfSdkService?.onStop(activity)
    }

    override fun onDestroy(activity: Activity) {
        xfSdkService?.onDestroy(activity)
    }

    override fun onRestart(activity: Activity) {
        xfSdkService?.onRestart(activity)
    }

    override fun onNewIntent(intent: Intent?) {
        xfSdkService?.onNewIntent(intent)
    }

    /**
     * Codes and data pass through untouched, with no filtering by request code, so every result
     * the host forwards reaches the channel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        xfSdkService?.onActivityResult(requestCode, resultCode, data);
    }

    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean,
        newConfig: Configuration?
    ) {
        xfSdkService?.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    /**
     * Permission results are forwarded the same way. The arrays are passed as they are, not
     * copied, inside this method.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        xfSdkService?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun setShareEnabled(enabled: Boolean) {
        xfSdkService?.setShareEnabled(enabled)
    }

    override fun isShowShareButton(): Boolean {
        return xfSdkService?.isShowShareButton() ?: false
    }

    override fun doShare(platform: SharePlatform, shareMedia: ShareMedia, shareListener: ShareListener?) {
        xfSdkService?.doShare(platform, shareMedia, shareListener)
    }

    override fun saveImage(imagePath: String) {
        xfSdkService?.saveImage(imagePath)
    }

    /**
     * A payment with no channel is skipped silently, and the proxy itself reports nothing back to
     * the caller.
     */
    override fun doPay(gamePayInfo: GamePayInfo) {
        xfSdkService?.doPay(gamePayInfo)
    }

    override fun queryProductList(queryProductDetailEntity: QueryProductDetailEntity) {
        xfSdkService?.queryProductList(queryProductDetailEntity)
    }

    /**
     * Null means either that no channel exists or that the channel returned null. An empty list
     * can only come from the channel.
     */
    override fun getProductList(): List<Product>? {
        return xfSdkService?.getProductList()
    }

    override fun isPlatformClientValid(sharePlatformId: Int): Boolean {
        return xfSdkService?.isPlatformClientValid(sharePlatformId) ?: false
    }

    override fun isShowPcLoginButton(): Boolean {
        return xfSdkService?.isShowPcLoginButton() ?: false
    }

    override fun pcLoginForQrcode() {
        xfSdkService?.pcLoginForQrcode()
    }

    override fun isEarphoneContact(): Boolean {
        return xfSdkService?.isEarphoneContact() ?: false
    }

    /**
     * Returns an Int rather than a Boolean, and 0 when no channel exists.
     */
    override fun isEmulator(): Int {
        return xfSdkService?.isEmulator() ?: 0
    }

    override fun updateGame(appUrl: String?) {
        xfSdkService?.updateGame(appUrl)
    }

    override fun isGamePad(): Boolean {
        return xfSdkService?.isGamePad() ?: false;
    }

    override fun appReview(paramsMap: Map<String, Any?>?) {
        xfSdkService?.appReview(paramsMap)
    }

    override fun setLanguage(language: String) {
        xfSdkService?.setLanguage(language)
    }

    override fun openSoJump(paramsJson: String?) {
        xfSdkService?.openSoJump(paramsJson)
    }

    override fun stopService() {
        xfSdkService?.stopService()
    }

    override fun isShowStopServiceBaffle(): Boolean {
        return xfSdkService?.isShowStopServiceBaffle() ?: false
    }

    override fun isNotificationEnabled(): Boolean {
        return xfSdkService?.isNotificationEnabled() ?: false
    }

    override fun openNotificationSettings() {
        xfSdkService?.openNotificationSettings()
    }

    override fun restartGame() {
        xfSdkService?.restartGame()
    }

    override fun isIgnoreFileMissing(): Boolean {
        return xfSdkService?.isIgnoreFileMissing() ?: false
    }

    /**
     * Returns 0 with no channel. A caller cannot tell that apart from a muted media stream
     * reported by the channel.
     */
    override fun getSystemMediaVolume(): Int {
        return xfSdkService?.getSystemMediaVolume() ?: 0
    }

    override fun setSystemMediaVolume(volume: Int) {
        xfSdkService?.setSystemMediaVolume(volume)
    }

    override fun isUnsupportChangeVolume(): Boolean {
        return xfSdkService?.isUnsupportChangeVolume() ?: false
    }

    /**
     * Returns an empty string, not null, when no channel exists, so callers that parse the result
     * must handle empty input.
     */
    override fun getDeviceInfo(): String {
        return xfSdkService?.getDeviceInfo() ?: ""
    }

    override fun getGameSdkConfig(): String {
        return xfSdkService?.getGameSdkConfig() ?: ""
    }

    override fun getGameSdkToken(): String {
        return xfSdkService?.getGameSdkToken() ?: ""
    }

    override fun isAccelerating(): Boolean {
        return xfSdkService?.isAccelerating() ?: false
    }

    /**
     * Uses the same empty-string fallback as the other String getters above.
     */
    override fun getProxyConfig(): String {
        return xfSdkService?.getProxyConfig() ?: ""
    }
}
