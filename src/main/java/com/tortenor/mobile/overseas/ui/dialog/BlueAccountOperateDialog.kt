/*
 * Shows a small menu of actions for the bound account: change password and unbind. Before showing,
 * it reads the bound account list and hides the unbind entry and its line when the only bound
 * account is an email account. Each choice calls the matching listener method and then closes the
 * menu. The caller does the actual work.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils.Companion.onClick
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.listener.BlueAccountOperateListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountType

/**
 * The style is optional and defaults to the light dialog style.
 */
class BlueAccountOperateDialog(
    activity: Activity, val listener: BlueAccountOperateListener,
    style: Int = R.style.overseas_dialog_light
) : BaseDialog(activity, style) {

    private lateinit var changePwdTv: TextView
    private lateinit var unbindTv: TextView

    private lateinit var lineView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_blueaccountoperate)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        changePwdTv = findViewById(R.id.overseas_blueaccountoperatedialog_changepwd_tv_id)
        unbindTv = findViewById(R.id.overseas_blueaccountoperatedialog_unbind_tv_id)
        lineView = findViewById(R.id.overseas_blueaccountoperatedialog_line_id)

        // The only bound email account cannot be unbound
        if (AccountInfoManager.get().bindAccountList.size == 1 &&
            AccountInfoManager.get().bindAccountList[0].accountType == AccountType.EMAIL.id) {
            // The line view is hidden and shown together with the unbind entry.
            unbindTv.visibility = View.GONE
            lineView.visibility = View.GONE
        } else {
            // Any other case, including an empty list or more than one bound account, shows the
            // unbind entry.
            unbindTv.visibility = View.VISIBLE
            lineView.visibility = View.VISIBLE
        }
    }

    private fun initData() {

    }

    private fun initEvent() {
        // The listener is called before the menu closes, so the caller can open its next screen
        // while this one goes away.
        changePwdTv.onClick {
            listener.changePwd()
            cancel()
        }
        unbindTv.onClick {
            listener.unBind()
            cancel()
        }
    }
}
