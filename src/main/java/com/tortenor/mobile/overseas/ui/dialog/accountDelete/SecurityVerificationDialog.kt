/*
 * Runs the second-step verification that must pass before an account is deleted, inside one dialog
 * with four panels: a channel chooser, an email captcha form, an image code form and a lead code
 * form. onCreate builds the channel list from the bound accounts and wires the clicks. The Next
 * button then reads currentViewId and chooseAccountType to decide whether to switch panels, start
 * Facebook or Google authorization, or send a verification request. Every request path ends in
 * handleVerifySuccess or handleVerifyFail. Those two hop to the main thread and either open
 * FinalTipDialog with the returned uuid, open a StateUnusualTip, or show a toast.
 */
package com.tortenor.mobile.overseas.ui.dialog.accountDelete

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.AccessToken
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.http.callback.ToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.adapter.VerifyChannelAdapter
import com.tortenor.mobile.overseas.ui.adapter.VerifyChannelOnItemClickListen
import com.tortenor.mobile.overseas.ui.dialog.SystemDiffTipDialog
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.entity.VerifyChannelItem
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.SolveZaCaptchaBean
import com.tortenor.mobile.overseas.ui.http.request.CaptchaVerifyBean
import com.tortenor.mobile.overseas.ui.http.request.FacebookCommonBean
import com.tortenor.mobile.overseas.ui.http.request.GoogleCommonBean
import com.tortenor.mobile.overseas.ui.http.request.ImageVerifyCodeBean
import com.tortenor.mobile.overseas.ui.http.request.LeadCodeVerifyBean
import com.tortenor.mobile.overseas.ui.http.request.VisitorVerifyBean
import com.tortenor.mobile.overseas.ui.listener.FacebookListener
import com.tortenor.mobile.overseas.ui.listener.GoogleListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.FacebookManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.GoogleManager
import com.tortenor.mobile.overseas.ui.static_.AccountDeleteStateUnusualViewId
import com.tortenor.mobile.overseas.ui.static_.AccountDeleteVerifyViewId
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.AuthorizationType
import com.tortenor.mobile.overseas.ui.static_.EmailCaptchaType
import com.tortenor.mobile.overseas.ui.static_.SystemDiffViewId
import com.tortenor.mobile.overseas.ui.view.GetCaptchaLayout
import com.tortenor.mobile.overseas.ui.widget.CustomEditText

/**
 * 账号注销二步验证弹框
 */
class SecurityVerificationDialog(activity: Activity, private val viewId: Int) : BaseDialog(activity) {

    /**
     * Starts as the constructor's viewId and is changed only by changeView. The Next button reads
     * it to pick its action, while viewId itself stays fixed for the one-time decisions in
     * onCreate and initData.
     */
    private var currentViewId = viewId

    //二步验证成功返回的uuid
    private var uuid: String? = null
    /**
     * Set in initData from the bound account whose type is EMAIL. It is used for the tip text, the
     * captcha request and the email verification bean. If no email account is bound it stays null.
     */
    private var email: String? = null
    /**
     * A value of -1 means no channel is selected. With -1 the Next button's inner when matches no
     * branch, so the tap does nothing. The value is set by the default-channel step in initData or
     * by a tap on a list item.
     */
    private var chooseAccountType = -1
    /**
     * Blocks overlapping image code requests. It is set true once a request is sent and reset in
     * both callbacks.
     */
    private var isImageRefresh = false

