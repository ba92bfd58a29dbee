/*
 * Shows a list of article types in a dialog and reports the one the user taps. The caller assigns
 * articleTypes, which refreshes the RecyclerView through the inner adapter, and sets listener
 * before any tap. Tapping a row passes that row's ArticleTypeBean to the listener and dismisses
 * the dialog, while the cancel text only dismisses it. The adapter reads articleTypes afresh each
 * time it counts or binds rows.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.ArticleTypeBean
import databinding.ArticleTypeDialogBinding
import databinding.ArticleTypeItemBinding

class ArticleTypeDialog(act: Activity) {
    val activity: Activity = act
    private var binding: ArticleTypeDialogBinding = ArticleTypeDialogBinding.inflate(activity.layoutInflater)
    val dialog: Dialog = DialogFactory.createDialog(binding.root)

    /**
     * 类型选择监听
     */
    var listener: OnArticleTypeSelectedListener? = null

    /**
     * 文章类型，设置后刷新列表
     */
    var articleTypes = arrayListOf<ArticleTypeBean>()
        set(list) {
            // Only assigning a whole new list goes through this setter; adding to or removing from
            // the current list in place never calls notifyDataSetChanged, so the rows are not
            // refreshed.
            field = list
            adapter.notifyDataSetChanged()
        }

    private var adapter: ArticleTypeAdapter = ArticleTypeAdapter()

    init {
        binding.tvCancel.setOnClickListener { onCancelClick(it) }
        binding.rvArticleType.layoutManager = LinearLayoutManager(activity)
        binding.rvArticleType.adapter = adapter
    }

    private fun onCancelClick(v: View) {
        dialog.dismiss()
    }

    interface OnArticleTypeSelectedListener {
        fun onArticleTypeSelected(articleTypes: ArticleTypeBean)
    }

    inner class ArticleTypeViewHolder(val binding: ArticleTypeItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class ArticleTypeAdapter : RecyclerView.Adapter<ArticleTypeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleTypeViewHolder {
            val layoutInflater = LayoutInflater.from(activity)
            val binding = ArticleTypeItemBinding.inflate(layoutInflater, parent, false)
            return ArticleTypeViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ArticleTypeViewHolder, position: Int) {
            // The position is captured at bind time, so a tap reports the item that sat at that
            // index when the row was last bound.
            holder.binding.root.setOnClickListener { onItemClick(position, it) }
            holder.binding.tvArticleType.text = articleTypes[position].articleType
        }

        private fun onItemClick(position: Int, v: View) {
            // With no listener set, a tap just closes the dialog.
            listener?.onArticleTypeSelected(articleTypes[position])
            dialog.dismiss()
        }

        override fun getItemCount(): Int {
            return articleTypes.size
        }
    }

}
