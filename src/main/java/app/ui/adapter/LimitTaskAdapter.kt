/*
 * Binds task rows into item_limit_task through the convert hook of BaseQuickAdapter. Each row
 * shows the task name, a remote picture loaded by ContextImageLoader and a description. It also shows an
 * action button whose text, text color and background follow the completion and receipt flags, and
 * the reward amount with an icon picked by rewardType.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import chat.ui.ContextImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torteren.secondmoveliveproject.bean.MineRenWuDataBean
import com.ygxchj.dzpp.R

class LimitTaskAdapter : BaseQuickAdapter<MineRenWuDataBean.TaskItemBean, BaseViewHolder>(
    R.layout.item_limit_task) {


    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MineRenWuDataBean.TaskItemBean) {
        holder.setText(R.id.tv_renwuText,item.taskName)
        val taskImage=holder.getView<ImageView>(R.id.iv_renwu_image)
        ContextImageLoader.load(context,item.taskPic,taskImage)
        val actionButton=holder.getView<TextView>(R.id.tv_itemOnclick)
        // The button state has three cases. isCompleted 0 means not done, and completed plus
        // received means finished. Every other combination, such as isCompleted 1 with isReceived
        // 0, falls through to the claim state.
        if (item.isCompleted==0){
            actionButton.text="去完成"
            actionButton.setTextColor(context.resources.getColor(R.color.white))
            actionButton.background=context.resources.getDrawable(R.drawable.ic_task_accomplish_btn_bg_blue_icon)
        }else if (item.isCompleted==1&&item.isReceived==1){
            actionButton.text="已完成"
            actionButton.setTextColor(context.resources.getColor(R.color.blue_7e))
            actionButton.background=context.resources.getDrawable(R.drawable.ic_task_go_accomplish_btn_bg_blue_icon)
        }else{
            actionButton.text="去领取"
            actionButton.setTextColor(context.resources.getColor(R.color.white))
            actionButton.background=context.resources.getDrawable(R.drawable.ic_task_receive_btn_bg_blue_icon)
        }
        val rewardText=holder.getView<TextView>(R.id.tv_jiangliJIB)
        // A rewardType of 1 puts the diamond icon at the start of the text, and any other value
        // uses the gold icon. The three other drawable slots are cleared with 0.
        rewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(if (item.rewardType==1) R.drawable.ic_task_diamond_icon else R.drawable.ic_task_gold_icon, 0, 0, 0)
        rewardText.text=item.rewardAmount.toString()
        holder.setText(R.id.tvDesc,item.taskDesc)
    }
}
