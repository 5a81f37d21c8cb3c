/*
 * Builds the user center home screen: four menu rows start hidden, and only those whose type id
 * appears in the server config's userCenterItems are shown, while a horizontal RecyclerView lists
 * an icon for each bound account from AccountInfoManager. In onCreateView, initData must run
 * before initEvent and before the open_account_manager check, because both use
 * uiDataChangeListener, which initData assigns. That listener rebuilds the icon list on dataChange
 * and passes loading, navigation and user-info calls on to uiListener. Row clicks open the account
 * manager, the consult service, the protocol reader or a delete confirmation dialog.
 */
package com.tortenor.mobile.overseas.ui.fragment.usercenter

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils.Companion.onClick
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.service.manager.OverseasServiceManager
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.adapter.AccountIconAdapter
import com.tortenor.mobile.overseas.ui.dialog.accountDelete.ConfirmTipDialog
import com.tortenor.mobile.overseas.ui.entity.AccountIconItem
import com.tortenor.mobile.overseas.ui.fragment.usercenter.base.UserCenterBaseFragment
import com.tortenor.mobile.overseas.ui.listener.UiDataChangeListener
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.static_.UserCenterItemType

class UserCenterIndexFragment : UserCenterBaseFragment {
    private lateinit var accountManagerCl: androidx.constraintlayout.widget.ConstraintLayout
    private lateinit var customerServiceCl: androidx.constraintlayout.widget.ConstraintLayout
    private lateinit var policiesCl: androidx.constraintlayout.widget.ConstraintLayout
    private lateinit var deleteAccountCl: androidx.constraintlayout.widget.ConstraintLayout
    /**
     * Cleared and refilled in place by changeIconData; every refill hands this same list to a new
     * adapter.
     */
    private val accountIconList: MutableList<AccountIconItem> = mutableListOf()
    private lateinit var accountIconRv: RecyclerView
    private lateinit var accountIconAdapter: AccountIconAdapter

    // 数据变化监听器对象
    private lateinit var uiDataChangeListener: UiDataChangeListener


