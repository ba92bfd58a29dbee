/*
 * Binds task rows into recy_renwulist_item through the convert hook of BaseQuickAdapter. The
 * button-state and reward logic match LimitTaskAdapter, but this adapter uses its own button
 * drawables and a red color for the finished text. Tasks whose conditionType is one of four
 * counted types also show progress after the name.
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

class TaskListAdapter : BaseQuickAdapter<MineRenWuDataBean.TaskItemBean, BaseViewHolder>(
    R.layout.recy_renwulist_item) {


    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MineRenWuDataBean.TaskItemBean) {

        // Only these four conditionType strings get a progress suffix. For example, currentValue 3
        // and targetValue 10 render as the name followed by （3/10） in full-width brackets. Any
        // other type, including null, shows just the name.
        when (item.conditionType){
            "voice_duration_minutes","paid_video_count","video_duration_minutes","paid_voice_count"->holder.setText(R.id.tv_renwuText,item.taskName+"（${item.currentValue}/${item.targetValue}）")
            else->holder.setText(R.id.tv_renwuText,item.taskName)
        }
        val taskImage=holder.getView<ImageView>(R.id.iv_renwu_image)
        ContextImageLoader.load(context,item.taskPic,taskImage)
        val actionButton=holder.getView<TextView>(R.id.tv_itemOnclick)
        // isCompleted 0 shows the go button, and completed plus received shows the finished label.
        // The remaining cases, mainly completed but not yet received, show the claim button.
        if (item.isCompleted==0){
            actionButton.text="去完成"
            actionButton.setTextColor(context.resources.getColor(R.color.white))
            actionButton.background=context.resources.getDrawable(R.drawable.ic_task_go_accomplish_btn_bg_icon)
        }else if (item.isCompleted==1&&item.isReceived==1){
            actionButton.text="已完成"
            actionButton.setTextColor(context.resources.getColor(R.color.red_ff))
            actionButton.background=context.resources.getDrawable(R.drawable.ic_task_accomplish_btn_bg_icon)
        }else{
            actionButton.text="去领取"
            actionButton.setTextColor(context.resources.getColor(R.color.white))
            actionButton.background=context.resources.getDrawable(R.drawable.ic_task_receive_btn_bg_icon)
        }
        val rewardText=holder.getView<TextView>(R.id.tv_jiangliJIB)
        // A rewardType of 1 gives the diamond icon and anything else the gold icon. The icon is
        // placed at the start side, so it follows layout direction.
        rewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(if (item.rewardType==1) R.drawable.ic_task_diamond_icon else R.drawable.ic_task_gold_icon, 0, 0, 0)
        rewardText.text=item.rewardAmount.toString()
        holder.setText(R.id.tvDesc,item.taskDesc)


    }
}
