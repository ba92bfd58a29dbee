package base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list adapter on one row layout: subclasses bind each item in bindItem. */
abstract class BaseViewHolder2<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {
    abstract fun bindItem(holder: VH, item: T)

    override fun convert(holder: VH, item: T) = bindItem(holder, item)

    fun getItems(): MutableList<T> = data

    fun setItems(items: MutableList<T>) = setNewInstance(items)
}
