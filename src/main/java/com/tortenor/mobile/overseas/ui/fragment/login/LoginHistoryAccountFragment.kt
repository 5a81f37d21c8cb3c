/*
 * Lets the user pick one of the saved recent accounts and log back in with it. On creation it
 * copies the account manager's recent-account list, shows the first entry, and fills a drop-down
 * popup whose adapter is built over that copy. Logging in takes two requests in order: a token
 * refresh with the stored refresh token, then an auto-login with the new token. Token error codes
 * from either request remove the account and switch to the index login screen. When the fragment
 * is shown again and the selected user id differs from the one last drawn, the account row is
 * redrawn.
 */
package com.tortenor.mobile.overseas.ui.fragment.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.ListPopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.adapter.HistoryAccountListAdapter
import com.tortenor.mobile.overseas.ui.fragment.base.BaseFragment
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.AutoLoginBean
import com.tortenor.mobile.overseas.ui.http.request.TokenRefreshBean
import com.tortenor.mobile.overseas.ui.http.response.TokenRefreshResp
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.utils.dp2px
import com.tortenor.mobile.overseas.ui.view.TitleLayout
import com.tortenor.mobile.overseas.ui.static_.ErrorCode

class LoginHistoryAccountFragment(uiListener: UiListener?) : BaseFragment(uiListener) {
    private lateinit var titleLayout: TitleLayout

    // 登录栏
    lateinit var loginHistoryView: ConstraintLayout
    private lateinit var pullDownIcon: ImageView
    lateinit var historyAccountText: TextView
    lateinit var historyAccountIcon: ImageView

    // 其他登录方式栏
    private lateinit var otherLoginWay: ConstraintLayout

    // 登录
    private lateinit var loginBtn: Button

    // 下拉列表
    private var popupWindow: ListPopupWindow? = null
    private lateinit var adapter: HistoryAccountListAdapter

    /**
     * Local copy of the recent accounts, handed to the adapter. Every removal here is followed by
     * navigation away or by notifyDataSetChanged.
     */
    private val historyAccountList = mutableListOf<UserInfo>()
    /**
     * The selected account; its ids and tokens feed both the refresh request and the login
     * request.
     */
    private var nowHistoryUser: UserInfo? = null

    /**
     * User id last drawn by changeAccountInfoView. onHiddenChanged compares it with nowHistoryUser
     * to decide whether the row is stale.
     */
    private var historyAccountId: Long? = 0L

    /**
     * While true, listDownOnClick refuses to open the popup.
     */
    private var isRefreshing = false

    /**
     * Height in dp, converted to pixels in initView and used as the popup's fixed height.
     */
    private val POPUP_WINDOW_MAX_HEIGHT: Float = 135f

    override fun getFragmentId(): FragmentId {
        return FragmentId.LoginHistoryAccount
    }

