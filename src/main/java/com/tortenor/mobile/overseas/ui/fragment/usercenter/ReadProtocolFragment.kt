/*
 * User-center page that shows the terms-of-service and privacy-policy links and a back button.
 * onCreateView binds the three views and then runs initData, which picks the Japanese or English
 * URLs by SDK area and builds the link text. It then runs initEvent, which wires the back button
 * to pop the parent fragment manager's back stack. getFragmentId reports this page as
 * UserCenterReadProtocol.
 */
package com.tortenor.mobile.overseas.ui.fragment.usercenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.fragment.usercenter.base.UserCenterBaseFragment
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.utils.ProtocolUtils

class ReadProtocolFragment: UserCenterBaseFragment {
    private lateinit var termsOfServiceTv: TextView
    private lateinit var privacyPolicyTv: TextView
    private lateinit var goBackBtn: ImageButton
    // Recreated without a listener: close the host activity
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该" + ContextUtils.get().activity)
        ContextUtils.get().activity?.finish()
    }
    constructor(uiListener: UiListener?) : super(uiListener)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A null parent means the root's layout_* attributes in the XML are ignored.
        val view = inflater.inflate(R.layout.overseas_fragment_readprotocol, null)
        goBackBtn = view.findViewById(R.id.overseas_readprotocolfragment_back_img_id)
        termsOfServiceTv = view.findViewById(R.id.overseas_readprotocolfragment_termsofservice_tv_id)
        privacyPolicyTv = view.findViewById(R.id.overseas_readprotocolfragment_privacypolicy_tv_id)
        // initData and initEvent read the lateinit views, so they must run after the findViewById
        // calls above.
        initData()
        initEvent()
        return view
    }

    private fun initData() {
        var privacyUrl:String
        var termsOfServiceUrl:String
        // Only an exact, case-sensitive "jp" selects the Japanese URLs; every other area value
        // falls through to the English ones.
        if (BaseSdkLocalConfig.get().sdkArea == "jp") {
            termsOfServiceUrl = getString(R.string.overseas_jp_termsofservice_url)
            privacyUrl = getString(R.string.overseas_jp_privacyprotocol_url)
        }
        else {
            termsOfServiceUrl = getString(R.string.overseas_en_termsofservice_url)
            privacyUrl = getString(R.string.overseas_en_privacyprotocol_url)
        }
        try {
            // When no context is available, neither setProtocolText call runs and both TextViews
            // keep the text from the layout.
            ContextUtils.get().context?.let {
                ProtocolUtils.setProtocolText(
                    it,
                    termsOfServiceTv,
                    getString(R.string.overseas_termsofservice),
                    termsOfServiceUrl
                )
                ProtocolUtils.setProtocolText(
                    it,
                    privacyPolicyTv,
                    getString(R.string.overseas_privacyprotocol),
                    privacyUrl
                )
            }
        } catch (e : Exception) {
            // The exception is reported and printed but not rethrown, so onCreateView still
            // returns the view even if the links were not set.
            CrashSightUtils.get().postSdkUIJavaException(e.message,e.stackTraceToString())
            e.printStackTrace()
        }
    }

    private fun initEvent() {
        SingleClickUtils.onClick(goBackBtn) {
            // Pops the top entry of the parent manager's stack and returns to whatever page lies
            // beneath it.
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Used to identify this fragment as the user-center protocol page.
     */
    override fun getFragmentId(): FragmentId {
        return FragmentId.UserCenterReadProtocol
    }
}
