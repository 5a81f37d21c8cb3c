/*
 * Property delegate that builds a Fragment's ViewBinding from its current root view and caches
 * that binding on the view.
 */
package com.tortenor.mobile.commonsdk.extensions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentBinding<VB: ViewBinding>(private val bind: (View) -> VB) : ReadOnlyProperty<Fragment, VB> {


    override operator fun getValue(thisRef: Fragment, property: KProperty<*>): VB {

        val view = thisRef.view
        // Reading the property before the view exists, or after it is destroyed, logs the message
        // and throws IllegalArgumentException.
        view?:let {
            "The property of ${property.name} has not been created or has been destroyed.".apply {
                TortenorLogger.d(this)
                throw IllegalArgumentException(this)
            }

        }
        // The cache key is tag Int.MIN_VALUE, so repeated reads reuse one binding, and a recreated
        // view gets a fresh one.
        return (view!!.getTag(Int.MIN_VALUE) as? VB)?: bind(view)?.also {
            view.setTag(Int.MIN_VALUE, it)
        } as VB
    }
}
