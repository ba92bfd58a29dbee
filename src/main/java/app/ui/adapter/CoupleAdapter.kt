package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import databinding.ItemGuardBinding

/** The couples list's rows: avatar and nickname; a tap opens the person's profile. */
class CoupleAdapter(private val context: Context) : RecyclerView.Adapter<CoupleAdapter.CoupleViewHolder>() {
    private val list = ArrayList<NearbyPeopleBean.DataBean>()

    fun getList() = list

    override fun getItemCount() = list.size

    class CoupleViewHolder(val binding: ItemGuardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CoupleViewHolder(ItemGuardBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: CoupleViewHolder, position: Int) {
        val bean = list[position]
        ImageLoader.loadAvatar(bean.usericon, holder.binding.ivAvatar)
        holder.binding.tvNick.text = bean.usernick
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, PersonalDetailsActivity::class.java)
                .putExtra("userid", bean.userid.toString()).putExtra("isSelfOrOther", "other"))
        }
    }
}
