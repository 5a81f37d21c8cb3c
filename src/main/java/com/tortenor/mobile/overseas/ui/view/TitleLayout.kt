/*
 * A title bar view with a back button, a title text and a close button, inflated from its own
 * layout. XML attributes set the initial title and whether each button shows; both buttons show
 * unless turned off. The show and hide methods toggle them at runtime, and hiding uses INVISIBLE,
 * so the buttons keep their layout space.
 */
package com.tortenor.mobile.overseas.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tortenor.mobile.overseas.ui.R

class TitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    lateinit var leftGoBackBtn: ImageButton private set
    lateinit var rightCloseBtn: ImageButton private set
    lateinit var titleTv: TextView private set

    init {
        // The styled attributes are read and recycled before inflation, since only the three plain
        // values are needed afterwards.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.overseas_titleview_styleable)
        val isShowRightImage: Boolean = typedArray.getBoolean(R.styleable.overseas_titleview_styleable_isShowRightImage, true)
        val isShowLeftImage: Boolean = typedArray.getBoolean(R.styleable.overseas_titleview_styleable_isShowLeftImage, true)
        // This is null when the title attribute is absent, and TextView then shows empty text.
        val title: String? = typedArray.getString(R.styleable.overseas_titleview_styleable_title)
        typedArray.recycle()

        val itemView = LayoutInflater.from(context).inflate(R.layout.overseas_view_title, this, false)
        addView(itemView)

        // The lookups run after addView so that findViewById on this layout reaches into the
        // inflated child.
        leftGoBackBtn = findViewById(R.id.overseas_titleview_back_btn_id)
        rightCloseBtn = findViewById(R.id.overseas_titleview_close_btn_id)
        titleTv = findViewById(R.id.overseas_titleview_title_tv_id)
        titleTv.setText(title)

        if (!isShowLeftImage) leftGoBackBtn.visibility = View.INVISIBLE
        if (!isShowRightImage) rightCloseBtn.visibility = View.INVISIBLE
    }

    fun showLeftGoBackBtn() {
        leftGoBackBtn.visibility = View.VISIBLE
    }

    fun hideLeftGoBackBtn() {
        leftGoBackBtn.visibility = View.INVISIBLE
    }

    fun showRightCloseBtn() {
        rightCloseBtn.visibility = View.VISIBLE
    }

    fun hideRightCloseBtn() {
        rightCloseBtn.visibility = View.INVISIBLE
    }
}
