/*
 * Lets the signed-in user set a lead code password and copy their user id. initData fills in the
 * id from AccountInfoManager and prepares a loading indicator and the clipboard service. The
 * setting button checks the password through CustomEditText. It then sends the password
 * Base64-encoded, with the user id and token, via ApiRequestManager.leadCodeSetting, and hides the
 * dialog while the request runs. On success a LeadLoadBindSuccessTipDialog opens with the id and
 * the typed password and this dialog cancels itself. On error the dialog shows again so the user
 * can retry.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Base64
import android.widget.Button
import android.widget.TextView

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.LeadCodeSettingBean
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.widget.CustomEditText

import java.nio.charset.Charset

class LeadLoadBindDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * 复制按钮
     */
    private lateinit var copyBtn: Button

    /**
     * 取消按钮
     */
    private lateinit var cancelBtn: Button

    /**
     * 设置按钮
     */
    private lateinit var settingBtn: Button


    /**
     * 引继码Id
     */
    private lateinit var leadCodeIdTv: TextView

    /**
     * 引继码密码Edit
     */
    private lateinit var leadCodePwdEdit: CustomEditText

    /**
     * 提示TV
     */
    private lateinit var tipTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_leadcodebind)
        initView()
        initData()
        initEvent()
    }


    private fun initView() {
        copyBtn = findViewById(R.id.overseas_leadcodebinddialog_copyid_btn_id)
        cancelBtn = findViewById(R.id.overseas_leadcodebinddialog_canncel_btn_id)
        settingBtn = findViewById(R.id.overseas_leadcodebinddialog_setting_btn_id)
        leadCodeIdTv = findViewById(R.id.overseas_leadcodebinddialog_id_tv_id)
        leadCodePwdEdit = findViewById(R.id.overseas_leadcodebinddialog_pwd_edit_id)
        tipTv = findViewById(R.id.overseas_leadcodebinddialog_bindtip_tv_id)
        // Lets a tip longer than the TextView be scrolled inside it.
        tipTv.movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun initData() {
        // The copy button copies whatever this view holds, so the id must be set here before any
        // click.
        leadCodeIdTv.text = AccountInfoManager.get().userId.toString()
        loadDialog = SdkLoading(activity)
        // The cast assumes the service is a ClipboardManager. The field stays nullable so the copy
        // handler can check it.
        mClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    private fun initEvent() {
        SingleClickUtils.onClick(copyBtn) {
            try {
                if (mClipboardManager != null) {
                    val cli: ClipData =
                        ClipData.newPlainText(null, leadCodeIdTv.text)
                    mClipboardManager!!.primaryClip = cli;
                }

                ToastUtils.show(
                    ContextUtils.get().activity
                        ?.getString(R.string.overseas_copy_success)
                )
            } catch (e: Exception) {
                // Any exception from the clipboard or the toast is reported to CrashSightUtils and
                // printed, rather than leaving the click handler.
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }

        SingleClickUtils.onClick(cancelBtn) {
            cancel()
        }

        SingleClickUtils.onClick(settingBtn) {
            // If the edit rejects the password, nothing is sent and the dialog stays showing.
            if (checkLeadCodePwd()){
                handleSetting()
                // hide() rather than cancel() keeps the dialog and its typed password, so onError
                // can show() it again and handleSettingSuccess can still read the text.
                hide()
            }
        }
    }

    /**
     * 检测引继码
     */
    private fun checkLeadCodePwd():Boolean{
        if (!leadCodePwdEdit.checkLeadCodePwd()){
            return false
        }
        return true
    }

    /**
     * 引继码设置
     */
    private fun handleSetting(){
        val leadCodeSettingBean = LeadCodeSettingBean()
        leadCodeSettingBean.userId = AccountInfoManager.get().userId
        leadCodeSettingBean.token = AccountInfoManager.get().token
        val pwd = leadCodePwdEdit.text.toString()
        // The password becomes UTF-8 bytes, then Base64 with no line breaks; for example "abc" is
        // sent as "YWJj".
        val bytes = pwd.toByteArray(Charset.forName("UTF-8"))
        leadCodeSettingBean.yinjiCode = Base64.encodeToString(bytes, Base64.NO_WRAP)
        showLoadDialog()
        ApiRequestManager.get().leadCodeSetting(leadCodeSettingBean, object :ToastCallback(){
            override fun onSuccess(apiResult: ApiResult<Any>) {
                TortenorLogger.e("引继码设置成功")
                // The success dialog is scheduled before the loading indicator is cancelled.
                handleSettingSuccess()
                cancelLoadDialog()
            }

            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.e("引继码设置失败，" + apiResult.code, apiResult.msg)
                cancelLoadDialog()
                // runOnMainThread makes the retry show() run on the main thread, whatever thread
                // delivers this callback.
                ThreadProxy.getInstance().runOnMainThread {
                    show()
                }
            }
        })
    }

    /**
     * 引继码设置成功
     */
    private fun handleSettingSuccess(){
        try {
            // The success dialog is built on the main thread from the current user id and the
            // password text that is still held in the hidden edit.
            ThreadProxy.getInstance().runOnMainThread {
                LeadLoadBindSuccessTipDialog(
                    activity,
                    AccountInfoManager.get().userId.toString(),
                    leadCodePwdEdit.text.toString()
                ).show()
            }
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }

        // This is outside the try, so the dialog is cancelled even if posting the success dialog
        // throws.
        cancel()
    }

    /**
     * Set once in initData; nullable so the copy handler skips the clipboard write when it is
     * absent.
     */
    private var mClipboardManager: ClipboardManager? = null
}
