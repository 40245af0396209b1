/*
 * Base RecyclerView adapter that uses one row layout and an internal copy of the data. Subclasses
 * fill each row in bind. clearData and resetData replace the contents and notify the whole list. A
 * tap reports the clicked view, the item captured at bind time and the current adapter position.
 */
package com.ixnevex.fc.android.elive.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 单一布局的列表：layoutRes 给出每行，bind 填内容；点击一行回调 (view, item, position)
 */
abstract class SimpleListAdapter<T>(private val layoutRes: Int, data: List<T>?)
    : RecyclerView.Adapter<SimpleListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Copies the initial data, so later changes to the caller's list do not reach the adapter;
     * null gives an empty list.
     */
    protected val mData = ArrayList<T>().apply { data?.let { addAll(it) } }
    private var mListener: ((View?, T, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View?, T, Int) -> Unit) {
        mListener = listener
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun resetData(data: List<T>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = mData[position]
        bind(holder.itemView, item)
        // The position is read when the tap happens, so it follows moves. It can be NO_POSITION
        // (-1) if the row has just been removed.
        holder.itemView.setOnClickListener { mListener?.invoke(it, item, holder.adapterPosition) }
    }

    protected abstract fun bind(view: View, item: T)
}
