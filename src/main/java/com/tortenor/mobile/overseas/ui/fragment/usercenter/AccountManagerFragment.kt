/*
 * Drives the user-centre screen that lists the player's linked sign-in accounts (e-mail, Facebook,
 * Google, Apple and, in the "jp" area, a lead code) and lets them bind or unbind each one.
 * onCreateView finds the rows and runs initView, initData and initEvent in that order: the rows
 * are drawn from AccountInfoManager's bind list and the server login config, the callbacks are
 * built, and then the click handlers that use those callbacks are attached. Facebook and Google go
 * through an authorization step in their managers, whose success callback sends the bind or unbind
 * request. Every success path updates AccountInfoManager, redraws the rows on the main thread and
 * notifies uiDataChangeListener and UiManagerImpl.
 */
package com.tortenor.mobile.overseas.ui.fragment.usercenter

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.dialog.AccountBindSuccessTipDialog
import com.tortenor.mobile.overseas.ui.dialog.AccountUnbindTipDialog
import com.tortenor.mobile.overseas.ui.dialog.BlueAccountBindDialog
import com.tortenor.mobile.overseas.ui.dialog.BlueAccountChangePwdDialog
import com.tortenor.mobile.overseas.ui.dialog.BlueAccountOperateDialog
import com.tortenor.mobile.overseas.ui.dialog.BlueAccountUnBindDialog
import com.tortenor.mobile.overseas.ui.dialog.LastAccountUnbindDialog
import com.tortenor.mobile.overseas.ui.dialog.LeadLoadBindDialog
import com.tortenor.mobile.overseas.ui.dialog.SystemDiffTipDialog
import com.tortenor.mobile.overseas.ui.entity.BindAccount
import com.tortenor.mobile.overseas.ui.fragment.usercenter.base.UserCenterBaseFragment
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.FacebookCommonBean
import com.tortenor.mobile.overseas.ui.http.request.GoogleCommonBean
import com.tortenor.mobile.overseas.ui.http.response.UnbindUserInfo
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.listener.AccountOperateDialogListener
import com.tortenor.mobile.overseas.ui.listener.BlueAccountOperateListener
import com.tortenor.mobile.overseas.ui.listener.FacebookListener
import com.tortenor.mobile.overseas.ui.listener.GoogleListener
import com.tortenor.mobile.overseas.ui.listener.UiDataChangeListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.FacebookManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.GoogleManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.AuthorizationType
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.static_.SystemDiffViewId
import com.tortenor.mobile.overseas.ui.utils.dp2px
import com.tortenor.mobile.overseas.ui.view.AccountInfoLayout
import java.lang.ref.WeakReference

/**
 * uiDataChangeListener is told about every bind or unbind so the rest of the user centre can
 * refresh; it is nullable only because of the no-argument constructor below.
 */
