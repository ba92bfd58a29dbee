package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import ta.ItemNearbyBinding

/** The couples list's rows: avatar, nickname, age and online dot; a tap opens the person's profile. */
class CoupleAdapter(private val context: Context) : RecyclerView.Adapter<CoupleAdapter.CoupleViewHolder>() {
    private val list = ArrayList<NearbyPeopleBean.DataBean>()

    fun getList() = list

    override fun getItemCount() = list.size

    class CoupleViewHolder(val binding: ItemNearbyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CoupleViewHolder(ItemNearbyBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: CoupleViewHolder, position: Int) {
        val bean = list[position]
        ImageLoader.loadAvatar(bean.usericon, holder.binding.ivAvatar)
        holder.binding.tvNickname.text = bean.usernick
        holder.binding.tvAddress.text = bean.age
        holder.binding.ivOnlineStatus.visibility = if (bean.onlinestatus == 1) View.VISIBLE else View.GONE
        holder.binding.ivBadge.visibility = View.GONE
        holder.binding.btnAction.visibility = View.GONE
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, PersonalDetailsActivity::class.java)
                .putExtra("userid", bean.userid.toString()).putExtra("isSelfOrOther", "other"))
        }
    }
}
