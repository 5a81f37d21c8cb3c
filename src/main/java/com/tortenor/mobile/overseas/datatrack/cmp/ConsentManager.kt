/*
 * Gates AppsFlyer startup and Firebase consent mode behind a consent management platform flow.
 * init reads the manifest cmp_enable flag, and when CMP is off it starts AppsFlyer and sets
 * Firebase consent at once. Otherwise it builds CmpConfig from manifest values, creates a
 * CmpManager with five callbacks, and checks whether the consent layer must be shown. Either the
 * check's negative branch or the close callback then starts AppsFlyer and updates Firebase
 * consent. While the layer loads an SdkLoading dialog is shown, and the open, not-opened and error
 * callbacks dismiss it.
 */
package com.tortenor.mobile.overseas.datatrack.cmp

import android.content.pm.PackageManager
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.datatrack.platform.appsflyer.AfMediaManager
import com.tortenor.mobile.overseas.datatrack.platform.firebase.FirebaseMediaManager
import com.tortenor.mobile.overseas.datatrack.properties.EntranceEnum
import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import net.consentmanager.sdk.common.callbacks.OnCloseCallback
import net.consentmanager.sdk.common.callbacks.OnErrorCallback
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback
import net.consentmanager.sdk.common.callbacks.OnOpenCallback
import net.consentmanager.sdk.consentlayer.model.CmpConfig

/**
 * 对接 CMP
 */
class ConsentManager private constructor() {
    companion object {
        /**
         * Created lazily on the first read of this property, so get() never sees null.
         */
        private var instance: ConsentManager? = null
            get() {
                if (field == null) {
                    field = ConsentManager()
                }
                return field
            }

        @Synchronized
        fun get(): ConsentManager {
            return instance!!
        }
    }

    private var dialog: SdkLoading? = null
    /**
     * Assigned only in init's CMP-enabled path, which is also the only path that passes them to
     * CmpManager.
     */
    private lateinit var openListener: OnOpenCallback
    private lateinit var closeListener: OnCloseCallback
    private lateinit var cmpNotOpenedCallback: OnNotOpenedCallback
    private lateinit var onErrorCallback: OnErrorCallback
    private lateinit var onButtonClickedCallback: OnButtonClickedCallback
    private var cmpManager: CmpManager? = null
    /**
     * Preference key in the BaseSdkLocalConfig file. It becomes true once the consent layer has
     * been shown in any run.
     */
    private val IS_NEED_SHOW_CMP_BANNER = "isShowOpenCmpBanner"
    /**
     * True when the layer was shown now or earlier. changeFirebaseConsentMode only revokes
     * Firebase consent when it is true.
     */
    private var isShowConsentBanner = false
    private var cmpEnable: Boolean = false
    /**
     * Entrance of the last popup. The confirm event reuses it, so it defaults to AUTO until
     * trackBannerPopupEvent records another.
     */
    private var entrance: EntranceEnum = EntranceEnum.AUTO

    fun init(isOpenCMP: Boolean) {
        val context = ContextUtils.get().context
        if (context != null) {
            cmpEnable = ManifestUtils.getBoolean(context, "cmp_enable")
            // If either the caller's flag or the manifest flag is false, the whole CMP flow is
            // skipped. With no CmpManager yet, changeFirebaseConsentMode takes its consent branch.
            if (!isOpenCMP || !cmpEnable) {
                startAppsFlyer()
                changeFirebaseConsentMode()
                isShowConsentBanner = false
                return
            }
        }
        // Set before any callback can reach startAppsFlyer.
        AfMediaManager.get()
            .setTCFDataCollection() // 启用 AppsFlyer 的 TCF 数据采集
        // 从本地存储读取是否已展示过同意弹窗
        isShowConsentBanner = SharedPreferencesUtils.getBoolean(
            ContextUtils.get().context,
            "BaseSdkLocalConfig",
            IS_NEED_SHOW_CMP_BANNER
        )
        // Runs when the user closes the layer. The confirm event is tracked first, then AppsFlyer
        // starts and Firebase mode is updated from the new vendor consent, and finally every
        // purpose and vendor consent is logged.
        closeListener = OnCloseCallback {
            //保存用户点击按钮时填报的信息上报
            trackBannerConfirmEvent()
            TortenorLogger.d("OnCloseCallback")
            startAppsFlyer()
            changeFirebaseConsentMode()
            cmpManager?.allPurposeList?.forEach {
                TortenorLogger.d("hasPurposeConsent" + it + ":" + cmpManager?.hasPurposeConsent(it))
            }
            cmpManager?.allVendorsList?.forEach {
                TortenorLogger.d(
                    "hasVendorConsent" + it + ":" + cmpManager?.hasVendorConsent(it)
                )
            }
        }
        // The layer is now visible, so the loading dialog is removed.
        openListener = OnOpenCallback {
            dialogDismiss()
            TortenorLogger.d("openListener")
        }
        cmpNotOpenedCallback = OnNotOpenedCallback {
            dialogDismiss()
            TortenorLogger.d("cmpNotOpenedCallback")
        }
        onErrorCallback = OnErrorCallback { errorType, message ->
            dialogDismiss()
            TortenorLogger.d("onErrorCallback type:$errorType,\tmessage:$message")
        }
        onButtonClickedCallback = OnButtonClickedCallback { response ->
            TortenorLogger.d("onButtonClickedCallback")
        }
        val applicationContext = ContextUtils.get().context
        if (applicationContext != null) {
            with(CmpConfig) {
                // A missing manifest value becomes an empty string.
                id = ManifestUtils.getString(applicationContext, "cmp_id") ?: ""
                domain = ManifestUtils.getString(applicationContext, "cmp_domain") ?: ""
                // Uses the app label, falling back to the package name if the lookup throws.
                appName = try {
                    applicationContext.packageManager
                        .getApplicationInfo(
                            applicationContext.packageName,
                            PackageManager.GET_META_DATA
                        )
                        .loadLabel(applicationContext.packageManager).toString()
                } catch (e: Exception) {
                    applicationContext.packageName
                }
                language = ManifestUtils.getString(applicationContext, "cmp_language") ?: ""
                debugMode = BaseSdkLocalConfig.get().isLog
                // 负责接收来自 CmpConfig 和 其他回调 参数将用于管理和展示用户同意管理平台（Consent Management Platform，CMP）中的各种信息和状态。确保 CmpManager 能够按照配置加载和展示内容，处理用户的互动，并根据用户的选择更新同意状态
                cmpManager = CmpManager.createInstance(
                    applicationContext,
                    CmpConfig,
                    openListener,
                    closeListener,
                    cmpNotOpenedCallback,
                    onErrorCallback,
                    onButtonClickedCallback,
                )
            }
            // Runs only after cmpManager exists, so the check callback can act on it.
            checkAndOpenCmpBanner()
        }
    }