class AccountManagerFragment(private val uiDataChangeListener: UiDataChangeListener?) : UserCenterBaseFragment(uiDataChangeListener) {
    /**
     * The no-argument constructor is the one the framework uses when it re-creates a fragment;
     * since no listener can be passed that way, it logs and finishes the host activity instead of
     * showing a screen with no listener.
     */
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该${ContextUtils.get().activity}")
        ContextUtils.get().activity?.finish()
    }

    private lateinit var goBackBtn: ImageButton

    /**
     * Each AccountInfoLayout is one row: an info area with the bound account's text in emailTv,
     * plus a bind or unbind button that its show/hide methods switch between.
     */
    private lateinit var solveZaCl: AccountInfoLayout
    private lateinit var facebookCl: AccountInfoLayout
    private lateinit var appleCl: AccountInfoLayout
    private lateinit var googleCl: AccountInfoLayout
    private lateinit var leadCodeCl: AccountInfoLayout

    /**
     * Built in initData; both must exist before initEvent attaches clicks, because several click
     * handlers and dialogs are handed these objects.
     */
    private lateinit var accountOperateDialogListener: AccountOperateDialogListener
    private lateinit var blueAccountOperateListener: BlueAccountOperateListener
    /**
     * Each hold only the most recently opened dialog; a new click replaces the reference rather
     * than reusing the old dialog.
     */
    private var unBindDialog: AccountUnbindTipDialog? = null
    private var blueAccountChangePwdDialog: BlueAccountChangePwdDialog? = null

    /**
     * Kept as fields so the objects passed to the Facebook and Google managers are not only
     * reachable from those managers.
     */
    private lateinit var fbListener: FacebookListener
    private lateinit var googleListener: GoogleListener

    override fun getFragmentId(): FragmentId =
        FragmentId.UserCenterAccountManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without a parent, so the layout params in the root XML are not
        // applied against the container.
        val view = inflater.inflate(R.layout.overseas_fragment_accountmanager, null)
        goBackBtn = view.findViewById(R.id.overseas_accountmanagerfragment_back_img_id)
        solveZaCl = view.findViewById(R.id.overseas_accountmanagerfragment_blueaccount_cl_id)
        facebookCl = view.findViewById(R.id.overseas_accountmanagerfragment_facebook_cl_id)
        appleCl = view.findViewById(R.id.overseas_accountmanagerfragment_apple_cl_id)
        googleCl = view.findViewById(R.id.overseas_accountmanagerfragment_google_cl_id)
        leadCodeCl = view.findViewById(R.id.overseas_accountmanagerfragment_leadcode_cl_id)
        // The lead-code row shows no divider line.
        leadCodeCl.line.visibility = View.GONE
        initView()
        initData()
        initEvent()
        return view
    }

    /**
     * Fills the rows from the bind list and then decides which rows are visible; it must run after
     * the rows are found in onCreateView.
     */
    private fun initView() {
        // Whatever visibility is set here is reset by the lines further down, so for the lead-code
        // row only its bind-button state and "set" label last.
        if (sdkArea == "jp") {
            leadCodeCl.visibility = View.VISIBLE
            leadCodeCl.showBindBtn()
            leadCodeCl.bindBtn.text = activity?.getString(R.string.overseas_set)
        } else {
            leadCodeCl.visibility = View.GONE
        }
        solveZaCl.showBindBtn()
        googleCl.showBindBtn()
        facebookCl.showBindBtn()
        // Filling the rows before hiding them keeps each row's bound text in emailTv; the Apple
        // check below relies on that text to decide whether to show the Apple row.
        showAllAccountBindView()
        // Every row starts hidden, and only rows named by the server config are shown again. For
        // example, a config listing EMAIL and GOOGLE ids shows just those two rows.
        solveZaCl.visibility = View.GONE
        facebookCl.visibility = View.GONE
        googleCl.visibility = View.GONE
        appleCl.visibility = View.GONE
        leadCodeCl.visibility = View.GONE
        // Without a server config, or with mail-only login, only the e-mail account is shown
        if (UiManagerImpl.get().sdkServerConfig?.onlyMail != false){
            solveZaCl.visibility = View.VISIBLE
        }else{
            UiManagerImpl.get().sdkServerConfig?.loginAccountTypes?.forEach { loginAccountType ->
                if (loginAccountType.toInt() == AccountType.EMAIL.id) {
                    solveZaCl.visibility = View.VISIBLE
                } else if (loginAccountType.toInt() == AccountType.FACEBOOK.id) {
                    facebookCl.visibility = View.VISIBLE
                } else if (loginAccountType.toInt() == AccountType.GOOGLE.id) {
                    googleCl.visibility = View.VISIBLE
                } else if (loginAccountType.toInt() == AccountType.LEAD_CODE.id) {
                    // A LEAD_CODE entry only shows the row in the "jp" area.
                    if (sdkArea == "jp") {
                        leadCodeCl.visibility = View.VISIBLE
                    }
                }else if (loginAccountType.toInt() ==AccountType.APPLE.id){
                    // An Apple row appears only when the config lists Apple and an Apple account
                    // is already bound, since only setAccountBindInfo fills appleCl.emailTv; the
                    // screen never offers an Apple bind.
                    if (!appleCl.emailTv.text.isNullOrEmpty()) {
                        appleCl.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Builds the platform callbacks and the two dialog listeners; the managers must receive their
     * listeners here before any bind or unbind click can start an authorization.
     */
    private fun initData() {
        // The callbacks go to long-lived manager objects, so they reach the fragment through a
        // weak reference and drop results once it is gone or no longer added, instead of touching
        // views of a detached fragment.
        val fragmentRef = WeakReference(this)
        fbListener = object : FacebookListener {
            override fun authorizationSuccess(authorizationType: Int) {
                val fragment = fragmentRef.get() ?: return
                if (!fragment.isAdded) return
                // The same callback serves both flows; the authorization type passed when starting
                // (BIND from a bind button, UNBIND from handleAccountUnBind) chooses the follow-up
                // request.
                if (authorizationType == AuthorizationType.BIND.id) {
                    fragment.handleFbAccountBind()
                } else if (authorizationType == AuthorizationType.UNBIND.id) {
                    fragment.handleFbAccountUnBind()
                }
            }
        }
        googleListener = object : GoogleListener {
            override fun authorizationSuccess(authorizationType: Int) {
                val fragment = fragmentRef.get() ?: return
                if (!fragment.isAdded) return
                if (authorizationType == AuthorizationType.BIND.id) {
                    fragment.handleGoogleAccountBind()
                } else if (authorizationType == AuthorizationType.UNBIND.id) {
                    fragment.handleGoogleAccountUnBind()
                }
            }
        }
        FacebookManager.get().init(fbListener)
        GoogleManager.get().init(googleListener)
        // Shared by the e-mail bind, unbind-tip, last-account and e-mail unbind dialogs, which
        // report back through these methods.
        accountOperateDialogListener = object : AccountOperateDialogListener {
            override fun bindSuccess(userInfo: UserInfo) {
                handleAccountBindSuccess(userInfo)
            }

            override fun unBindSuccess(accountType: Int, unbindUserInfo: UnbindUserInfo?) {
                handleAccountUnBindSuccess(accountType, unbindUserInfo)
            }

            // Called after the extra last-account confirmation, so it goes straight to the unbind
            // flow without checking the count again.
            override fun unBindLastConfirm(accountType: Int) {
                handleAccountUnBind(accountType)
            }

            override fun unBindConfirm(accountType: Int) {
                // If the account being removed is the only one bound, an extra
                // LastAccountUnbindDialog is shown first; with two or more accounts the unbind
                // starts at once.
                if (AccountInfoManager.get().bindAccountList.size == 1) {
                    val lastAccountUnbindDialog = LastAccountUnbindDialog(
                        activity!!,
                        accountOperateDialogListener,
                        accountType
                    )
                    lastAccountUnbindDialog.show()
                } else {
                    handleAccountUnBind(accountType)
                }
            }
        }
        // Actions from the e-mail account's pop-up menu: changing the password and unbinding, both
        // keyed by the address shown in the e-mail row.
        blueAccountOperateListener = object : BlueAccountOperateListener {
            override fun changePwd() {
                blueAccountChangePwdDialog = BlueAccountChangePwdDialog(
                    requireActivity(),
                    solveZaCl.emailTv.text.toString()
                )
                blueAccountChangePwdDialog!!.show()
            }

            // The tip text is built from a format string with two arguments: the platform name and
            // the bound address.
            override fun unBind() {
                val tips = String.format(
                    resources.getString(R.string.overseas_accountunbinddialog_accountinfo),
                    resources.getString(R.string.overseas_solveza), solveZaCl.emailTv.text
                )
                unBindDialog = AccountUnbindTipDialog(
                    requireActivity(), accountOperateDialogListener,
                    AccountType.EMAIL.id, tips
                )
                unBindDialog!!.show()
            }
        }
    }


    /**
     * Attaches every click handler through SingleClickUtils; the back button just pops this
     * fragment off the parent back stack.
     */
    private fun initEvent() {
        SingleClickUtils.onClick(goBackBtn) {
            parentFragmentManager.popBackStack()
        }
        // Binding e-mail uses an in-app dialog; on success it reports through
        // accountOperateDialogListener.bindSuccess.
        SingleClickUtils.onClick(solveZaCl.bindBtn) {
            val activity = ContextUtils.get().activity
            if (activity != null) {
                val blueAccountBindDialog:BlueAccountBindDialog = BlueAccountBindDialog(
                    activity, accountOperateDialogListener)
                blueAccountBindDialog.show()
            }
        }
        // A Facebook or Google bind only starts the platform authorization; the server bind
        // request is sent later from fbListener or googleListener when authorization succeeds.
        SingleClickUtils.onClick(facebookCl.bindBtn) {
            if (activity != null) FacebookManager.get()
                .fbAuthorization(requireActivity(), AuthorizationType.BIND.id)
        }
        SingleClickUtils.onClick(googleCl.bindBtn) {
            if (activity != null) GoogleManager.get()
                .googleAuthorization(requireActivity(), AuthorizationType.BIND.id)
        }
        SingleClickUtils.onClick(leadCodeCl.bindBtn) {
            val leadLoadBindDialog = if (activity == null) null else LeadLoadBindDialog(
                requireActivity()
            )
            leadLoadBindDialog?.show()
        }
        // Tapping the e-mail row's info area opens the change-password/unbind menu positioned
        // under the address.
        SingleClickUtils.onClick(solveZaCl.infoCl) {
            showBlueAccountOperateDialog()
        }
        SingleClickUtils.onClick(facebookCl.infoCl) {
            // The Facebook, Apple and Google rows open the unbind tip only while their skipBtn is
            // visible, and otherwise ignore the tap; the tip's confirm button leads to
            // unBindConfirm.
            if (facebookCl.skipBtn.visibility == View.VISIBLE) {
                val tips = String.format(
                    resources.getString(R.string.overseas_accountunbinddialog_accountinfo),
                    resources.getString(R.string.overseas_facebook), facebookCl.emailTv.text
                )
                ContextUtils.get().activity?.let {
                    unBindDialog = AccountUnbindTipDialog(
                        it, accountOperateDialogListener,
                        AccountType.FACEBOOK.id, tips
                    )
                    unBindDialog?.show()
                }
            }
        }
        SingleClickUtils.onClick(appleCl.infoCl) {
            if (appleCl.skipBtn.visibility == View.VISIBLE) {
                val tips = String.format(
                    resources.getString(R.string.overseas_accountunbinddialog_accountinfo),
                    resources.getString(R.string.overseas_apple), appleCl.emailTv.text
                )
                ContextUtils.get().activity?.let {
                    unBindDialog = AccountUnbindTipDialog(
                        it, accountOperateDialogListener,
                        AccountType.APPLE.id, tips
                    )
                    unBindDialog?.show()
                }
            }
        }
        SingleClickUtils.onClick(googleCl.infoCl) {
            if (googleCl.skipBtn.visibility == View.VISIBLE) {
                val tips = String.format(
                    resources.getString(R.string.overseas_accountunbinddialog_accountinfo),
                    resources.getString(R.string.overseas_google), googleCl.emailTv.text
                )
                ContextUtils.get().activity?.let {
                    unBindDialog = AccountUnbindTipDialog(
                        it, accountOperateDialogListener,
                        AccountType.GOOGLE.id, tips
                    )
                    unBindDialog?.show()
                }
            }
        }
    }

    /**
     * Draws every bound account into its row, then applies the one-account rule from
     * hideFinalBindBtn when exactly one account is bound.
     */
    private fun showAllAccountBindView() {
        for (account in AccountInfoManager.get().bindAccountList) {
            setAccountBindInfo(account)
        }
        if (AccountInfoManager.get().bindAccountList.size == 1) {
            val accountType = AccountInfoManager.get().bindAccountList[0].accountType
            if (accountType != null) {
                hideFinalBindBtn(accountType)
            }
        }
    }

    /**
     * Writes one bound account into its row; account types that match no row are ignored.
     */
    private fun setAccountBindInfo(accountInfo: BindAccount) {
        if (accountInfo.accountType == AccountType.EMAIL.id) {
            solveZaCl.showInfoCl()
            solveZaCl.emailTv.text = accountInfo.account
            // Only the e-mail row switches to its unbind button here; the other rows get theirs
            // from showAllUnBindBtn or hideFinalBindBtn.
            solveZaCl.showUnBindBtn()
        } else if (accountInfo.accountType == AccountType.FACEBOOK.id) {
            facebookCl.showInfoCl()
            facebookCl.emailTv.text = accountInfo.account
        } else if (accountInfo.accountType == AccountType.APPLE.id) {
            // The Apple row is made visible here because it stays hidden unless an Apple account
            // is bound.
            appleCl.visibility = View.VISIBLE
            appleCl.showInfoCl()
            appleCl.emailTv.text = accountInfo.account
        } else if (accountInfo.accountType == AccountType.GOOGLE.id) {
            googleCl.showInfoCl()
            googleCl.emailTv.text = accountInfo.account
        } else if (accountInfo.accountType == AccountType.LEAD_CODE.id) {
            // A bound lead code keeps its bind button and only relabels it from "set" to "change".
            leadCodeCl.bindBtn.text = activity?.getString(R.string.overseas_change)
        }
    }

    /**
     * Resets one row to its unbound state after an unbind; the Apple row is hidden again, since it
     * can't be bound from this screen.
     */
    private fun showUnAccountBindView(accountType: Int) {
        if (accountType == AccountType.EMAIL.id) {
            solveZaCl.emailTv.text = ""
            solveZaCl.showBindBtn()
        } else if (accountType == AccountType.FACEBOOK.id) {
            facebookCl.emailTv.text = ""
            facebookCl.showBindBtn()
        } else if (accountType == AccountType.APPLE.id) {
            appleCl.emailTv.text = ""
            appleCl.showBindBtn()
            appleCl.visibility = View.GONE
        } else if (accountType == AccountType.GOOGLE.id) {
            googleCl.emailTv.text = ""
            googleCl.showBindBtn()
        }
    }

    /**
     * Used when two or more accounts are bound, so every bound row offers unbind.
     */
    private fun showAllUnBindBtn() {
        for (account in AccountInfoManager.get().bindAccountList) {
            if (account.accountType == AccountType.EMAIL.id) {
                solveZaCl.showUnBindBtn()
            } else if (account.accountType == AccountType.FACEBOOK.id) {
                facebookCl.showUnBindBtn()
            } else if (account.accountType == AccountType.APPLE.id) {
                appleCl.showUnBindBtn()
            } else if (account.accountType == AccountType.GOOGLE.id) {
                googleCl.showUnBindBtn()
            }
        }
    }

    /**
     * Applied to the single remaining account. Facebook, Apple and Google rows hide their unbind
     * button, while the e-mail row shows its button.
     */
    private fun hideFinalBindBtn(accountType: Int) {
        if (accountType == AccountType.EMAIL.id) {
            solveZaCl.showUnBindBtn()
        } else if (accountType == AccountType.FACEBOOK.id) {
            facebookCl.hideUnBindBtn()
        } else if (accountType == AccountType.APPLE.id) {
            appleCl.hideUnBindBtn()
        } else if (accountType == AccountType.GOOGLE.id) {
            googleCl.hideUnBindBtn()
        }
    }

    /**
     * Builds the e-mail account menu and places it with absolute offsets; it returns without
     * showing anything if the fragment has no activity.
     */
    private fun showBlueAccountOperateDialog() {
        val activity = this.activity ?: return
        val blueAccountOperateDialog =
            BlueAccountOperateDialog(activity, blueAccountOperateListener)
        blueAccountOperateDialog.setCanceledOnTouchOutside(true)
        val window = blueAccountOperateDialog.window
        // With TOP|LEFT gravity, the x and y set below are measured from the window's top-left
        // corner.
        window?.setGravity(Gravity.TOP or Gravity.LEFT)
        val layoutParams = window?.attributes
        // Place the dialog just below the e-mail text, right-aligned with it
        val location = IntArray(2)
        solveZaCl.emailTv.getLocationOnScreen(location)
        val emailLength = solveZaCl.emailTv.right - solveZaCl.emailTv.left
        val dialogWidth = dp2px(166f).toInt()
        // Both branches give location[0] + emailLength + 40 - dialogWidth. Example: text at x=100
        // and 200 px wide, dialog 332 px wide gives 100 + 240 - 332 = 8, so the dialog's right
        // edge sits 40 px past the end of the text.
        layoutParams?.x =
            if (emailLength + 40 > dialogWidth) location[0] + emailLength + 40 - dialogWidth else location[0] - (dialogWidth - (emailLength + 40))
        // The menu's top is 10 px below the text's bottom. Example: text top at y=500 and 48 px
        // tall gives y=558.
        layoutParams?.y =
            location[1] + (solveZaCl.emailTv.bottom - solveZaCl.emailTv.top) + 10
        blueAccountOperateDialog.show()
    }

    /**
     * Runs after a successful Facebook authorization: sends the SDK user id and token with the
     * Facebook user id and access token from FacebookManager to the bind endpoint.
     */
    private fun handleFbAccountBind() {
        val fbParams = FacebookCommonBean()
        fbParams.userId = AccountInfoManager.get().userId
        fbParams.token = AccountInfoManager.get().token
        fbParams.accountType = AccountType.FACEBOOK.id
        fbParams.fbUserId = FacebookManager.get().getFacebookUserInfo()?.userId
        fbParams.accessToken =FacebookManager.get().getFacebookUserInfo()?.token
        // The loading dialog opened here is closed on every path, in finally on success and
        // directly in onError.
        uiListener?.showLoadDialog()
        ApiRequestManager.get()
            .accountBind(fbParams, object : ApiResultToastCallback<UserInfo>(UserInfo::class.java) {
                override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                    try {
                        TortenorLogger.d("Facebook账号${apiResult.data?.account}绑定成功")
                        // A success result with no data throws here; the catch turns that into a
                        // server-data-error toast and a crash report instead of a crash.
                        handleAccountBindSuccess(apiResult.data!!)
                    } catch (e: Exception) {
                        ToastUtils.show(getString(R.string.overseas_server_data_error))
                        e.printStackTrace()
                        CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                    } finally {
                        uiListener?.cancelLoadDialog()
                    }
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    TortenorLogger.e("Facebook账号绑定失败，${apiResult.code}", apiResult.msg)
                    uiListener?.cancelLoadDialog()
                }
            })
    }

    /**
     * The Google counterpart of handleFbAccountBind, sending the Google id token instead of a user
     * id and access token.
     */
    private fun handleGoogleAccountBind() {
        val googleParams = GoogleCommonBean()
        googleParams.userId = AccountInfoManager.get().userId
        googleParams.token = AccountInfoManager.get().token
        googleParams.accountType = AccountType.GOOGLE.id
        googleParams.idToken = GoogleManager.get().getGoogleIdToken()
        uiListener?.showLoadDialog()
        ApiRequestManager.get()
            .accountBind(googleParams, object : ApiResultToastCallback<UserInfo>(UserInfo::class.java) {
                override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                    try {
                        TortenorLogger.d("Google账号${apiResult.data?.account}绑定成功")
                        handleAccountBindSuccess(apiResult.data!!)
                    } catch (e: Exception) {
                        ToastUtils.show(getString(R.string.overseas_server_data_error))
                        e.printStackTrace()
                        CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                    } finally {
                        uiListener?.cancelLoadDialog()
                    }
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    TortenorLogger.e("Google账号绑定失败，${apiResult.code}", apiResult.msg)
                    uiListener?.cancelLoadDialog()
                }
            })
    }

    /**
     * Shared end of every bind (e-mail dialog, Facebook, Google): stores the new account, redraws
     * on the main thread, then updates the login info and notifies listeners.
     */
    private fun handleAccountBindSuccess(userInfo: UserInfo) {
        val bindAccount = BindAccount()
        bindAccount.userId = AccountInfoManager.get().userId
        bindAccount.accountType = userInfo.accountType
        bindAccount.account = userInfo.account
        // The account is added before the UI block so the count checks inside it include the new
        // binding.
        AccountInfoManager.get().addBindAccount(bindAccount)
        // The view changes are handed to the main thread because callers may arrive on a network
        // thread; the lines after this block run on the calling thread.
        ThreadProxy.getInstance().runOnMainThread {
            try {
                // With two or more accounts every row can unbind; with one, the single account
                // gets the one-account rule. Reading element 0 of an empty list would throw, and
                // the catch reports that rather than crashing.
                if (AccountInfoManager.get().bindAccountList.size >= 2) {
                    showAllUnBindBtn()
                } else {
                    val accountType = AccountInfoManager.get().bindAccountList[0].accountType
                    if (accountType != null) {
                        hideFinalBindBtn(accountType)
                    }
                }
            } catch (e: Exception) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
            ContextUtils.get().activity?.let {
                AccountBindSuccessTipDialog(it, userInfo.accountType).show()
            }
            // The row is filled last, after the success tip dialog has been opened.
            setAccountBindInfo(bindAccount)
        }
        AccountInfoManager.get().updateLoginAccountInfo(userInfo)
        uiDataChangeListener?.dataChange()
        uiDataChangeListener?.changeUserInfo()
        UiManagerImpl.get().notifyDataPropertiesChange()
    }

    /**
     * Starts the unbind for one account type. E-mail opens its own unbind dialog; Facebook and
     * Google first re-run authorization with UNBIND, and their listener then sends the request.
     * Apple only shows a SystemDiffTipDialog and sends no request.
     */
    private fun handleAccountUnBind(accountType: Int) {
        try {
            if (accountType == AccountType.EMAIL.id){
                ContextUtils.get().activity?.let {
                    val  blueAccountUnBindDialog:BlueAccountUnBindDialog = BlueAccountUnBindDialog(it, solveZaCl.emailTv.text.toString(), accountOperateDialogListener)
                    blueAccountUnBindDialog.show()
                }
            }else if (accountType == AccountType.FACEBOOK.id) {
                ContextUtils.get().activity?.let {
                    FacebookManager.get().fbAuthorization(it, AuthorizationType.UNBIND.id)
                }
            } else if (accountType == AccountType.GOOGLE.id) {
                ContextUtils.get().activity?.let {
                    GoogleManager.get()
                        .googleAuthorization(it, AuthorizationType.UNBIND.id)
                }

            } else if (accountType == AccountType.APPLE.id) {
                ContextUtils.get().activity?.let {
                    SystemDiffTipDialog(it, SystemDiffViewId.UNBIND.id).show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            ContextUtils.get().activity?.finish()
        }

    }

    /**
     * Runs after a successful Facebook authorization with UNBIND; it builds the same parameters as
     * the bind request but calls the unbind endpoint.
     */
    private fun handleFbAccountUnBind() {
        val fbParams = FacebookCommonBean()
        fbParams.userId = AccountInfoManager.get().userId
        fbParams.token = AccountInfoManager.get().token
        fbParams.accountType = AccountType.FACEBOOK.id
        fbParams.fbUserId = FacebookManager.get().getFacebookUserInfo()?.userId
        fbParams.accessToken =FacebookManager.get().getFacebookUserInfo()?.token
        uiListener?.showLoadDialog()
        ApiRequestManager.get()
            .accountUnBind(fbParams, object : ApiResultToastCallback<UnbindUserInfo>(UnbindUserInfo::class.java) {
                override fun onSuccess(apiResult: ApiResult<UnbindUserInfo>) {
                    try {
                        TortenorLogger.d("Facebook账号解绑成功")
                        // Unbind results carry the user info that becomes the login account after
                        // this removal; missing data is caught like the bind case.
                        handleAccountUnBindSuccess(AccountType.FACEBOOK.id, apiResult.data!!)
                    } catch (e: Exception) {
                        ToastUtils.show(getString(R.string.overseas_server_data_error))
                        e.printStackTrace()
                        CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                    } finally {
                        uiListener?.cancelLoadDialog()
                    }
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    // A result that reaches onError but reports isSuccess is treated as a
                    // completed unbind without user info, so the current login account is left as
                    // it is unless its user id is also null.
                    if (apiResult.isSuccess) {
                        handleAccountUnBindSuccess(AccountType.FACEBOOK.id, null)
                        uiListener?.cancelLoadDialog()
                    } else {
                        TortenorLogger.e("Facebook账号解绑失败，${apiResult.code}", apiResult.msg)
                        uiListener?.cancelLoadDialog()
                    }
                }
            })
    }

    /**
     * The Google counterpart of handleFbAccountUnBind, using the Google id token.
     */
    private fun handleGoogleAccountUnBind() {
        val googleParams = GoogleCommonBean()
        googleParams.userId = AccountInfoManager.get().userId
        googleParams.token = AccountInfoManager.get().token
        googleParams.accountType = AccountType.GOOGLE.id
        googleParams.idToken = GoogleManager.get().getGoogleIdToken()
        uiListener?.showLoadDialog()
        ApiRequestManager.get()
            .accountUnBind(googleParams, object : ApiResultToastCallback<UnbindUserInfo>(UnbindUserInfo::class.java) {
                override fun onSuccess(apiResult: ApiResult<UnbindUserInfo>) {
                    try {
                        TortenorLogger.d("Google账号解绑成功")
                        handleAccountUnBindSuccess(AccountType.GOOGLE.id, apiResult.data!!)
                    } catch (e: Exception) {
                        ToastUtils.show(getString(R.string.overseas_server_data_error))
                        e.printStackTrace()
                        CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                    } finally {
                        uiListener?.cancelLoadDialog()
                    }
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    if (apiResult.isSuccess) {
                        handleAccountUnBindSuccess(AccountType.GOOGLE.id, null)
                        uiListener?.cancelLoadDialog()
                    } else {
                        TortenorLogger.e("Google账号解绑失败，${apiResult.code}", apiResult.msg)
                        uiListener?.cancelLoadDialog()
                    }
                }
            })
    }


    /**
     * Shared end of every unbind: removes the account locally, repoints the current login account,
     * redraws on the main thread and notifies listeners.
     */
    private fun handleAccountUnBindSuccess(accountType: Int, unbindUserInfo: UnbindUserInfo?) {
        ToastUtils.show(activity?.getString(R.string.overseas_unbind_account_success))
        AccountInfoManager.get().deleteUnbindAccount(accountType)
        val currentUserInfo = AccountInfoManager.get().currentUserInfo
        if (AccountInfoManager.get().bindAccountList.isNotEmpty()) {
            // The current login info is replaced only when the server's remaining account belongs
            // to the same user id. Example: if both ids are 42 and the server returns type GOOGLE,
            // the current info becomes that Google account and is saved; a null type becomes 0.
            if (currentUserInfo?.userId == unbindUserInfo?.userId) {
                currentUserInfo?.accountType = unbindUserInfo?.accountType ?: 0
                currentUserInfo?.account = unbindUserInfo?.account
                currentUserInfo?.let {
                    AccountInfoManager.get().updateLoginAccountInfo(it)
                }
            }
        } else {
            // With no accounts left the account type is cleared to 0 in memory only;
            // updateLoginAccountInfo is not called on this path.
            currentUserInfo?.accountType = 0
        }
        ThreadProxy.getInstance().runOnMainThread {
            // If one account is left, the one-account rule is applied to it before the removed row
            // is reset.
            if (AccountInfoManager.get().bindAccountList.size == 1) {
                val remainingAccountType = AccountInfoManager.get().bindAccountList[0].accountType
                if (remainingAccountType != null) {
                    hideFinalBindBtn(remainingAccountType)
                }
            }
            showUnAccountBindView(accountType)
        }
        // Listeners are notified from the calling thread, possibly before the main-thread redraw
        // above has run.
        uiDataChangeListener?.dataChange()
        uiDataChangeListener?.changeUserInfo()
        UiManagerImpl.get().notifyDataPropertiesChange()
    }
}
