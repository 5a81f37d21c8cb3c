/*
 * Lists VerifyChannelItem entries in a RecyclerView, showing each one's icon and channel name in
 * an overseas_item_verifychannel row. onBindViewHolder hides the divider on the final row and
 * routes row taps to VerifyChannelOnItemClickListen with the tapped index.
 */
package com.tortenor.mobile.overseas.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.entity.VerifyChannelItem

class VerifyChannelAdapter(private val verifyChannelListItem: List<VerifyChannelItem>, private var listener: VerifyChannelOnItemClickListen) :
    RecyclerView.Adapter<VerifyChannelAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.overseas_item_verifychannel, parent, false)
        val holder = ViewHolder(layoutView)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val verifyChannelItem = verifyChannelListItem[position]

        val icon = verifyChannelItem.icon

        holder.icon.setImageResource(icon)

        val channel = verifyChannelItem.channel

        holder.tv.text = channel

        // The divider appears only between rows: with 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        if (position == verifyChannelListItem.size -1){
            holder.line.visibility = View.GONE
        } else {
            // Reset explicitly because a recycled holder may have been bound as the last row
            // before.
            holder.line.visibility = View.VISIBLE
        }

        // The lambda captures position at bind time, and that index is what onItemClick receives.
        holder.itemCl.setOnClickListener {
            listener.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return verifyChannelListItem.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemCl: ConstraintLayout = view.findViewById(R.id.overseas_verifychannelitem_cl_id)
        val icon: ImageView = view.findViewById(R.id.overseas_verifychannelitem_icon_id)
        val tv: TextView = view.findViewById(R.id.overseas_verifychannelitem_tv_id)
        var line:View = view.findViewById(R.id.overseas_verifychannelitem_line_id)
    }
}
