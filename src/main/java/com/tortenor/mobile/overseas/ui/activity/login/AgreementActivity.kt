/*
 * Shows the agreement screen where the user must accept the terms of service and privacy policy
 * before login completes. onCreate binds the views first, because initData and initEvent both use
 * the lateinit fields. The click listeners keep an "all" checkbox in step with the two individual
 * checkboxes. Accept only goes ahead when the "all" box is checked: it clears the current user's
 * first-join flag, saves the user, starts a token refresh and shows the success tip. Otherwise a
 * dialog asks for agreement. Cancel, back, or any exception during accept logs the session out.
 */
package com.tortenor.mobile.overseas.ui.activity.login

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.dialog.AgreementAcceptDialog
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.utils.ProtocolUtils

class AgreementActivity : BaseActivity(){

    private lateinit var cancelBtn: Button
    private lateinit var acceptBtn: Button
    private lateinit var allProtocol: TextView
    /**
     * This is the only box the accept check reads; the listeners below keep it equal to both
     * individual boxes being checked.
     */
    private lateinit var allProtocolCheckbox: CheckBox
    private lateinit var serviceProtocol: TextView
    private lateinit var serviceProtocolCheckbox: CheckBox
    private lateinit var privacyProtocol: TextView
    private lateinit var privacyProtocolCheckbox: CheckBox



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_agreement)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        cancelBtn = findViewById(R.id.overseas_agreementactivity_canncel_btn_id)
        acceptBtn = findViewById(R.id.overseas_agreementactivity_accept_btn_id)
        allProtocol = findViewById(R.id.overseas_agreementactivity_allprotocol_tv_id)
        allProtocolCheckbox = findViewById(R.id.overseas_agreementactivity_allprotocol_checkbox_id)
        serviceProtocol = findViewById(R.id.overseas_agreementactivity_termsofservice_tv_id)
        serviceProtocolCheckbox =
            findViewById(R.id.overseas_agreementactivity_termsofservice_checkbox_id)
        privacyProtocol = findViewById(R.id.overseas_agreementactivity_privacyprotocol_tv_id)
        privacyProtocolCheckbox =
            findViewById(R.id.overseas_agreementactivity_privacyprotocol_checkbox_id)
    }

    private fun initData() {
        var tosUrl: String
        var ppUrl: String
        // Only an sdkArea exactly equal to "jp" picks the Japanese links; any other value, null
        // included, falls back to the English ones.
        if (BaseSdkLocalConfig.get().sdkArea == "jp") {
            tosUrl = getString(R.string.overseas_jp_termsofservice_url)
            ppUrl = getString(R.string.overseas_jp_privacyprotocol_url)
        } else {
            tosUrl = getString(R.string.overseas_en_termsofservice_url)
            ppUrl = getString(R.string.overseas_en_privacyprotocol_url)
        }
        // If building the link text throws, the error is reported and printed, and the screen
        // still opens with the layout's own text.
        try {
            var tos = getString(R.string.overseas_termsofservice)
            ProtocolUtils.setProtocolText(this, serviceProtocol, tos, tosUrl)

            var pp = getString(R.string.overseas_privacyprotocol)
            ProtocolUtils.setProtocolText(this, privacyProtocol, pp, ppUrl)
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message,e.stackTraceToString())
            e.printStackTrace()
        }
    }


    private fun initEvent() {
        // A click toggles the box before this listener runs, so the new state is copied to both
        // individual boxes.
        allProtocolCheckbox.setOnClickListener {
            if (allProtocolCheckbox.isChecked) {
                serviceProtocolCheckbox.isChecked = true
                privacyProtocolCheckbox.isChecked = true
            } else {
                serviceProtocolCheckbox.isChecked = false
                privacyProtocolCheckbox.isChecked = false
            }
        }
        serviceProtocolCheckbox.setOnClickListener {
            // The "all" box is checked only when both boxes are checked. For example, unchecking
            // privacy while both are checked clears it. Setting isChecked from code fires no click
            // listener, so the listeners cannot loop.
            allProtocolCheckbox.isChecked = (privacyProtocolCheckbox.isChecked && serviceProtocolCheckbox.isChecked)
        }
        privacyProtocolCheckbox.setOnClickListener {
            allProtocolCheckbox.isChecked = (privacyProtocolCheckbox.isChecked && serviceProtocolCheckbox.isChecked)
        }

        SingleClickUtils.onClick(cancelBtn){
            handleCancel()
        }

        SingleClickUtils.onClick(acceptBtn){
            // SingleClickUtils wraps the handler, so accept is the one path that continues to
            // login instead of logging out.
            if(checkIsAgreementProtocol()){
                handleAccept()
            }else{
                AgreementAcceptDialog(this).show()
            }
        }
    }

    /**
     * 检查用户是否选中同意协议
     */
    private fun checkIsAgreementProtocol(): Boolean {
        return allProtocolCheckbox.isChecked
    }

    private fun handleAccept() {
        try{
            val currentUserInfo = AccountInfoManager.get().currentUserInfo
            // With no current user, the safe call skips the assignment, but the !! on the next
            // line throws and the catch handles it.
            currentUserInfo?.firstJoin = false
            AccountInfoManager.get().updateUserInfo(currentUserInfo!!, currentUserInfo.accountType)
            AccountInfoManager.get().startRefreshToken()
            showLoginSuccessTip()
        }catch (e:Exception){
            // Any failure in these steps is reported, and then the session is logged out and every
            // screen closed via finishAll.
            CrashSightUtils.get().postSdkUIJavaException(e.message,e.stackTraceToString())
            e.printStackTrace()
            UiManagerImpl.get().logout()
            finishAll()
        }
    }

    private fun handleCancel() {
        // Declining ends the session before the screens close, so no logged-in state survives
        // without agreement.
        UiManagerImpl.get().logout()
        // 直接退出activity
        finishAll()
    }

    override fun onBackPressed() {
        // Going back counts as declining, so the session is logged out before the activity
        // finishes.
        UiManagerImpl.get().logout()
        super.onBackPressed()
        finish()
    }

    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
