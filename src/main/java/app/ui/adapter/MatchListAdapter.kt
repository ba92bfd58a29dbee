/*
 * Lists match requests with an avatar and a per-minute income, and puts rank badges on the first
 * three rows. A tap is forwarded to clickListener only when neither CallManager nor AppConfig
 * reports an active call; otherwise a toast is shown.
 */
package app.ui.adapter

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
import databinding.MatchItemBinding

/**
 * 匹配列表适配器
 */
class MatchListAdapter(var matches:ArrayList<MatchListBean> = ArrayList()) : RecyclerView.Adapter<MatchListAdapter.MatchViewHolder>() {
    var clickListener: MatchClickListener? = null

    inner class MatchViewHolder(val binding: MatchItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchViewHolder {
        val binding = MatchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MatchViewHolder(binding)
    }

    override fun getItemCount(): Int = matches.size

    override fun onBindViewHolder(holder: MatchViewHolder, position: Int) = with(holder.binding) {
        //头像
        ImageLoader.loadAvatar(matches[position].pic,ivAvatar)
        //描述
        tvDesc.text = Html.fromHtml("<html>用户发起<font color='#FFE311'>视频</font>匹配</html>")

        //收入
        tvIncome.text = Html.fromHtml("<html>收入 <font color='#FFE311'>" + matches[position].diamond + "钻石/分钟</font></html>")

        // Visibility is reset on every bind because views are recycled. Without this, a row that
        // once fell into the else branch would stay hidden after moving into the top three.
        ivRank.visibility = View.VISIBLE

        when (position) {
            0 -> ivRank.setImageResource(R.drawable.ic_qd_first)
            1 -> ivRank.setImageResource(R.drawable.ic_qd_second)
            2 -> ivRank.setImageResource(R.drawable.ic_qd_third)
            else -> ivRank.visibility = View.INVISIBLE
        }

        // The room id is stored on CallManager before the callback runs, so the listener already
        // sees it set. The position used here is the one captured when the row was bound.
        itemRoot.setOnClickListener{
            //判断是否在通话中，此时不允许接单
            if(!CallManager.getInstance().inCall && !AppConfig.busy){
                //设置当前通话的房间
                CallManager.getInstance().roomId = matches[position].roomId.toInt()
                //回调点击事件
                clickListener?.onMatchClicked(position, matches[position])
            }else{
                ToastUtils.showToastSafely("通话中不能抢单")
            }
        }
    }

    interface MatchClickListener {
        fun onMatchClicked(position: Int, data: MatchListBean)
    }
}
