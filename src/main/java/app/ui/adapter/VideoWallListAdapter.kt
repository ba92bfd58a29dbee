/*
 * Binds VideoWallBean rows that show an online marker, nick, age, video-call prices and a
 * short-video button, and passes taps on the two buttons to a VideoWallActionListener. The call
 * and short-video styling follows FreeChatHelper's free flags, which can change while the list is
 * on screen. refreshFreeState sends PAYLOAD_FREE_STATE for every row, so the payload bind runs
 * only updateCallState instead of a full rebind. Rows are appended with addItems or swapped
 * wholesale with replaceItems, and both redraw everything.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.utils.helper.FreeChatHelper
import com.ygxchj.dzpp.R
import config.AppConfig
import databinding.ItemVideoWallListBinding

class VideoWallListAdapter(
    val context: Context,
    var items: ArrayList<VideoWallBean> = arrayListOf()
) : RecyclerView.Adapter<VideoWallListAdapter.VideoWallListViewHolder>() {

    interface VideoWallActionListener {
        fun onPrimaryAction(bean: VideoWallBean)
        fun onSecondaryAction(bean: VideoWallBean)
    }

    var listener: VideoWallActionListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun addItems(list: ArrayList<VideoWallBean>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class VideoWallListViewHolder(
        val binding: ItemVideoWallListBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VideoWallListViewHolder {
        val binding = ItemVideoWallListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VideoWallListViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onBindViewHolder(holder: VideoWallListViewHolder, position: Int) {

        holder.binding.ivOnline.visibility =
            if (items[position].onlinestatus == 1) View.VISIBLE else View.GONE
        holder.binding.tvNick.text = items[position].nick.toString()

        // An age of 0 is shown as empty text rather than "0". Any other value, such as 25, is
        // shown as "25".
        holder.binding.tvAge.text = if (items[position].age == 0) {
            ""
        } else {
            items[position].age.toString()
        }

        // This is the same free or priced styling that updateCallState applies. The two blocks
        // must stay identical so that a full bind and a payload bind of the same row look alike.
        if (FreeChatHelper.isFreeVideoEnabled()) {
            holder.binding.tvGoldPrice.text = "免费"
            holder.binding.tvGoldPrice.setTextColor(context.resources.getColor(R.color.glevel_text))
            holder.binding.tvDiamondPrice.text = "免费"
            holder.binding.tvDiamondPrice.setTextColor(context.resources.getColor(R.color.purple_3d))
            holder.binding.ivVideoCall.setImageResource(R.drawable.ic_video_call_balck)
            holder.binding.btnVideoCall.setBackgroundResource(R.drawable.bg_pink_f8_pink_fe_round100)
        } else {
            // With a videoPrice of 20, the two labels read "20/分钟" and "20钻/分钟". Both labels use
            // the same price field.
            holder.binding.tvGoldPrice.text = "${items[position].videoPrice}/分钟"
            holder.binding.tvGoldPrice.setTextColor(context.resources.getColor(R.color.white))
            holder.binding.tvDiamondPrice.text = "${items[position].videoPrice}钻/分钟"
            holder.binding.tvDiamondPrice.setTextColor(context.resources.getColor(R.color.white))
            holder.binding.ivVideoCall.setImageResource(R.drawable.ic_video_call)
            holder.binding.btnVideoCall.setBackgroundResource(R.drawable.shape_call_video_btn)
        }

        // The short-video button shows 免费 when free and 搭讪 otherwise, each with its own icon,
        // background and text colour.
        if (FreeChatHelper.isFreeChat()) {
            holder.binding.ivShortVideo.setImageResource(R.drawable.ic_short_video_chat_black)
            holder.binding.btnShortVideo.setBackgroundResource(R.drawable.shape_short_video_hi)
            holder.binding.tvShortVideo.setTextColor(context.resources.getColor(R.color.black75))
            holder.binding.tvShortVideo.text = "免费"
        } else {
            holder.binding.ivShortVideo.setImageResource(R.drawable.ic_short_video_chat)
            holder.binding.btnShortVideo.setBackgroundResource(R.drawable.shape_round_white25)
            holder.binding.tvShortVideo.setTextColor(context.resources.getColor(R.color.white))
            holder.binding.tvShortVideo.text = "搭讪"
        }

        holder.binding.root.tag = position

        holder.binding.btnShortVideo.setOnClickListener {
            listener?.onSecondaryAction(items[position])
        }

        holder.binding.btnVideoCall.setOnClickListener {
            listener?.onPrimaryAction(items[position])
        }

        // This runs after the buttons are styled and wired, so when the flag is set the listeners
        // stay attached to views that are gone.
        if (AppConfig.hideCallActions) {
            holder.binding.layoutActions.visibility = View.GONE
            holder.binding.btnVideoCall.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: VideoWallListViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, and super routes that to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Only PAYLOAD_FREE_STATE is handled. A non-empty payload list without it leaves the row
        // as it is and does not fall back to a full bind.
        if (payloads.contains(PAYLOAD_FREE_STATE)) {
            updateCallState(holder, position)
        }
    }

    /**
     * Restyles only the price labels and the two buttons of one row from the current
     * FreeChatHelper flags, reading videoPrice from items at the given position. Nick, age and the
     * online marker are left untouched.
     */
    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    fun updateCallState(
        holder: VideoWallListViewHolder,
        position: Int
    ) {
        if (FreeChatHelper.isFreeVideoEnabled()) {
            holder.binding.tvGoldPrice.text = "免费"
            holder.binding.tvGoldPrice.setTextColor(context.resources.getColor(R.color.glevel_text))
            holder.binding.tvDiamondPrice.text = "免费"
            holder.binding.tvDiamondPrice.setTextColor(context.resources.getColor(R.color.purple_3d))
            holder.binding.ivVideoCall.setImageResource(R.drawable.ic_video_call_balck)
            holder.binding.btnVideoCall.setBackgroundResource(R.drawable.bg_pink_f8_pink_fe_round100)
        } else {
            holder.binding.tvGoldPrice.text = "${items[position].videoPrice}/分钟"
            holder.binding.tvGoldPrice.setTextColor(context.resources.getColor(R.color.white))
            holder.binding.tvDiamondPrice.text = "${items[position].videoPrice}钻/分钟"
            holder.binding.tvDiamondPrice.setTextColor(context.resources.getColor(R.color.white))
            holder.binding.ivVideoCall.setImageResource(R.drawable.ic_video_call)
            holder.binding.btnVideoCall.setBackgroundResource(R.drawable.shape_call_video_btn)
        }

        if (FreeChatHelper.isFreeChat()) {
            holder.binding.ivShortVideo.setImageResource(R.drawable.ic_short_video_chat_black)
            holder.binding.btnShortVideo.setBackgroundResource(R.drawable.shape_short_video_hi)
            holder.binding.tvShortVideo.setTextColor(context.resources.getColor(R.color.black75))
            holder.binding.tvShortVideo.text = "免费"
        } else {
            holder.binding.ivShortVideo.setImageResource(R.drawable.ic_short_video_chat)
            holder.binding.btnShortVideo.setBackgroundResource(R.drawable.shape_round_white25)
            holder.binding.tvShortVideo.setTextColor(context.resources.getColor(R.color.white))
            holder.binding.tvShortVideo.text = "搭讪"
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshFreeState() {
        // An empty list needs no notify. Otherwise every row is flagged with the payload, starting
        // at 0 with a count of items.size, for example start 0 and count 12 for twelve rows.
        if (items.isEmpty()) return
        notifyItemRangeChanged(0, items.size, PAYLOAD_FREE_STATE)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(list: ArrayList<VideoWallBean>) {
        // The passed list becomes the adapter's own rather than a copy, so any later change the
        // caller makes to it appears after the next notify.
        items = list
        notifyDataSetChanged()
    }

    companion object{
        /**
         * This is the payload marker that the three-argument bind looks for with contains. Its
         * text only needs to be distinct from any other payload sent to this adapter.
         */
        const val PAYLOAD_FREE_STATE="payload_free_state"
    }
}
