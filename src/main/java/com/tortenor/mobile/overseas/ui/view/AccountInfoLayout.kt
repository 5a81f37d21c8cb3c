/*
 * Builds one account row from an inflated layout, taking its icon drawable name and platform label
 * from XML attributes. The row starts with only the icon and platform visible; showBindBtn and
 * showInfoCl then switch between a bind-button state and an info state, and the skip view can be
 * toggled on its own afterwards. Callers fill in text and click handlers through the exposed inner
 * views.
 */
package com.tortenor.mobile.overseas.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tortenor.mobile.commonbase.utils.ResourceUtils
import com.tortenor.mobile.overseas.ui.R

class AccountInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var iconImg: ImageView
    private lateinit var platformTv: TextView
    /**
     * These properties return the inner views themselves, so callers set text and listeners on
     * them directly.
     */
    lateinit var emailTv: TextView private set
    lateinit var skipBtn: TextView private set
    lateinit var bindBtn: Button private set
    lateinit var infoCl: ConstraintLayout private set
    lateinit var line : View private set

    init {

        val typeArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.overseas_accountinfo_styleable
        )
        val imageName = typeArray.getString(R.styleable.overseas_accountinfo_styleable_image)
        val platformName = typeArray.getString(R.styleable.overseas_accountinfo_styleable_platform)
        // The typed array is recycled only after both attributes are read, since its values may
        // not be read once it is recycled.
        typeArray.recycle()
        // Inflated without attaching, so the layout's root is added as this row's single child by
        // addView at the end of init.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.overseas_item_accountinfo, this, false)
        iconImg = view.findViewById(R.id.overseas_accountinfoitem_icon_id)
        platformTv = view.findViewById(R.id.overseas_accountinfoitem_platform_tv_id)
        emailTv = view.findViewById(R.id.overseas_accountinfoitem_email_tv_id)
        skipBtn = view.findViewById(R.id.overseas_accountinfoitem_skip_tv_id)
        bindBtn = view.findViewById(R.id.overseas_accountinfoitem_bind_btn_id)
        infoCl = view.findViewById(R.id.overseas_accountinfoitem_accountinfo_cl_id)
        line = view.findViewById(R.id.overseas_accountinfoitem_line_id)

        // The drawable id is looked up from the name string given in the image attribute.
        iconImg.setImageResource(
            ResourceUtils.getDrawableId(
                getContext(),
                imageName
            )
        )
        platformTv.text = platformName
        infoCl.visibility = View.GONE
        skipBtn.visibility = View.GONE
        bindBtn.visibility = View.GONE
        addView(view)
    }

    /**
     * Leaves skipBtn's visibility unchanged, so a skip view shown earlier stays visible.
     */
    fun showBindBtn(){
        bindBtn.visibility=View.VISIBLE
        infoCl.visibility=View.GONE
    }

    fun showInfoCl(){
        bindBtn.visibility=View.GONE
        infoCl.visibility=View.VISIBLE
        skipBtn.visibility=View.VISIBLE
    }

    fun hideUnBindBtn(){
        skipBtn.visibility=View.GONE
    }

    fun showUnBindBtn(){
        skipBtn.visibility=View.VISIBLE
    }

}
