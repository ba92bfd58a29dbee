package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMMessage

/** The latest messages of the user's society chat, one line each. */
class SocietyMessageAdapter : RecyclerView.Adapter<SocietyMessageAdapter.Row>() {
    val data = ArrayList<V2TIMMessage>()

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(parent.context))

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.text.text = data[position].text ?: "[自定义消息]"
    }

    override fun getItemCount() = data.size
}
