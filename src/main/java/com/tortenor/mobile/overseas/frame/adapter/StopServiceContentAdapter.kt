/*
 * Binds each string of the given list, by position, to the text view of one inflated row; the item
 * count is the list's size.
 */
package com.tortenor.mobile.overseas.frame.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortenor.mobile.overseas.frame.R

/**
 * 停服公告的内容列表，每行一条
 */
class StopServiceContentAdapter(private val lines: List<String>) :
    RecyclerView.Adapter<StopServiceContentAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentTv: TextView = view.findViewById(R.id.frame_stopservicecontent_tv_id)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.frame_item_stopservicecontent, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.contentTv.text = lines[position]
    }

    override fun getItemCount(): Int = lines.size
}
