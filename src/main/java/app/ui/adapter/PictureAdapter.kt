/*
 * Loads each string item into the iv_picture view of an item_picture row through ImageLoader.load.
 * BaseQuickAdapter keeps the list and creates the holders.
 */
package app.ui.adapter

import android.widget.ImageView
import chat.ui.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ygxchj.dzpp.R

/** Thumbnails of a list of picture URLs. */
class PictureAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_picture) {
    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.load(item, holder.getView<ImageView>(R.id.iv_picture))
    }
}
