/*
 * Shows a list of strings in a dialog. Tapping a row reports that string to the listener and
 * closes the dialog, and the close icon dismisses it without a callback. setItems replaces the
 * whole list and rebinds every row through the inner adapter, which reads the outer items field
 * directly.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ArticleTypeItemBinding
import databinding.ListDialogBinding

class ListSelectDialog(val act: Activity) {
    val binding = ListDialogBinding.inflate(act.layoutInflater)
    val dialog = DialogFactory.createDialog(binding.root)

    var listener: ItemSelectListener? = null

    interface ItemSelectListener {
        fun onItemSelected(item: String)
    }

    var items = arrayListOf<String>()
        private set
    var adapter: ItemAdapter

    init {
        binding.ivClose.setOnClickListener { dismissDialog(it) }

        binding.recyclerView.layoutManager = LinearLayoutManager(act)
        adapter = ItemAdapter()
        binding.recyclerView.adapter = adapter
    }

    private fun dismissDialog(view: View) {
        dialog.dismiss()
    }

    /**
     * Stores the caller's list reference itself, not a copy, and then redraws every row.
     */
    fun setItems(list: ArrayList<String>) {
        items = list
        adapter.notifyDataSetChanged()
    }

    inner class ItemAdapter :
        RecyclerView.Adapter<ItemViewHolder>() {

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The click lambda captures position at bind time. It stays correct because this list
            // is only ever swapped through setItems, which rebinds all rows.
            holder.binding.root.setOnClickListener { onItemClick(position, it) }
            holder.binding.tvArticleType.text = items[position]
        }

        private fun onItemClick(position: Int, view: View) {
            // With no listener set, a tap still closes the dialog.
            listener?.onItemSelected(items[position])
            dialog.dismiss()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val binding = ArticleTypeItemBinding.inflate(
                LayoutInflater.from(act), parent, false
            )
            return ItemViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    inner class ItemViewHolder(val binding: ArticleTypeItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
