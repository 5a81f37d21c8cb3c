/*
 * Base for the blue-account login screens: it inflates one shared layout holding three panels
 * (login, password setting, email verification) and keeps references to them, the title bar, the
 * confirm button and the protocol group. All three panels start hidden, and changeView later shows
 * exactly one of them. After the views are bound, onCreateView calls the overridable hooks
 * initView, initData and initEvent in that order.
 */
package com.tortenor.mobile.overseas.ui.fragment.login.blueAccount.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.fragment.base.BaseFragment
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.static_.AccountOperationViewId
import com.tortenor.mobile.overseas.ui.view.TitleLayout

abstract class BlueAccountLoginBaseFragment: BaseFragment {
    init {
        // Set in the initializer, so the value holds from construction, before any view exists.
        fragmentLayoutId = R.id.overseas_loginblueaccountactivity_framelayout_id
    }
    /**
     * These lateinit views are assigned only in onCreateView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleView: TitleLayout
    lateinit var loginView:ConstraintLayout
    lateinit var settingPwdView:ConstraintLayout
    lateinit var emailVerifyView:ConstraintLayout
    lateinit var sureBtn : Button

    lateinit var protocolGroup: Group

    // Recreated without a listener: close the host activity
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该" + ContextUtils.get().activity)
        // With no current activity, the safe call skips finish and the fragment stays alive.
        ContextUtils.get().activity?.finish()
    }
    constructor(uiListener: UiListener?) : super(uiListener)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        val view: View = inflater.inflate(R.layout.overseas_fragment_loginblueaccount, null)
        titleView = view.findViewById(R.id.overseas_loginblueaccountfragment_title_tv_id)
        loginView = view.findViewById(R.id.overseas_loginblueaccountfragment_login_view_id)
        settingPwdView = view.findViewById(R.id.overseas_loginblueaccountfragment_settingpwd_view_id)
        emailVerifyView = view.findViewById(R.id.overseas_loginblueaccountfragment_register_view_id)
        sureBtn = view.findViewById(R.id.overseas_loginblueaccountfragment_btn_id)
        titleView.hideRightCloseBtn()

        // Looked up inside settingPwdView, so the group must be a descendant of that panel.
        protocolGroup = settingPwdView.findViewById(R.id.overseas_loginsettingpwdview_protocol_group_id)
        // No panel is visible until a subclass calls changeView.
        loginView.visibility = View.GONE
        settingPwdView.visibility = View.GONE
        emailVerifyView.visibility = View.GONE
        // The hooks run only after every lateinit field above is assigned, so overrides can use
        // them freely.
        initView()
        initData()
        initEvent()
        return view
    }

    fun changeView(fragmentId: AccountOperationViewId) {
        // Each panel is compared on its own: SettingPwd makes settingPwdView VISIBLE and the other
        // two GONE, and an id matching none of the three hides all of them.
        loginView.visibility = if (fragmentId == AccountOperationViewId.Login) View.VISIBLE else View.GONE
        settingPwdView.visibility = if (fragmentId == AccountOperationViewId.SettingPwd) View.VISIBLE else  View.GONE
        emailVerifyView.visibility = if (fragmentId == AccountOperationViewId.EmailVerify) View.VISIBLE else  View.GONE
    }

    /**
     * Empty defaults, so a subclass overrides only the hooks it needs.
     */
    open fun initView() {}
    open fun initData() {}
    open fun initEvent() {}
}