    private lateinit var verifyChannelIcon: ImageView
    private lateinit var verifyChannelTv: TextView
    private lateinit var refreshImg: ImageView
    private lateinit var captchaImg: ImageView
    private lateinit var emailTipTv: TextView
    private lateinit var moreIcon: ImageButton
    private lateinit var backBtn: Button
    private lateinit var nextBtn: Button
    private lateinit var verificationDialog: ConstraintLayout
    private lateinit var chooseVerifyChannelCl: ConstraintLayout
    private lateinit var verifyChannelCl: ConstraintLayout
    private lateinit var imageCodeVerifyCl: ConstraintLayout
    private lateinit var emailVerifyCl: ConstraintLayout
    private lateinit var leadCodeVerifyCl: ConstraintLayout
    private lateinit var captchaView: GetCaptchaLayout
    private lateinit var captchaEdit: CustomEditText
    private lateinit var leadCodeEdit: CustomEditText
    private lateinit var verifyChannelRv: RecyclerView
    private lateinit var refreshAnimation: Animation
    private lateinit var interpolator: LinearInterpolator
    private lateinit var channelClickListen: VerifyChannelOnItemClickListen
    private lateinit var verifyChannelAdapter: VerifyChannelAdapter
    private lateinit var fbListener: FacebookListener
    private lateinit var googleListener: GoogleListener
    /**
     * Filled in initData in the order of the bound accounts. The adapter shares this list, so the
     * positions passed to onItemClick index straight into it.
     */
    private val verifyChannelList: MutableList<VerifyChannelItem> = arrayListOf()

    /**
     * The order matters here. initView must run first because initData and initEvent write into
     * the views it looks up. changeView runs last, so the first panel appears only after data and
     * listeners exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountdelete_securityverification)
        initView()
        initData()
        initEvent()
        changeView(currentViewId)
        // The image code is fetched only when the dialog opens directly on the image code panel;
        // no other path in this class opens that panel.
        if (viewId == AccountDeleteVerifyViewId.IMAGE_CODE_VERIFY.id) {
            loadImageVerifyCode()
        }
    }

    /**
     * Looks up the chooser, email and image code widgets inside their own panel containers rather
     * than from the dialog root.
     */
    private fun initView() {
        verificationDialog = findViewById(R.id.overseas_securityverificationdialog_id)
        chooseVerifyChannelCl = findViewById(R.id.overseas_securityverificationdialog_chooseverifychannel_view_id)
        verifyChannelCl = chooseVerifyChannelCl.findViewById(R.id.overseas_chooseverifychannelview_channel_cl_id)
        verifyChannelIcon = chooseVerifyChannelCl.findViewById(R.id.overseas_chooseverifychannelview_channel_icon_id)
        verifyChannelTv = chooseVerifyChannelCl.findViewById(R.id.overseas_chooseverifychannelview_channel_tv_id)
        moreIcon = chooseVerifyChannelCl.findViewById(R.id.overseas_chooseverifychannelview_more_icon_id)
        verifyChannelRv = chooseVerifyChannelCl.findViewById(R.id.overseas_chooseverifychannelview_channel_rv_id)

        emailVerifyCl = findViewById(R.id.overseas_securityverificationdialog_emailverify_view_id)
        emailTipTv = emailVerifyCl.findViewById(R.id.overseas_usercenteremailverifyview_tip_tv_id)
        captchaView = emailVerifyCl.findViewById(R.id.overseas_usercenteremailverifyview_captcha_view_id)

        imageCodeVerifyCl = findViewById(R.id.overseas_securityverificationdialog_imagecodeverify_view_id)
        captchaEdit = imageCodeVerifyCl.findViewById(R.id.overseas_imagecodeverifyview_code_edit_id)
        captchaImg = imageCodeVerifyCl.findViewById(R.id.overseas_imagecodeverifyview_code_img_id)
        refreshImg = imageCodeVerifyCl.findViewById(R.id.overseas_imagecodeverifyview_refresh_img_id)

        leadCodeVerifyCl = findViewById(R.id.overseas_securityverificationdialog_leadcodeverify_view_id)
        leadCodeEdit = leadCodeVerifyCl.findViewById(R.id.overseas_usercenterleadcodeverifyview_leadcode_edit_id)

        backBtn = findViewById(R.id.overseas_securityverificationdialog_back_btn_id)
        nextBtn = findViewById(R.id.overseas_securityverificationdialog_next_btn_id)

        // With at most one bound account there is nothing to switch to, so the expand icon is
        // hidden but still takes up its layout space.
        if (AccountInfoManager.get().bindAccountList.size <= 1)moreIcon.visibility = View.INVISIBLE
    }

