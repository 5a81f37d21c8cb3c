/*
 * Fills a RecyclerView from a fixed list of AccountInfoItem, one overseas_item_accountinfo row per
 * entry. onCreateViewHolder inflates a row, and ViewHolder looks up its child views once.
 * onBindViewHolder then writes the entry's icon and platform text into those cached views for each
 * position, and the list size sets the row count.
 */
package com.tortenor.mobile.overseas.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.entity.AccountInfoItem

class AccountManagerAdapter(private val accountInfoItemList: List<AccountInfoItem>,private var listener: AccountInfoOnItemClickListen) :
    RecyclerView.Adapter<AccountManagerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.overseas_item_accountinfo, parent, false)
        val holder = ViewHolder(layoutView)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position indexes the list directly, so it must lie in 0 until getItemCount().
        val accountItem = accountInfoItemList[position]

        // A null icon leaves the ImageView's current drawable unchanged.
        accountItem.icon?.let {
            holder.icon.setImageResource(it)
        }

        // Platform text is overwritten on every bind, unlike the icon.
        holder.platformTv.text = accountItem.platform
    }

    override fun getItemCount(): Int {
        return accountInfoItemList.size
    }

    /**
     * Looks up each row's child views once per inflated layout, so later bindings avoid repeated
     * findViewById calls.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemCl: ConstraintLayout = view.findViewById(R.id.overseas_accountinfoitem_cl_id)
        val icon: ImageView = view.findViewById(R.id.overseas_accountinfoitem_icon_id)
        val platformTv: TextView = view.findViewById(R.id.overseas_accountinfoitem_platform_tv_id)
        val emailTv: TextView = view.findViewById(R.id.overseas_accountinfoitem_email_tv_id)
        val skipBtn: TextView = view.findViewById(R.id.overseas_accountinfoitem_skip_tv_id)
        val bindBtn: Button = view.findViewById(R.id.overseas_accountinfoitem_bind_btn_id)
        val infoCl: ConstraintLayout =
            view.findViewById(R.id.overseas_accountinfoitem_accountinfo_cl_id)
    }
}
