/*
 * Composite input widget: the constructor reads styled attributes into locals, inflates a row
 * layout into itself, then applies the values and wires the right-hand checkbox according to the
 * password and clear flags. The validator-based checks pass the current untrimmed text to
 * EditTextCheckUtils and funnel the result through showIfError, while checkPwdMatch compares
 * against a second string directly and toasts a string resource instead. Disabling the widget
 * disables the inner field and the right button together.
 */
package com.tortenor.mobile.overseas.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortenor.mobile.commonbase.utils.ResourceUtils;
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils;
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult;
import com.tortenor.mobile.overseas.ui.R;
import com.tortenor.mobile.overseas.ui.utils.EditTextCheckUtils;

/**
 * 输入框：左侧图标 + EditText + 右侧按钮(密码显示/隐藏，或清空输入)。
 * Written in Java so that Kotlin callers can use both text/getText() and editText/getEditText().
 * The check methods show the first failing rule's message as a toast and return false.
 */
public class CustomEditText extends ConstraintLayout {

    private final EditText editText;
    private final ImageView leftIconImg;
    private final CheckBox rightIconCheckBox;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read and the array recycled before any child view exists, so the values
        // are kept in locals and applied after inflation.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.overseas_edittext_styleable);
        String hint = typedArray.getString(R.styleable.overseas_edittext_styleable_hint);
        // 图标为drawable名字，与 CustomLoginBtn、AccountInfoLayout 相同
        String leftIcon = typedArray.getString(R.styleable.overseas_edittext_styleable_leftIcon);
        // -1 marks inputType, imeOptions and textSize as not set; each is applied below only when
        // it differs from that, so the layout's own defaults otherwise stay.
        int inputType = typedArray.getInt(R.styleable.overseas_edittext_styleable_inputType, -1);
        int imeOptions = typedArray.getInt(R.styleable.overseas_edittext_styleable_imeOptions, -1);
        float textSize = typedArray.getDimension(R.styleable.overseas_edittext_styleable_textSize, -1f);
        // When both isPassword and isShowCloseImage are true the password branch wins and the
        // clear action is never wired.
        boolean isPassword = typedArray.getBoolean(R.styleable.overseas_edittext_styleable_isPassword, false);
        boolean isShowCloseImage = typedArray.getBoolean(R.styleable.overseas_edittext_styleable_isShowCloseImage, false);
        typedArray.recycle();

        // Inflated with attachToRoot false and then added, so the layout's root becomes the single
        // child of this ConstraintLayout.
        View itemView = LayoutInflater.from(context).inflate(R.layout.overseas_custom_edittext, this, false);
        addView(itemView);
        // findViewById searches this view's children, so these lookups only succeed after the
        // addView above.
        editText = findViewById(R.id.overseas_edittext_id);
        leftIconImg = findViewById(R.id.overseas_edittext_lefticon_img_id);
        rightIconCheckBox = findViewById(R.id.overseas_customedittext_righticon_checkbox_id);

        if (hint != null) editText.setHint(hint);
        // A true isPassword later replaces whatever inputType was set here.
        if (inputType != -1) editText.setInputType(inputType);
        if (imeOptions != -1) editText.setImeOptions(imeOptions);
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling
        // twice; for example 16sp at a scaled density of 2 arrives as 32 and stays 32px.
        if (textSize > 0) editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // An id of 0 hides the icon instead of leaving an empty slot.
        int leftIconId = ResourceUtils.INSTANCE.getDrawableId(context, leftIcon);
        if (leftIconId != 0) {
            leftIconImg.setImageResource(leftIconId);
        } else {
            leftIconImg.setVisibility(GONE);
        }

        if (isPassword) {
            // 默认隐藏密码，勾选右侧按钮时显示
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The transformation, not the input type alone, masks the characters; swapping it in
            // the listener is what shows or hides them.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            rightIconCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                editText.setTransformationMethod(isChecked
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Swapping the transformation can reset the cursor, so it is moved back to the end
                // of the text.
                editText.setSelection(editText.getText().length());
            });
        } else if (isShowCloseImage) {
            // 点击右侧按钮清空输入
            rightIconCheckBox.setOnClickListener(v -> editText.setText(""));
        } else {
            // With neither flag the right button is removed from layout entirely.
            rightIconCheckBox.setVisibility(GONE);
        }
    }

    /**
     * Exposes the inner EditText; changes made through it bypass this wrapper.
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * The text as typed, not trimmed.
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Disabling the view also stops input into the inner EditText.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        // The right button is disabled too, so a disabled field can neither be cleared nor have
        // its password revealed.
        rightIconCheckBox.setEnabled(enabled);
    }

    public boolean checkEmail() {
        // The untrimmed text is validated, so surrounding spaces reach the email rule unchanged.
        return showIfError(EditTextCheckUtils.Companion.checkEmail(getText()));
    }

    public boolean checkPwd() {
        return showIfError(EditTextCheckUtils.Companion.checkPassword(getText()));
    }

    /**
     * 两次输入的密码是否一致
     */
    public boolean checkPwdMatch(String confirmPwd) {
        // Exact, case-sensitive comparison of untrimmed texts; "abc " and "abc" do not match.
        if (getText().equals(confirmPwd)) {
            return true;
        }
        // Unlike the other checks, the message comes from a string resource rather than a
        // validator result.
        ToastUtils.INSTANCE.show(getResources().getString(R.string.overseas_passwords_donot_match));
        return false;
    }

    public boolean checkLeadCodeId() {
        return showIfError(EditTextCheckUtils.Companion.checkLeadCodeId(getText()));
    }

    public boolean checkLeadCodePwd() {
        return showIfError(EditTextCheckUtils.Companion.checkLeadCodePwd(getText()));
    }

    private boolean showIfError(ApiResult<Void> result) {
        // Shared by the validator-based checks; only isSuccess decides the outcome and the
        // result's other data is never read.
        if (result.isSuccess()) {
            return true;
        }
        ToastUtils.INSTANCE.show(result.msg);
        return false;
    }
}
