package com.tortenor.mobile.commonsdk.extensions

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * 用于初始化viewbinding，只要作用域在Fragment中的viewbinding属性，即可使用。
 *
 * by binding(LoginPhoneCodeFragmentBinding::bind)
 * 而不是
 * by binding<LoginPhoneCodeFragmentBinding>()
 * by binding({
 *       view -> BindingSelectCountryDialogBinding.bind(view)
 * })
 */
inline fun <VB : ViewBinding> binding(
        noinline bind: (View) -> VB
) = FragmentBinding(bind)