    /**
     * Builds one channel item per bound account of a listed type, then sets up the list, the
     * platform listeners, the refresh animation and the email tip.
     */
    private fun initData() {
        //渠道遍历
        for (account in AccountInfoManager.get().bindAccountList) {
            // Accounts without a type are skipped. Types not matched below add no item.
            val type = account.accountType ?: continue
            when (type) {
                AccountType.EMAIL.id -> {
                    addVerifyChannelItem(activity.getString(R.string.overseas_email_verify), R.drawable.overseas_icon_email, type)
                    email = account.account
                }
                AccountType.FACEBOOK.id -> addVerifyChannelItem(activity.getString(R.string.overseas_facebook_verify), AccountType.FACEBOOK.icon, type)
                AccountType.GOOGLE.id -> addVerifyChannelItem(activity.getString(R.string.overseas_google_verify), AccountType.GOOGLE.icon, type)
                AccountType.APPLE.id -> addVerifyChannelItem(activity.getString(R.string.overseas_appleid_verify), AccountType.APPLE.icon, type)
                AccountType.LEAD_CODE.id -> addVerifyChannelItem(activity.getString(R.string.overseas_leadcode_verify), R.drawable.overseas_icon_leadcode_transparent, type)
            }
        }
        // 渠道点击事件;
        channelClickListen = object : VerifyChannelOnItemClickListen {
            override fun onItemClick(position: Int) {
                // Copies the tapped item into the header row, closes the list and records its type
                // for the Next button.
                verifyChannelIcon.setImageDrawable(AppCompatResources.getDrawable(activity, verifyChannelList[position].icon))
                verifyChannelTv.text = verifyChannelList[position].channel
                verifyChannelRv.visibility = View.INVISIBLE
                chooseAccountType = verifyChannelList[position].type
            }
        }

        // Facebook/Google初始化;
        fbListener = object : FacebookListener {
            override fun authorizationSuccess(authorizationType: Int) {
                // Only authorizations started with the DELETE type lead to a server check. Any
                // other type is ignored.
                if (authorizationType == AuthorizationType.DELETE.id) { handleFacebookVerify() }
            }
        }
        googleListener = object : GoogleListener {
            override fun authorizationSuccess(authorizationType: Int) {
                if (authorizationType == AuthorizationType.DELETE.id) { handleGoogleVerify() }
            }
        }
        // Registers the listeners so that fbAuthorization and googleAuthorization, called from the
        // Next button, report back to handleFacebookVerify and handleGoogleVerify.
        FacebookManager.get().init(fbListener)
        GoogleManager.get().init(googleListener)

        //创建Recycler布局管理器
        verifyChannelRv.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        verifyChannelRv.isVerticalScrollBarEnabled = true
        verifyChannelRv.overScrollMode = View.OVER_SCROLL_ALWAYS
        //创建适配器
        verifyChannelAdapter = VerifyChannelAdapter(verifyChannelList, channelClickListen)
        verifyChannelRv.adapter = verifyChannelAdapter
        //默认第一个渠道
        if (viewId == AccountDeleteVerifyViewId.CHOOSE_VERIFY_CHANNEL.id) {
            // In chooser mode the first item becomes the default selection. This needs at least
            // one item in verifyChannelList, because index 0 is read directly.
            verifyChannelIcon.setImageDrawable(AppCompatResources.getDrawable(activity, verifyChannelList[0].icon))
            verifyChannelTv.text = verifyChannelList[0].channel
            chooseAccountType = verifyChannelList[0].type
        }

        // 刷新动画设置;
        refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.overseas_refresh_anim)
        interpolator = LinearInterpolator()
        refreshAnimation.interpolator = interpolator