    /**
     * The framework recreates fragments through the no-arg constructor. With no listener every
     * uiListener call would do nothing, so the current activity is finished.
     */
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该${ContextUtils.get().activity}")
        ContextUtils.get().activity?.finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.overseas_fragment_userhistory, container, false)

        titleLayout = view.findViewById(R.id.overseas_historyloginfragment_title_tv_id)

        loginHistoryView = view.findViewById(R.id.overseas_historyloginfragment_account_cl_id)
        pullDownIcon = view.findViewById(R.id.overseas_historyloginfragment_pulldown_icon_id)
        historyAccountText = view.findViewById(R.id.overseas_historyloginfragment_account_tv_id)
        historyAccountIcon = view.findViewById(R.id.overseas_historyloginfragment_account_icon_id)

        otherLoginWay = view.findViewById(R.id.overseas_historyloginfragment_otherlogin_cl_id)

        loginBtn = view.findViewById(R.id.overseas_historyloginfragment_sure_btn_id)

        // Order matters: initView creates popupWindow, then initData attaches the adapter and sets
        // modal on it, then initEvent registers listeners on it. All three use the views bound
        // above.
        initView()
        initData()
        initEvent()

        return view
    }

    private fun initView() {
        // With no context the popup stays null, and every later popupWindow?. call is skipped.
        popupWindow = context?.let { ListPopupWindow(it) }
        popupWindow?.height = dp2px(POPUP_WINDOW_MAX_HEIGHT).toInt()
        popupWindow?.setBackgroundDrawable(
            AppCompatResources.getDrawable(
                requireActivity(),
                R.color.overseas_transparent
            )
        )
    }

    private fun initData() {

        try {
            val lastEightAccountList = AccountInfoManager.get().lastEightAccountList
            // The copy is taken under the source list's own lock, so it cannot interleave with
            // other code that synchronizes on the same list.
            synchronized(lastEightAccountList) { historyAccountList.addAll(lastEightAccountList) }
            // An empty history makes this index throw. The catch reports the exception and
            // finishes the activity.
            nowHistoryUser = historyAccountList[0]

            changeAccountInfoView()

            attachDataSource()
            popupWindow?.isModal = true
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
            activity?.finish()
        }
    }

    private fun initEvent() {
        // Item clicks update only the text. The icon and historyAccountId follow in
        // changeAccountInfoView, which runs from the dismiss listener on every dismissal,
        // including the ones in onStop and deleteHistoryAccount.
        popupWindow?.setOnItemClickListener { _, _, position, _ ->
            nowHistoryUser = adapter.date[position]
            historyAccountText.text = nowHistoryUser?.account
            popupWindow?.dismiss()
        }
        popupWindow?.setOnDismissListener {
            changeAccountInfoView()
        }
        SingleClickUtils.onClick(titleLayout.rightCloseBtn) {
            activity?.finish()
        }
        SingleClickUtils.onClick(otherLoginWay) {
            uiListener?.gotoFragment(FragmentId.LoginIndex)
        }
        SingleClickUtils.onClick(pullDownIcon) {
            listDownOnClick()
        }
        // The load dialog opened here is closed by whichever refresh or login callback ends the
        // flow.
        SingleClickUtils.onClick(loginBtn) {
            uiListener?.showLoadDialog()
            refreshToken()
        }
    }

    private fun listDownOnClick() {
        // Ignores taps while the list is already open, so show() is not called twice.
        if (popupWindow?.isShowing == true || isRefreshing) return

        popupWindow?.anchorView = loginHistoryView
        popupWindow?.listView?.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            isVerticalFadingEdgeEnabled = false
            isHorizontalFadingEdgeEnabled = false
        }
        popupWindow?.show()
        // While the list is open, the row shows the generic history icon. Dismissal restores the
        // account-type icon through changeAccountInfoView.
        historyAccountIcon.setImageDrawable(
            AppCompatResources.getDrawable(
                requireActivity(),
                R.drawable.overseas_icon_historyaccount
            )
        )
    }


    private fun attachDataSource() {
        // Each delete tap in a list row comes back through removeItem to deleteHistoryAccount with
        // the row position.
        adapter = HistoryAccountListAdapter(
            historyAccountList,
            object : HistoryAccountListAdapter.OnRemoveItemListener {
                override fun removeItem(position: Int, userInfo: UserInfo) {
                    deleteHistoryAccount(position, userInfo)
                }

            })
        popupWindow?.setAdapter(adapter)
    }

    @SuppressLint("SetTextI18n")
    private fun changeAccountInfoView() {
        try {
            historyAccountText.text = "${nowHistoryUser?.account}"
            // A missing current user or account type throws here. The catch finishes the activity.
            val accountType: Int = nowHistoryUser?.accountType!!
            // If no icon is known for the type, the previous icon stays.
            AccountInfoManager.get().getAccountIcon(accountType)?.let {
                historyAccountIcon.setImageDrawable(
                    AppCompatResources.getDrawable(
                        requireActivity(),
                        it
                    )
                )
            }
            historyAccountId = nowHistoryUser?.userId
        } catch (e: Exception) {
            e.printStackTrace()
            activity?.finish()
        }
    }

    /**
     * Removes the account from both the local list and the manager's stored accounts. When none
     * remain, the popup closes and the index login screen opens.
     */
    private fun deleteHistoryAccount(position: Int, userInfo: UserInfo) {
        historyAccountList.remove(userInfo)
        AccountInfoManager.get().deleteUserInfo(userInfo)
        if (historyAccountList.size == 0) {
            popupWindow?.dismiss()
            uiListener?.gotoFragment(FragmentId.LoginIndex)
            return
        }
        // When the first entry or the current one is removed, the new first entry becomes current.
        // Example: in [A, B, C], deleting A at position 0, or C while C is current, makes the first
        // remaining entry current.
        if (position == 0 || userInfo == nowHistoryUser) {
            nowHistoryUser = historyAccountList[0]
            historyAccountText.text = "${nowHistoryUser!!.account}"
        }
        // Only the text is updated above; the icon and historyAccountId catch up when the popup is
        // dismissed.
        adapter.notifyDataSetChanged()
    }

    private fun refreshToken() {
        TortenorLogger.d("开启token刷新")
        val tokenRefreshBean =
            TokenRefreshBean(nowHistoryUser?.userId, nowHistoryUser?.refreshToken)
        ApiRequestManager.get().tokenRefresh(
            tokenRefreshBean, object : ApiResultToastCallback<TokenRefreshResp>(
                TokenRefreshResp::class.java
            ) {
                override fun onSuccess(apiResult: ApiResult<TokenRefreshResp>) {
                    try {
                        TortenorLogger.d("自动登录token刷新成功")
                        // A missing data object or field throws here. The catch shows the
                        // server-data error toast, reports the exception and closes the dialog. On
                        // success the dialog stays open until handleLogin's callbacks close it.
                        nowHistoryUser?.token = apiResult.data?.token!!
                        nowHistoryUser?.expiresIn = apiResult.data?.expiresIn!!
                        nowHistoryUser?.let {
                            AccountInfoManager.get().updateUserToken(it)
                        }
                        handleLogin()
                    } catch (e: Exception) {
                        ToastUtils.show(getString(R.string.overseas_server_data_error))
                        CrashSightUtils.get()
                            .postAccountJavaException(e.message, e.stackTraceToString())

                        e.printStackTrace()
                        uiListener?.cancelLoadDialog()
                    }
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    TortenorLogger.d("自动token刷新失败")
                    // Codes 4030 through 4033, including refresh-token expiry, discard the
                    // account. Any other code only closes the dialog.
                    when (apiResult.code) {
                        ErrorCode.ACCOUNT_TOKEN_ERROR_4030,
                        ErrorCode.ACCOUNT_TOKEN_ERROR_4031,
                        ErrorCode.ACCOUNT_TOKEN_OVERDUE_4032,
                        ErrorCode.ACCOUNT_REFRESHTOKEN_OVERDUE_4033,
                        -> {
                            handleAccountTokenOverdue()
                        }
                    }
                    uiListener?.cancelLoadDialog()
                }
            }
        )
    }


    private fun handleLogin() {
        // Sends the token just saved by the refresh step, together with the user id and account
        // type.
        val autoLoginBean =
            AutoLoginBean(
                nowHistoryUser?.userId,
                nowHistoryUser?.token,
                nowHistoryUser?.accountType
            )
        ApiRequestManager.get().autoLogin(
            autoLoginBean, object : ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
                override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                    TortenorLogger.d("历史账号${nowHistoryUser?.userId}登录成功")
                    // Saves the returned user and starts the manager's token refresh before
                    // telling the user that login succeeded.
                    AccountInfoManager.get()
                        .updateUserInfo(apiResult.data!!, AccountType.EMAIL.id)
                    AccountInfoManager.get().startRefreshToken()
                    showLoginSuccessTip()
                    uiListener?.cancelLoadDialog()
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    TortenorLogger.d("历史账号${nowHistoryUser?.userId}登录失败")

                    uiListener?.cancelLoadDialog()
                    ToastUtils.show("${apiResult.msg}(${apiResult.code})")

                    // Only 4030 to 4032 discard the account here. Other failures just show the
                    // server message and code in a toast.
                    when (apiResult.code) {
                        ErrorCode.ACCOUNT_TOKEN_ERROR_4030,
                        ErrorCode.ACCOUNT_TOKEN_ERROR_4031,
                        ErrorCode.ACCOUNT_TOKEN_OVERDUE_4032,
                        -> {
                            handleAccountTokenOverdue()
                        }
                    }
                }
            })
    }

    /**
     * Drops the current account from the local list and from storage, selects the first one left,
     * and always ends on the index login screen. If nothing is left, nowHistoryUser still points
     * at the removed account.
     */
    private fun handleAccountTokenOverdue() {
        try {
            nowHistoryUser?.let { historyAccountList.remove(it) }
            nowHistoryUser?.let { AccountInfoManager.get().deleteUserInfo(it) }
            if (historyAccountList.size >= 1) {
                nowHistoryUser = historyAccountList[0]
            }
            uiListener?.gotoFragment(FragmentId.LoginIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Dismissing here also fires the dismiss listener, so the row is redrawn for the current
        // selection.
        popupWindow?.dismiss()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // For example, if handleAccountTokenOverdue moved the selection from user 1 to user 2
        // without redrawing, historyAccountId is still 1. Showing the fragment again then draws
        // user 2's text and icon.
        if (historyAccountId != nowHistoryUser?.userId) {
            changeAccountInfoView()
        }
    }
}
