/*
 * Hosts the account login screen: it inflates a frame layout and, while its view is being created,
 * nests a LoginFragment in that layout as a child fragment that shares this screen's listener.
 */
package com.tortenor.mobile.overseas.ui.fragment.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.fragment.base.BaseFragment
import com.tortenor.mobile.overseas.ui.fragment.login.blueAccount.LoginFragment
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.static_.FragmentId

open class LoginBlueAccountFragment(uiListener: UiListener?) : BaseFragment(uiListener) {

    private var loginFragment: LoginFragment? = null

    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该${ContextUtils.get().activity}")
        ContextUtils.get().activity?.finish()
    }

    override fun getFragmentId(): FragmentId {
        return FragmentId.LoginBlueAccount
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.overseas_activity_login_blueaccount, null)
        initData()
        return view
    }

    private fun initData() {
        fragmentLayoutId = R.id.overseas_loginblueaccountactivity_framelayout_id
        // fragmentLayoutId has to be set before showChildFragment runs, or the default id 0 would
        // be used as the container; isHide is false so that this host stays shown while its own
        // child is added.
        loginFragment = LoginFragment(uiListener, this)
        loginFragment?.let {
            showChildFragment(it, this, false)
        }
    }
}
