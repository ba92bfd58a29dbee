/*
 * Binds each report record into a card showing type, time, a status badge styled by state, the
 * message, an optional image grid and an optional contact block. Each bind creates a new
 * PictureAdapter filled from a comma-separated img string, and tapping a thumbnail opens that
 * single image in the preview viewer. pageType and state together decide whether the contact block
 * shows.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torteren.secondmoveliveproject.bean.InformantCenterBean
import com.torteren.secondmoveliveproject.lookimage.PreviewBuilder
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo
import com.ygxchj.dzpp.R

/**
 * 举报消息适配器
 */
class InformantAdapter(private val pageType:Int) : BaseQuickAdapter<InformantCenterBean.DataBean, BaseViewHolder>(R.layout.item_informant_center) {
    @SuppressLint("NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: InformantCenterBean.DataBean) {
        //类型
        holder.setText(R.id.tvItemTypeName, "举报类型：" + item.feedbacktypeText)
        //创建时间
        holder.setText(R.id.tvItemCreateTime, "创建时间：" + item.createtime)
        //审核结果
        val tvItemAuditStatus = holder.getView<TextView>(R.id.tvItemAuditStatus)
        tvItemAuditStatus.text = item.stateText
        // State 1 and any unknown state share the white style, 2 is green and 3 is red; the text
        // colour below uses the same mapping.
        tvItemAuditStatus.setBackgroundResource(
            when (item.state) {
                1 -> R.drawable.shape_round_100_white8
                2 -> R.drawable.shape_round_100_green_26_15
                3 -> R.drawable.shape_round_100_red_f9_15
                else -> R.drawable.shape_round_100_white8
            }
        )

        tvItemAuditStatus.setTextColor(when (item.state) {
            1 -> tvItemAuditStatus.context.resources.getColor(R.color.white45)
            2 -> tvItemAuditStatus.context.resources.getColor(R.color.green_26)
            3 -> tvItemAuditStatus.context.resources.getColor(R.color.red_f9)
            else -> tvItemAuditStatus.context.resources.getColor(R.color.white45)
        })
        //描述
        holder.setText(R.id.tvItemDescribe, item.message)
        // 图片
        val rvItemPicture = holder.getView<RecyclerView>(R.id.rvItemPicture)
        val imageUrls = item.img
        // TextUtils.isEmpty treats null and "" alike, so both hide the grid.
        if(!TextUtils.isEmpty(imageUrls)) {
            rvItemPicture.visibility = View.VISIBLE
            val pictureAdapter = PictureAdapter()
            rvItemPicture.layoutManager = GridLayoutManager(rvItemPicture.context, 4)
            rvItemPicture.adapter = pictureAdapter
            // Example: "a.jpg, ,b.jpg," splits into four parts, which are trimmed, and the blank
            // ones are dropped, leaving [a.jpg, b.jpg]. If every entry is blank, the grid is
            // visible but empty.
            val imageUrlsList = if(imageUrls != null) imageUrls.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toMutableList() else ArrayList<String>()

            pictureAdapter.setList(imageUrlsList)
            pictureAdapter.notifyDataSetChanged()
            pictureAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The url is read from the picture adapter's data when the tap happens, at the
                    // tapped position.
                    val url: String = pictureAdapter.data[position]
                    val info = ImageViewInfo()
                    info.setUrl(url)
                    PreviewBuilder.from(context as Activity)
                        .setSingleData(info)
                        .setAnimationEnabled(true)
                        .setEnterAnimationEnabled(false)
                        .setCurrentIndex(0)
                        .setIndicatorType(PreviewBuilder.IndicatorType.Number) // Indicator 样式
                        .start()
                }
            })
        }else{
            rvItemPicture.visibility = View.GONE
        }

        // 联系方式
        holder.getView<FrameLayout>(R.id.flItemContactInformationLayout).visibility =
            if (pageType == 0 && item.state != 4 && item.state != 3) View.VISIBLE else View.GONE
        // The contact block shows only when pageType is 0 and state is neither 3 nor 4. Inside it,
        // this line is hidden when contact is null or empty, though its text is always set.
        holder.setText(R.id.tvItemContactInformation, "我的联系方式：" +item.contact)
        holder.setGone(R.id.tvItemContactInformation, TextUtils.isEmpty(item.contact))
    }
}