    /**
     * Clearing the reference makes the next openCmpBanner create a fresh dialog.
     */
    private fun dialogDismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun startAppsFlyer() {
        AfMediaManager.get().start()
    }

    private fun changeFirebaseConsentMode() {
        TortenorLogger.d("cmpManager.getEnabledVendors():" + cmpManager?.enabledVendors)
        // 弹窗展示过且未同意 vendor s26 时撤销 Firebase 同意
        if (isShowConsentBanner && cmpManager != null && cmpManager?.hasVendorConsent("s26") == false) {
            FirebaseMediaManager.get().removeConsent()
        } else {
            FirebaseMediaManager.get().consent()
        }
    }

    //只有未展示过才保存为true
    private fun setNeedShowBanner() {
        // The preference is written only the first time, while the in-memory flag is always set.
        if (!isShowConsentBanner) {
            SharedPreferencesUtils.setBoolean(
                ContextUtils.get().context,
                "BaseSdkLocalConfig",
                IS_NEED_SHOW_CMP_BANNER,
                true
            )
        }
        isShowConsentBanner = true
    }

    //检查是否需要弹出同意弹窗
    private fun checkAndOpenCmpBanner() {
        // If the layer will show, the banner is marked shown, opened and tracked as AUTO, and the
        // close callback later starts AppsFlyer. If not, no close will come, so AppsFlyer and
        // Firebase are handled here.
        cmpManager?.check({ isShow ->
            TortenorLogger.d("checkAndOpenConsentLayer:$isShow")
            if (isShow) {
                setNeedShowBanner()
                openCmpBanner()
                trackBannerPopupEvent(EntranceEnum.AUTO)
            } else {
                startAppsFlyer()
                changeFirebaseConsentMode()
            }
        }, true)
    }

    /**
     * 是否展示同意弹窗
     */
    fun isShowConsentBanner(): Boolean {
        return isShowConsentBanner
    }

    /**
     * 主动打开CMP
     */
    fun openCmpBanner() {
        // cmpEnable stays false unless init read it as true, so calling this before init does
        // nothing.
        if (!cmpEnable) return;
        // UI work runs on the main thread. Any earlier loading dialog is dismissed first so at
        // most one is held, and with no current activity nothing opens.
        ThreadProxy.getInstance().runOnMainThread {
            dialogDismiss()
            val activity = ContextUtils.get().activity
            if (activity != null) {
                dialog = SdkLoading(activity).apply {
                    show()
                }
                // Opened after the loading dialog is shown. The open, not-opened or error callback
                // dismisses that dialog.
                cmpManager?.openConsentLayer(activity)
            }
        }
    }


    /**
     * Stores the entrance so the later dma_confirm event reports the same one.
     */
    fun trackBannerPopupEvent(entrance: EntranceEnum) {
        if (!cmpEnable) return;
        this.entrance = entrance
        val map = HashMap<String, Any?>()
        map["entrance"] = entrance.value
        DataTrackManager.get().track("dma_popup", map)
    }

    private fun trackBannerConfirmEvent() {
        if (!cmpEnable) return
        val map = HashMap<String, Any?>()
        map["entrance"] = entrance.value
        // These are null if no CmpManager exists.
        map["confirm_purposes"] = cmpManager?.enabledPurposes
        map["confirm_vendors"] = cmpManager?.enabledVendors
        DataTrackManager.get().track("dma_confirm", map)
    }

}
