package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import databinding.ItemOneKeyContentBinding

/** The cards of a one-tap greeting combination (its text, picture, voice), then an "add" card. */
class ContentListAdapter : RecyclerView.Adapter<ContentListAdapter.CardHolder>() {
    interface OnAddListener {
        fun onAdd()
    }

    val items = ArrayList<OneKeyHiGroupBean>()
    private var addListener: OnAddListener? = null

    fun setOnAddListener(listener: OnAddListener) {
        addListener = listener
    }

    class CardHolder(val binding: ItemOneKeyContentBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(ItemOneKeyContentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size + 1

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val b = holder.binding
        val item = items.getOrNull(position)
        b.ivImage.visibility = if (item?.image != null) View.VISIBLE else View.GONE
        item?.image?.let { ImageLoader.load(it, b.ivImage) }
        b.tvText.text = when {
            item == null -> "+ 添加"
            item.txt != null -> item.txt
            item.voice != null -> "语音"
            else -> ""
        }
        b.root.setOnClickListener { if (item == null) addListener?.onAdd() }
    }
}