    /**
     * The framework calls a no-argument constructor when it recreates a fragment; here that path
     * has a null uiListener, so it logs and finishes the current activity from ContextUtils, if
     * there is one.
     */
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该" + ContextUtils.get().activity)
        ContextUtils.get().activity?.finish()
    }

    constructor(uiListener: UiListener?) : super(uiListener)

    override fun getFragmentId(): FragmentId {
        return FragmentId.UserCenterIndex
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the root's layout attributes are not resolved against
        // container.
        val view = inflater.inflate(R.layout.overseas_fragment_usercenterindex, null)
        accountManagerCl = view.findViewById(R.id.overseas_usercenterindexfragment_accountmanager_cl_id)
        customerServiceCl = view.findViewById(R.id.overseas_usercenterindexfragment_customerservice_cl_id)
        policiesCl = view.findViewById(R.id.overseas_usercenterindexfragment_policies_cl_id)
        deleteAccountCl = view.findViewById(R.id.overseas_usercenterindexfragment_deleteaccount_cl_id)
        accountIconRv = view.findViewById(R.id.overseas_usercenterindexfragment_accounticon_rv_id)

        //默认先全部隐藏，然后根据从服务端获取的信息进行决定显示
        accountManagerCl.visibility = View.GONE
        customerServiceCl.visibility = View.GONE
        policiesCl.visibility = View.GONE
        deleteAccountCl.visibility = View.GONE
        // If sdkServerConfig or its userCenterItems is null, all four rows stay GONE; unknown
        // types are ignored and repeated types just set VISIBLE again. Example: items typed
        // POLICIES and CUSTOMER_SERVICE show only those two rows.
        run {
            val sdkServerConfig = UiManagerImpl.get().sdkServerConfig
            sdkServerConfig?.userCenterItems?.forEach {
                when (it.type) {
                    UserCenterItemType.ACCOUNT_MANAGER.id -> {
                        accountManagerCl.visibility = View.VISIBLE
                    }
                    UserCenterItemType.CUSTOMER_SERVICE.id -> {
                        customerServiceCl.visibility = View.VISIBLE
                    }
                    UserCenterItemType.POLICIES.id -> {
                        policiesCl.visibility = View.VISIBLE
                    }
                    UserCenterItemType.DELETE_ACCOUNT.id -> {
                        deleteAccountCl.visibility = View.VISIBLE
                    }
                }
            }
        }
        initData()
        initEvent()
        try {
            // The extra defaults to false when absent; when true, the account manager opens right
            // away over this screen. Any exception, such as requireActivity failing when not
            // attached, is reported to CrashSight and printed, and the view is still returned.
            var bOpenAccountManager: Boolean? =
                requireActivity().intent.getBooleanExtra(
                    "open_account_manager",
                    false
                )
            if (bOpenAccountManager?:false) {
                showFragment(AccountManagerFragment(uiDataChangeListener))
            }
        } catch (e: Exception) {
            CrashSightUtils.get()
                .postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
        return view
    }

    private fun initData() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        accountIconRv.layoutManager = layoutManager
        // Fills the icon row before the listener exists; changeIconData does not use the listener.
        changeIconData()
        //数据变化监听器对象
        uiDataChangeListener = object : UiDataChangeListener {
            override fun dataChange() {
                changeIconData()
            }

            override fun showLoadDialog() {
                uiListener?.showLoadDialog()
            }

            override fun cancelLoadDialog() {
                uiListener?.cancelLoadDialog()
            }

            override fun gotoFragment(fragmentId: FragmentId) {
                uiListener?.gotoFragment(fragmentId)
            }

            override fun changeUserInfo() {
                uiListener?.changeUserInfo()
            }
        }
    }

    /**
     * Maps an account type to its icon and appends the item. A type matching none of the branches
     * is still appended, with no icon set. LEAD_CODE is appended only when sdkArea is "jp";
     * otherwise it returns without adding anything.
     */
    private fun addBindAccountIcon(accountType: Int) {
        val accountIconItem = AccountIconItem()
        accountIconItem.accountType = accountType
        if (accountType == AccountType.EMAIL.id) {
            accountIconItem.icon = AccountType.EMAIL.icon
        } else if (accountType == AccountType.FACEBOOK.id) {
            accountIconItem.icon = AccountType.FACEBOOK.icon
        } else if (accountType == AccountType.APPLE.id) {
            accountIconItem.icon = AccountType.APPLE.icon
        } else if (accountType == AccountType.GOOGLE.id) {
            accountIconItem.icon = AccountType.GOOGLE.icon
        } else if (accountType == AccountType.LEAD_CODE.id) {
            if (BaseSdkLocalConfig.get().sdkArea != "jp") {
                return
            }
            accountIconItem.icon = AccountType.LEAD_CODE.icon
        }
        accountIconList.add(accountIconItem)
    }

    private fun initEvent() {
        //账号管理
        accountManagerCl.onClick {
            // Passes the listener whose dataChange rebuilds this fragment's icon row.
            showFragment(AccountManagerFragment(uiDataChangeListener))
        }
        //客服
        customerServiceCl.onClick {
            // Does nothing when ContextUtils has no current activity.
            ContextUtils.get().activity?.let {
                OverseasServiceManager.get().openConsultService(it,null)
            }
        }
        //政策协议
        policiesCl.onClick {
            showFragment(ReadProtocolFragment(uiListener))
        }
        //删除账号
        deleteAccountCl.onClick {
            //删除账号的时候进行二次确认
            ConfirmTipDialog(activity as Activity).show()
        }
    }

    /**
     * 根据已绑定的账号进行刷新要显示的账号列表
     */
    private fun changeIconData() {
        accountIconList.clear()
        // Order of icons follows the order of bindAccountList.
        AccountInfoManager.get().bindAccountList.forEach {
            // The !! throws NullPointerException if a bound account has a null accountType.
            addBindAccountIcon(it.accountType!!)
        }
        // A fresh adapter is built and set on each refresh instead of notifying the old one, so
        // the whole row is redrawn.
        accountIconAdapter = AccountIconAdapter(accountIconList)
        accountIconRv.adapter = accountIconAdapter
    }
}
