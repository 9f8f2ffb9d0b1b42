/*
 * Shows each TaskGetVo in data as a row with its name and a finished/allcount counter, e.g. 3/10.
 * Callers fill data directly and must notify the adapter themselves; a row tap goes to the
 * listener, and without one it is ignored.
 */
package com.pelralia.lunarnewpad.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.lunarnewpad.R
import com.pelralia.lunarnewpad.bean.TaskGetVo

class MainAdapter : RecyclerView.Adapter<MainAdapter.TaskHolder>() {
    val data = ArrayList<TaskGetVo>()
    private var listener: MainAdapterListener? = null

    fun setMainAdapterListener(listener: MainAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TaskHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: TaskHolder, position: Int) {
        val task = data[position]
        holder.name.text = task.name
        holder.count.text = "${task.finished}/${task.allcount}"
        // Read at tap time, so the position follows moves made since binding; it is NO_POSITION
        // (-1) if the row is mid-update.
        holder.itemView.setOnClickListener { listener?.clicked(holder.adapterPosition) }
    }

    class TaskHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name_item)!!
        val count: TextView = view.findViewById(R.id.tv_count_item)!!
    }

    interface MainAdapterListener {
        fun clicked(pos: Int)
    }
}
