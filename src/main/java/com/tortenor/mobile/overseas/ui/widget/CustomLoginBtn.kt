/*
 * Builds a login button as a ConstraintLayout holding an inflated icon and label, which are filled
 * once at construction from the overseas_loginbtn_styleable XML attributes.
 */
package com.tortenor.mobile.overseas.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortenor.mobile.commonbase.utils.ResourceUtils
import com.tortenor.mobile.overseas.ui.R

class CustomLoginBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var loginIcon : ImageView?=null
    private var loginTv : TextView?=null


    init {
        // Inflating without attaching and then calling addView nests the layout's root as one
        // child of this view.
        val view = LayoutInflater.from(context).inflate(R.layout.overseas_custom_loginbtn, this, false)
        addView(view)

        // The lookups run after addView so they search the inflated child.
        this.loginIcon  = findViewById(R.id.overseas_loginbtnitem_img_id)
        this.loginTv  = findViewById(R.id.overseas_loginbtnitem_tv_id)

        val arr = context.obtainStyledAttributes(attrs, R.styleable.overseas_loginbtn_styleable)
        // The icon attribute holds a drawable name; without it the icon is hidden
        val loginIconRes = arr.getString(R.styleable.overseas_loginbtn_styleable_loginIcon)
        if (loginIconRes != null) {
            this.loginIcon?.setImageResource(  ResourceUtils.getDrawableId(context, loginIconRes))
        }else{
            this.loginIcon?.visibility = GONE
        }

        val loginTvRes = arr.getString(R.styleable.overseas_loginbtn_styleable_loginTv)
        // An empty or missing label attribute keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(loginTvRes)) {
            this.loginTv?.text = loginTvRes
        }
        // Recycling must follow the last read from arr.
        arr.recycle()

    }

}
