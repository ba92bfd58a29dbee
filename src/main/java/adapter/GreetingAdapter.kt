package adapter

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.bean.GreetingBean
import databinding.ItemGreetingBinding
import event.EventBusHelper

/**
 * The greeting rows of a greeting screen: each holds a text, a picture or a recording. Typing
 * changes the text in place; the picture and voice buttons post the row (isOpenPic) so the
 * screen picks the media; clearing posts the emptied row. Rows carry the circle id, if any.
 */
class GreetingAdapter(private val activity: Activity, private val circleId: String?) :
    RecyclerView.Adapter<GreetingAdapter.GreetingViewHolder>() {
    @JvmField
    var items = ArrayList<GreetingBean>()

    inner class GreetingViewHolder(val binding: ItemGreetingBinding) : RecyclerView.ViewHolder(binding.root) {
        var watcher: TextWatcher? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GreetingViewHolder(ItemGreetingBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: GreetingViewHolder, position: Int) {
        val item = items[position]
        val b = holder.binding
        b.etText.removeTextChangedListener(holder.watcher)
        b.etText.setText(if (item.sayType <= 1) item.content else "")
        b.etText.visibility = if (item.sayType <= 1) View.VISIBLE else View.GONE
        b.ivPicture.visibility = if (item.sayType == 2) View.VISIBLE else View.GONE
        b.tvVoice.visibility = if (item.sayType == 3) View.VISIBLE else View.GONE
        if (item.sayType == 2) ImageLoader.load(item.content, b.ivPicture)
        b.tvVoice.text = "语音 ${item.size}\""
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                item.sayType = 1
                item.content = s.toString()
            }
        }
        b.etText.addTextChangedListener(holder.watcher)
        b.tvPicture.setOnClickListener { post(position, 2, true) }
        b.tvRecord.setOnClickListener { post(position, 3, true) }
        b.tvClear.setOnClickListener { post(position, 1, false) }
    }

    private fun post(position: Int, sayType: Int, open: Boolean) {
        EventBusHelper.getInstance().post(GreetingBean(sayType, if (open) items[position].content else "").apply {
            index = position
            isOpenPic = open
            this.groupId = circleId
        })
    }
}
