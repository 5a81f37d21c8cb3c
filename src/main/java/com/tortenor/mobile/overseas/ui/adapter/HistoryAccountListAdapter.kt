/*
 * Backs an AdapterView with a list of UserInfo history accounts, one
 * overseas_item_historyfragment_userlist row each. getView recycles rows through a ViewHolder
 * stored in the view's tag. It writes the account name and a type-based icon from
 * AccountInfoManager, and wires the delete icon to OnRemoveItemListener with the row's position
 * and entry.
 */
package com.tortenor.mobile.overseas.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager

class HistoryAccountListAdapter(var date: List<UserInfo>, private var deleteItemListener: OnRemoveItemListener) : BaseAdapter() {
    override fun getCount(): Int {
        return date.size
    }

    override fun getItem(position: Int): Any {
        return date[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var historyDateHolder: ViewHolder
        val context = parent?.context
        var convertView = convertView

        // On first use of a row, it inflates the layout and stores a new ViewHolder in the tag so
        // later calls skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.overseas_item_historyfragment_userlist,
                    null)

            //创建viewHolder
            historyDateHolder = ViewHolder(convertView)
            convertView.tag = historyDateHolder
        } else {
            historyDateHolder = convertView.tag as ViewHolder
        }

        TortenorLogger.d("position : $position")
        val item = getItem(position)
        // getItem returns Any, so the type check is needed before binding UserInfo fields.
        if (item is UserInfo) {
            historyDateHolder.tv.text = item.account
            // The returned value is used as a drawable resource id; a null result leaves the icon
            // as it was.
            AccountInfoManager.get().getAccountIcon(item.accountType)?.let {
                historyDateHolder.accountIcon.setImageDrawable(context?.getDrawable(it))
            }
        }

        // Set on every bind so a recycled row reports its current position, not the one it was
        // built for.
        historyDateHolder.deleteIcon.setOnClickListener {
            val item = getItem(position)
            deleteItemListener.removeItem(position, item as UserInfo)
        }
        //返回
        return convertView!!
    }

    class ViewHolder(viewItem: View) {
        var tv: TextView = viewItem.findViewById(R.id.overseas_history_useritem_tv_id)
        var accountIcon: ImageView = viewItem.findViewById(R.id.overseas_historylogin_icon_id)
        var deleteIcon: ImageView = viewItem.findViewById(R.id.overseas_historylogin_delete_icon_id)
    }

    /**
     * Receives the position and UserInfo of the row whose delete icon was tapped; the adapter
     * leaves date unchanged.
     */
    interface OnRemoveItemListener{
        fun removeItem(position:Int, userInfo:UserInfo)
    }
}
