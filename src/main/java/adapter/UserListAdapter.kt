package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiUserBean
import databinding.ItemOneKeyUserBinding

/** The users a one-tap greeting goes to: avatar and nickname. */
class UserListAdapter : RecyclerView.Adapter<UserListAdapter.UserHolder>() {
    val items = ArrayList<OneKeyHiUserBean>()

    class UserHolder(val binding: ItemOneKeyUserBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UserHolder(ItemOneKeyUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        holder.binding.tvNick.text = items[position].nick
        ImageLoader.load(items[position].pic, holder.binding.ivAvatar)
    }
}
