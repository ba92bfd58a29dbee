/*
 * Shows nearby people as grid cards and opens a person's profile screen when a card is tapped.
 * Every view holder that is created recomputes the adapter-wide size fields and applies the cover
 * height, so all cards share one cover size. Each bind sets every optional view's visibility
 * explicitly, so a recycled card never keeps a previous person's badges, address or price. The
 * select button reports to the optional listener, choosing the callback by selectionMode at tap
 * time.
 */
package app.nearby

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import com.torteren.secondmoveliveproject.utils.helper.FreeChatHelper
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.ygxchj.dzpp.R
import config.AppConfig
import databinding.ItemNearbyGridBinding
import common.FastClickUtil

/**
 * activity launches the profile screen and also supplies colour resources and the current user's
 * info.
 */
class NearbyGridAdapter(
    val activity: Activity,
    var items: ArrayList<NearbyPeopleBean.DataBean>
) : RecyclerView.Adapter<NearbyGridAdapter.GridViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * These three sizes are shared by the whole adapter and overwritten with the same values by
     * every GridViewHolder init.
     */
    var itemWidth = 0
    var coverHeight = 0
    var minHeight = 0

    /**
     * With no listener set, select-button taps do nothing.
     */
    var listener: GridItemListener? = null

    inner class GridViewHolder(val binding: ItemNearbyGridBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            minHeight = SizeUtils.dp2px(106f)
            // 快速计算填充样式
            itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(48f)) / 2;
            // Integer math: with ScreenUtils.getScreenWidth() at 1080 and SizeUtils.dp2px(48f) at 144, itemWidth is 468 and
            // coverHeight is 117 * 5 = 585. Dividing by 4 first drops any remainder, so a width of
            // 470 also gives 585.
            coverHeight = (itemWidth / 4) * 5
            // Only the cover's height is changed in place on its existing layout params.
            binding.ivCover.layoutParams.height = coverHeight
        }
    }

    /**
     * 打开个人页面
     * @param data 用户数据
     * 注意：此方法不修改binding对象，仅执行跳转逻辑
     */
    fun openPersonalDetails(data: NearbyPeopleBean.DataBean) {
        // Returns early when FastClickUtil reports a fast click, so rapid repeat taps start no
        // extra screens.
        if (FastClickUtil.isFastClick()) return
        // Both ids are compared as strings: isSelfOrOther is "self" only when the person's userid
        // text equals the logged-in user's id text, and "other" otherwise.
        val intent = Intent(activity, PersonalDetailsActivity::class.java)
            .putExtra("userid", data.userid.toString())
            .putExtra(
                "isSelfOrOther",
                if (data.userid.toString() != UserInfoHelper.getUserInfo(activity).data.id.toString()) "other" else "self"
            )
        // Started from the Activity passed in, so no new-task flag is needed.
        activity.startActivity(intent)
    }

    /**
     * 什么都不做的空实现，用于拦截遮罩上的点击。
     */
    fun ignoreClick(view: View) {
        // 什么都不做
    }

    /**
     * 绑定数据
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {

        // data is captured by the click lambdas below, so each listener reports the item bound
        // here.
        val data = items[position]
        ImageLoader.loadImage(data.usericon, holder.binding.ivAvatar, "")
        ImageLoader.loadImage(data.usericon, holder.binding.ivCover, "")
        holder.binding.tvNickname.text = data.usernick.toString()
        // Status codes 0 and 1 both show the online dot; any other value hides it.
        when (data.onlinestatus) {
            0 -> {
                holder.binding.ivOnlineStatus.visibility = View.VISIBLE
            }

            1 -> {
                holder.binding.ivOnlineStatus.visibility = View.VISIBLE
            }

            else -> {
                holder.binding.ivOnlineStatus.visibility = View.GONE
            }
        }


        // The verified icon shows only for isReal 2, and the VIP icon below only for status 1.
        if (data.isReal == 2) {
            holder.binding.ivVerified.visibility = View.VISIBLE
        } else {
            holder.binding.ivVerified.visibility = View.GONE
        }
        if (data.status == 1) {
            holder.binding.ivVip.visibility = View.VISIBLE
        } else {
            holder.binding.ivVip.visibility = View.GONE
        }


        // A null or empty address hides the field; otherwise it is made visible again, since a
        // recycled card may have hidden it.
        if (data.address.isNullOrEmpty()) {
            holder.binding.tvAddress.visibility = View.GONE
        } else {
            holder.binding.tvAddress.visibility = View.VISIBLE
            holder.binding.tvAddress.text = data.address
        }


        // Free chat overrides pricing and shows the fixed label in orange, whatever hideVideoPrice
        // says.
        if (FreeChatHelper.isFreeChat()) {
            holder.binding.tvPrice.visibility = View.VISIBLE
            holder.binding.tvPrice.text = "免费"
            holder.binding.tvPrice.setTextColor(activity.resources.getColor(R.color.orange_f7))
        } else {
            // Without free chat, hideVideoPrice hides the label. Otherwise the colour is reset to
            // gray, because a recycled card may still carry the orange one.
            if (!AppConfig.hideVideoPrice) {
                holder.binding.tvPrice.visibility = View.VISIBLE
                holder.binding.tvPrice.setTextColor(activity.resources.getColor(R.color.gray_95))
                val videoPrice = data.videoPrice
                // The label is videoPrice with the fixed per-minute unit text appended.
                val text = videoPrice + "钻石/分钟"
                holder.binding.tvPrice.text = text
            } else {
                holder.binding.tvPrice.visibility = View.GONE
            }


        }


        // 调用方法处理点击事件
        holder.binding.root.setOnClickListener {
            openPersonalDetails(data)
        }

        // 空实现覆盖遮罩，拦截点击
        holder.binding.viewMask.setOnClickListener {
            // Giving the mask its own listener makes it clickable, so taps on it stop there
            // instead of reaching the card root.
            ignoreClick(it)
        }

        holder.binding.btnSelect.setOnClickListener {
            // selectionMode is read at tap time, so changing it takes effect without rebinding.
            if (selectionMode) {
                listener?.onItemSelected(position, data)
            } else {
                listener?.onItemClick(position, data)
            }
        }
    }

    /**
     * Starts true, so btnSelect taps go to onItemSelected until a caller clears it.
     */
    var selectionMode: Boolean = true

    /**
     * Both callbacks receive the adapter position and the item captured at bind time.
     */
    interface GridItemListener {
        fun onItemSelected(position: Int, data: NearbyPeopleBean.DataBean)
        fun onItemClick(position: Int, data: NearbyPeopleBean.DataBean)
    }

    /**
     * 设置 item 数据布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val binding =
            ItemNearbyGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Constructing the holder also recomputes the shared sizes and applies the cover height.
        return GridViewHolder(binding)
    }
}
