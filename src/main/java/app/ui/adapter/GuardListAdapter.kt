/*
 * Binds a list of GuardBean.DataBean rows into ItemGuardBinding rows that show an avatar, a
 * display name and an online dot, and sends a tap on a row to PersonalDetailsActivity. The adapter
 * holds the list passed in directly, so a caller that changes that list must notify the adapter
 * itself. currentUser must be assigned before any row is tapped, because the click handler reads
 * it with !! to decide whether the row is the user's own and to compare sex.
 */
package app.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.bean.GuardBean
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean
import databinding.ItemGuardBinding

class GuardListAdapter(
    val guards: ArrayList<GuardBean.DataBean> = arrayListOf()
) : RecyclerView.Adapter<GuardListAdapter.GuardViewHolder>() {

    var currentUser: UserDataBean? = null   // 当前用户

    override fun getItemCount() = guards.size

    inner class GuardViewHolder(
        val binding: ItemGuardBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = GuardViewHolder(
        ItemGuardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    override fun onBindViewHolder(
        holder: GuardViewHolder,
        position: Int
    ) {
        val bean = guards[position]

        ImageLoader.loadAvatar(bean.pic, holder.binding.ivAvatar)

        /**
         * A non-empty bgbeizhu replaces nick. With a null or empty bgbeizhu the nick is shown, and
         * toString turns a null nick into the text "null".
         */
        holder.binding.tvNick.text =
            (if (bean.bgbeizhu.isNullOrEmpty())
                bean.nick
            else bean.bgbeizhu).toString()
        /**
         * Both status values 0 and 1 show the online dot, and any other value hides it.
         */
        holder.binding.viewOnline.visibility =
            if (bean.onlinestatus == 0 || bean.onlinestatus == 1)
                View.VISIBLE
            else
                View.GONE

        holder.itemView.setOnClickListener {

            // userId is converted with toLong and compared to currentUser.id. On a match the
            // own-profile screen opens with only the isSelfOrOther extra set to "self" and no
            // userid extra.
            val userId = bean.userId.toLong()

            // 点击自己
            if (userId == currentUser!!.id) {
                it.context.startActivity(
                    Intent(
                        it.context,
                        PersonalDetailsActivity::class.java
                    ).putExtra(
                        "isSelfOrOther",
                        "self"
                    )
                )
                return@setOnClickListener
            }

            "这里性别${currentUser!!.sex}别人的===${bean.sex}"

            // 相同性别
            if (currentUser!!.sex == bean.sex) {
                // When the two sex values are equal, the tap ends here with a toast, so another
                // user's details screen opens only when the sex values differ.
                ToastUtils.showToastSafely("同性之间,禁止交流")
                return@setOnClickListener
            }

            // 打开其他人
            it.context.startActivity(
                Intent(
                    it.context,
                    PersonalDetailsActivity::class.java
                ).putExtra(
                    "userid",
                    "${bean.userId}"
                ).putExtra(
                    "isSelfOrOther",
                    "other"
                )
            )
        }
    }
}
