package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneChatBean
import databinding.ItemOneChatSelectBinding

/** A list of greeting materials of which one can be chosen (tapping it again unchooses it). */
open class ChoiceAdapter(private val single: Boolean) : RecyclerView.Adapter<ChoiceAdapter.ChoiceHolder>() {
    private val dataList = ArrayList<OneChatBean>()
    private var selectedPosition = -1

    fun getDataList() = dataList

    fun getSelectedPosition() = if (selectedPosition < dataList.size) selectedPosition else -1

    class ChoiceHolder(val binding: ItemOneChatSelectBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChoiceHolder(ItemOneChatSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = dataList.size

    open fun show(binding: ItemOneChatSelectBinding, item: OneChatBean) {
        binding.tvContent.text = item.content
    }

    override fun onBindViewHolder(holder: ChoiceHolder, position: Int) {
        show(holder.binding, dataList[position])
        holder.binding.root.isSelected = position == selectedPosition
        holder.binding.ivCheck.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.binding.root.setOnClickListener {
            selectedPosition = if (single && selectedPosition == position) -1 else position
            notifyDataSetChanged()
        }
    }
}

/** Greeting texts to choose from. */
class TextSelectAdapter(single: Boolean) : ChoiceAdapter(single)

/** Greeting voice clips to choose from: their length. */
class VoiceSelectAdapter(single: Boolean) : ChoiceAdapter(single) {
    override fun show(binding: ItemOneChatSelectBinding, item: OneChatBean) {
        binding.tvContent.text = "语音 ${item.seconds}\""
    }
}

/** Greeting pictures to choose from. */
class ImageSelectAdapter(single: Boolean) : ChoiceAdapter(single) {
    override fun show(binding: ItemOneChatSelectBinding, item: OneChatBean) {
        binding.tvContent.text = ""
        binding.ivImage.visibility = View.VISIBLE
        ImageLoader.load(item.content, binding.ivImage)
    }
}
