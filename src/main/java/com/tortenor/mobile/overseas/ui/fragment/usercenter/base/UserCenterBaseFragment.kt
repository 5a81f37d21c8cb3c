/*
 * Base fragment for the user-center screens. It points the fragment at the user-center container
 * id and reports an unknown fragment id. Without a listener it finishes the current activity.
 */
package com.tortenor.mobile.overseas.ui.fragment.usercenter.base

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.fragment.base.BaseFragment
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.static_.FragmentId

open class UserCenterBaseFragment(uiListener: UiListener?) : BaseFragment(uiListener) {

    init {
        // The secondary constructor calls this(null) first, so this id is set even when that
        // constructor then finishes the activity.
        fragmentLayoutId = R.id.overseas_usercenteractivity_fragment_id
    }

    // 无 uiListener 时（如被系统重建）直接销毁当前 Activity
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该${ContextUtils.get().activity}")
        ContextUtils.get().activity?.finish()
    }

    override fun getFragmentId(): FragmentId {
        return FragmentId.UnKnow
    }
}
