/*
 * Supplies a RecyclerView with one overseas_item_accounticon row per AccountIconItem in a fixed
 * list, showing only each entry's icon. Rows are inflated in onCreateViewHolder and their views
 * cached by ViewHolder. They are then reused and filled by position in onBindViewHolder, and the
 * list size sets the row count.
 */
package com.tortenor.mobile.overseas.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.entity.AccountIconItem

class AccountIconAdapter(private val accountIconItemList: List<AccountIconItem>) :
    RecyclerView.Adapter<AccountIconAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.overseas_item_accounticon, parent, false)
        val holder = ViewHolder(layoutView)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null icon skips setImageResource, leaving the ImageView's current drawable in place.
        accountIconItemList[position].icon?.let {
            holder.icon.setImageResource(it)
        }
    }

    override fun getItemCount(): Int {
        return accountIconItemList.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemCl: ConstraintLayout = view.findViewById(R.id.overseas_accounticonitem_cl_id)
        val icon: ImageView = view.findViewById(R.id.overseas_accounticonitem_icon_id)
    }
}