        val emailTipStr = activity.getString(R.string.overseas_usercenter_emailverify_tip)
        // Fills the tip string's placeholder with the bound email address.
        emailTipTv.text = String.format(emailTipStr, email)
    }

    /**
     * Wires every click through SingleClickUtils. Only the Next and captcha handlers send network
     * requests, and they do so directly or through the verify methods below.
     */
    private fun initEvent() {
        // 领域点击 - 关闭渠道选择view;
        SingleClickUtils.onClick(verificationDialog) {
            if (verifyChannelRv.visibility == View.VISIBLE) verifyChannelRv.visibility = View.INVISIBLE
        }
        // 渠道更多点击;
        SingleClickUtils.onClick(moreIcon) {
            verifyChannelRv.visibility = View.VISIBLE
        }
        // 返回;
        SingleClickUtils.onClick(backBtn){
            cancel()
        }
        // 下一步按钮点击;
        SingleClickUtils.onClick(nextBtn) {
            // The outer when branches on the visible panel. For example, in the chooser with EMAIL
            // selected, the first tap switches to EMAIL_VERIFY. The next tap lands in the
            // EMAIL_VERIFY branch and submits only if checkCaptcha passes.
            when (currentViewId) {
                AccountDeleteVerifyViewId.CHOOSE_VERIFY_CHANNEL.id -> {
                    when (chooseAccountType) {
                        AccountType.EMAIL.id -> changeView(AccountDeleteVerifyViewId.EMAIL_VERIFY.id) //邮箱
                        // Facebook and Google do not verify here. They start the platform sign-in,
                        // and the result comes back through the listeners registered in initData.
                        AccountType.FACEBOOK.id -> FacebookManager.get().fbAuthorization(activity, AuthorizationType.DELETE.id)//Facebook
                        AccountType.GOOGLE.id -> GoogleManager.get().googleAuthorization(activity, AuthorizationType.DELETE.id)//Google
                        AccountType.VISITOR.id -> handleVisitorVerify()//游客
                        // The Apple channel does not verify in this dialog. It opens
                        // SystemDiffTipDialog with the DELETE view id instead.
                        AccountType.APPLE.id -> ThreadProxy.getInstance().runOnMainThread { SystemDiffTipDialog(activity, SystemDiffViewId.DELETE.id).show() }//Apple
                        AccountType.LEAD_CODE.id -> changeView(AccountDeleteVerifyViewId.LEAD_CODE_VERIFY.id) //引导码
                    }
                }
                AccountDeleteVerifyViewId.EMAIL_VERIFY.id -> { if (captchaView.checkCaptcha()) handleEmailVerify() }
                // The image code panel submits through the visitor verification request, using the
                // text typed into captchaEdit.
                AccountDeleteVerifyViewId.IMAGE_CODE_VERIFY.id -> handleVisitorVerify()
                AccountDeleteVerifyViewId.LEAD_CODE_VERIFY.id -> handleLeadCodeVerify()
            }
        }
        // 验证码获取点击
        SingleClickUtils.onClick(captchaView.captchaBtn) {
            // Requests an email captcha for the bound address, marked with the DELETE captcha type
            // so it applies to account deletion.
            val captchaRequest = SolveZaCaptchaBean().apply {
                userId = AccountInfoManager.get().userId
                token = AccountInfoManager.get().token
                account = email
                captchaType = EmailCaptchaType.DELETE.id
            }
            captchaView.getCaptcha(captchaRequest)
        }
        // 图像验证码刷新点击;
        SingleClickUtils.onClick(refreshImg) { loadImageVerifyCode() }
    }

    /**
     * Appends to verifyChannelList. It does not notify the adapter, so it is called only before
     * the adapter is created.
     */
    private fun addVerifyChannelItem(channel: String, icon: Int, type: Int) {
        val item = VerifyChannelItem(channel, icon, type)
        verifyChannelList.add(item)
    }

    /**
     * Shows the panel whose id matches and hides the other three; an id that matches none hides
     * all four. The parameter shadows the field, which is why the field is written through this.
     */
    private fun changeView(currentViewId: Int) {
        chooseVerifyChannelCl.visibility = if (currentViewId == AccountDeleteVerifyViewId.CHOOSE_VERIFY_CHANNEL.id) View.VISIBLE else View.GONE
        emailVerifyCl.visibility = if (currentViewId == AccountDeleteVerifyViewId.EMAIL_VERIFY.id) View.VISIBLE else View.GONE
        imageCodeVerifyCl.visibility = if (currentViewId == AccountDeleteVerifyViewId.IMAGE_CODE_VERIFY.id) View.VISIBLE else View.GONE
        leadCodeVerifyCl.visibility = if (currentViewId == AccountDeleteVerifyViewId.LEAD_CODE_VERIFY.id) View.VISIBLE else View.GONE

        // The two panels that send a final request show Confirm; the chooser and the image code
        // panel show Next.
        nextBtn.text = when (currentViewId) {
            AccountDeleteVerifyViewId.EMAIL_VERIFY.id, AccountDeleteVerifyViewId.LEAD_CODE_VERIFY.id -> activity.getString(R.string.overseas_confirm)
            else -> activity.getString(R.string.overseas_next)
        }
        this.currentViewId = currentViewId
    }

    /**
     * Fetches a new image code and shows it in captchaImg, spinning refreshImg until a callback
     * stops it.
     */
    private fun loadImageVerifyCode() {
        // A request is already running, so the tap is ignored.
        if (isImageRefresh)return
        val imageVerifyCodeBean = ImageVerifyCodeBean().apply {
            userId = AccountInfoManager.get().userId
            token = AccountInfoManager.get().token
        }
        ApiRequestManager.get().imageVerifyCode(imageVerifyCodeBean, object : ToastCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                ThreadProxy.getInstance().runOnMainThread {
                    // Takes the text after the first comma of the returned data and decodes it
                    // from Base64. If the data has no comma, index 1 does not exist and the lookup
                    // throws.
                    val base64Data = apiResult.data.toString().split(",").toTypedArray()[1]
                    val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                    val bitmap: Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    captchaImg.setImageBitmap(bitmap)
                    // The animation and the flag are reset only after the bitmap is set, so the
                    // next refresh is allowed only once the image is shown.
                    refreshImg.clearAnimation()
                    isImageRefresh = false
                }
            }

            override fun onError(apiResult: ApiResult<Any>) {
                refreshImg.clearAnimation()
                isImageRefresh = false
            }
        })
        // The spin and the busy flag are set right after the request is sent. Both callbacks undo
        // them.
        refreshImg.startAnimation(refreshAnimation)
        isImageRefresh = true
    }

    //////////////////////////////////////////// 注销账号验证（邮箱/Facebook/Google/游客/引导码）//////////////////////////////////////////////////////

    /** 游客二步验证。**/
    private fun handleVisitorVerify() {
        val visitorVerifyBean = VisitorVerifyBean().apply {
            userId = AccountInfoManager.get().userId
            token = AccountInfoManager.get().token
            verifyCode = captchaEdit.getEditText().text.toString()
        }
        // Each verify method shows the loading dialog before its request. Both callbacks close it
        // after handing the result to the shared success or fail handler.
        showLoadDialog()
        ApiRequestManager.get().visitorSecurityVerify(visitorVerifyBean, object : SilentCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                handleVerifySuccess(apiResult)
                cancelLoadDialog()
            }

            override fun onError(apiResult: ApiResult<Any>) {
                handleVerifyFail(apiResult)
                cancelLoadDialog()
            }
        })
    }

    /** 邮箱二步验证。**/
    private fun handleEmailVerify() {
        val codeBean = CaptchaVerifyBean().apply {
            account = email
            // Whitespace around the typed captcha is trimmed before sending.
            captcha = captchaView.captchaEditText.getEditText().text.toString().trim()
            userId = AccountInfoManager.get().userId
            token = AccountInfoManager.get().token
        }
        showLoadDialog()
        ApiRequestManager.get().solvezaSecurityVerify(codeBean, object : SilentCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                handleVerifySuccess(apiResult)
                cancelLoadDialog()
            }

            override fun onError(apiResult: ApiResult<Any>) {
                handleVerifyFail(apiResult)
                cancelLoadDialog()
            }
        })
    }

    /** 引导码二步验证。**/
    private fun handleLeadCodeVerify() {
        val leadCodeVerifyBean = LeadCodeVerifyBean().apply {
            userId = AccountInfoManager.get().userId
            token = AccountInfoManager.get().token
            // The trimmed lead code is sent as Base64 of its UTF-8 bytes with no line breaks. For
            // example, "ab" becomes "YWI=".
            yinjiCode = Base64.encodeToString(leadCodeEdit.text.toString().trim().toByteArray(), Base64.NO_WRAP)
        }
        showLoadDialog()
        ApiRequestManager.get().leadCodeSecurityVerify(leadCodeVerifyBean, object : SilentCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                handleVerifySuccess(apiResult)
                cancelLoadDialog()
            }

            override fun onError(apiResult: ApiResult<Any>) {
                handleVerifyFail(apiResult)
                cancelLoadDialog()
            }
        })
    }

    /** Facebook授权成功后账号安全校验**/
    private fun handleFacebookVerify() {
        // Runs after a Facebook DELETE authorization. It sends the Facebook user id and access
        // token for a server-side check.
        showLoadDialog()
        val facebookBean = FacebookCommonBean().apply {
            userId = AccountInfoManager.get().userId
            token = AccountInfoManager.get().token
            accountType = AccountType.FACEBOOK.id
            // Both values come through a safe call, so each is null when FacebookManager returns
            // no user info.
            fbUserId = FacebookManager.get().getFacebookUserInfo()?.userId
            accessToken = FacebookManager.get().getFacebookUserInfo()?.token
        }
        ApiRequestManager.get().accountSecurityVerify(facebookBean, object : SilentCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                TortenorLogger.d("Facebook授权账号安全校验成功")
                handleVerifySuccess(apiResult)
                cancelLoadDialog()
            }
            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("Facebook授权账号安全校验失败")
                handleVerifyFail(apiResult)
                cancelLoadDialog()
            }
        })
    }

    /** Google授权成功后账号安全校验**/
    private fun handleGoogleVerify() {
        // Runs after a Google DELETE authorization. It sends the ID token from GoogleManager for
        // the same account security check.
        showLoadDialog()
        val googleBean = GoogleCommonBean().apply {
            userId = AccountInfoManager.get().userId
            token = AccountInfoManager.get().token
            accountType = AccountType.GOOGLE.id
            idToken = GoogleManager.get().getGoogleIdToken()
        }
        ApiRequestManager.get().accountSecurityVerify(googleBean, object : SilentCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                TortenorLogger.d("Google授权账号安全校验成功")
                handleVerifySuccess(apiResult)
                cancelLoadDialog()
            }
            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("Google授权账号安全校验失败")
                handleVerifyFail(apiResult)
                cancelLoadDialog()
            }
        })
    }

    /** 二步验证 接口请求成功**/
    private fun handleVerifySuccess(apiResult: ApiResult<Any>) {
        // The response data, as a string, is stored as uuid and handed to FinalTipDialog. This
        // dialog then closes, so the next step runs in the new dialog.
        uuid = apiResult.data.toString()
        ThreadProxy.getInstance().runOnMainThread {
            FinalTipDialog(activity, uuid!!).show()
            cancel()
        }
    }

    /** 二步验证 接口请求失败**/
    private fun handleVerifyFail(apiResult: ApiResult<Any>) {
        // Codes 4500 and 4501 replace this dialog with a StateUnusualTip, showing the security
        // panel or the order panel. Any other code shows a toast and keeps this dialog open for
        // another try. For example, msg "Wrong code" with code 4001 shows "Wrong code(4001)".
        ThreadProxy.getInstance().runOnMainThread {
            when (apiResult.code) {
                // 账号安全异常
                4500 -> {
                    StateUnusualTip(activity, AccountDeleteStateUnusualViewId.SECURITY_UNUSUAL.id).show()
                    cancel()
                }
                // 订单异常
                4501 -> {
                    StateUnusualTip(activity, AccountDeleteStateUnusualViewId.ORDER_UNUSUAL.id).show()
                    cancel()
                }
                else -> ToastUtils.show(apiResult.msg + "(" + apiResult.code + ")")
            }
        }
    }

}
