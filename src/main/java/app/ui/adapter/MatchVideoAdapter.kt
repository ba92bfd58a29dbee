/*
 * Shows open match requests with an avatar, a fixed title and the income in diamonds per minute,
 * and marks the top three rows with rank badges. Tapping the match button is refused while a call
 * is active or AppConfig.busy is set. Otherwise the request's room id is stored on the CallManager
 * singleton before the listener is notified, so the listener can rely on roomId already being set.
 */
package app.ui.adapter

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import call.CallManager
import chat.ui.ImageLoader
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.bean.MatchListBean
import com.ygxchj.dzpp.R
import config.AppConfig
import databinding.MatchItemBinding2

class MatchVideoAdapter(
    val activity: Activity,
    val matches: ArrayList<MatchListBean>,
) : RecyclerView.Adapter<MatchVideoAdapter.MatchViewHolder>() {
    var listener: OnMatchClickListener? = null

    interface OnMatchClickListener {
        fun onMatchClick(position: Int, match: MatchListBean)
    }

    inner class MatchViewHolder(val binding: MatchItemBinding2) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchViewHolder {
        val binding = MatchItemBinding2.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return MatchViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MatchViewHolder, position: Int) {
        val binding = holder.binding
        val url = matches[position].pic
        ImageLoader.loadAvatar(url, binding.ivAvatar)
        // Html.fromHtml applies the inline font color to part of the text. The income line inserts
        // diamond from the bean.
        binding.tvTitle.text = Html.fromHtml("<html>用户发起<font color='#FFE311'>视频</font>匹配</html>")
        binding.tvIncome.text =
            Html.fromHtml("<html>收入 <font color='#FFE311'>${matches[position].diamond}钻石/分钟</font></html>")
        // Visibility is reset before branching, so a recycled holder that was hidden for a lower
        // row shows its badge again. Positions 0, 1 and 2 get the first, second and third badges,
        // and from position 3 on the badge is GONE.
        binding.ivRank.visibility = View.VISIBLE

        if (position==0){
            binding.ivRank.setImageResource(R.drawable.ic_qd_first)
        }else if (position==1){
            binding.ivRank.setImageResource(R.drawable.ic_qd_second)
        }else if (position==2){
            binding.ivRank.setImageResource(R.drawable.ic_qd_third)
        }else{
            binding.ivRank.visibility = View.GONE
        }

        holder.binding.btnMatch.setOnClickListener {
            // An active call in CallManager or the global busy flag blocks the grab with a toast.
            // The handler then returns before roomId or the listener is touched.
            if (CallManager.getInstance().inCall||AppConfig.busy) {
                ToastUtils.showToastSafely("通话中不能抢单")
                return@setOnClickListener
            } else {
                // The bean's roomId is converted with toInt before it is stored on the singleton.
                CallManager.getInstance().roomId = matches[position].roomId.toInt()
            }
            listener?.onMatchClick(position, matches[position])
        }
    }

    override fun getItemCount(): Int = matches.size
}
