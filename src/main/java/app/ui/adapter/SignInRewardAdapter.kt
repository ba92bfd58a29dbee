/*
 * Renders a timeline of sign-in days. Each row shows a day label, an icon and reward text chosen
 * by giveType, plus connector lines above and below. Rows whose isSign is 1 switch to the signed
 * background, show the check mark and hide the reward. Every bind reads the mutable items field
 * directly, so code that replaces or edits it must notify the adapter itself.
 */
package app.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.SignBean
import com.ygxchj.dzpp.R
import databinding.SignInItemBinding

class SignInRewardAdapter(
    var items: ArrayList<SignBean.DataBean.ListBean>
) :
    RecyclerView.Adapter<SignInRewardAdapter.SignInViewHolder>() {

    var selectedPosition = 0

    /** The day of the cycle the user has reached. */
    var onDay = 0


    inner class SignInViewHolder(val binding: SignInItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignInViewHolder {
        val binding = SignInItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return SignInViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SignInViewHolder, position: Int) {
        val binding = holder.binding
        binding.tvDay.text = "${items[position].day}天"
        binding.ivIcon.setImageResource(R.drawable.ic_sign_in_diamond)
        // The reward depends on giveType. A value of 1 shows the diamond count, 2 swaps in the
        // gift icon and a fixed label, and any other value shows the bare giveDiamonds number
        // under the diamond icon set just above.
        if (items[position].giveType==1){
            binding.tvReward.text="钻石*${items[position].giveDiamonds}"
        }else if (items[position].giveType==2){ //礼包
            binding.ivIcon.setImageResource(R.drawable.ic_sign_in_gift)
            binding.tvReward.text="礼包"
        }else{
            binding.tvReward.text="${items[position].giveDiamonds}"
        }
        // Both lines are made visible first because holders are recycled. Then the first row hides
        // its top line and the last row hides its bottom one. A one-item list only takes the
        // position==0 branch, so its bottom line stays visible.
        binding.lineBottom.visibility= View.VISIBLE //默认显示
        binding.lineTop.visibility= View.VISIBLE
        if (position==0){
            binding.lineTop.visibility= View.INVISIBLE
        }else if (position==items.size-1){
            binding.lineBottom.visibility= View.INVISIBLE
        }
        // A signed row overwrites the day label set earlier with the signed text.
        if (items[position].isSign==1){
            binding.container.setBackgroundResource(R.drawable.shape_sign_in_taskcenter_bg_select)
            binding.tvDay.text="已签"
            binding.lineTop.setBackgroundColor(Color.parseColor("#E9E9E9"))
            binding.ivFinished.setBackgroundResource(R.drawable.shape_task_center_sign_in_finish)
            binding.ivCheck.visibility=View.VISIBLE
            binding.tvReward.visibility=View.INVISIBLE
        }else{
            binding.container.setBackgroundResource(R.drawable.shape_sign_in_taskcenter_bg)
            binding.lineTop.setBackgroundColor(Color.parseColor("#FFD0E2"))
            binding.ivFinished.setBackgroundColor(Color.parseColor("#FFD0E2"))
            binding.ivCheck.visibility=View.INVISIBLE
            binding.tvReward.visibility=View.VISIBLE
        }
        //下一个签到了，此条线变色
        if (position<items.size-1&&items[position+1].isSign==1){
            // The position check keeps items[position+1] in range. For example, with 7 items, the
            // row at position 6 skips the lookup and takes the unsigned line color.
            binding.lineBottom.setBackgroundColor(Color.parseColor("#E9E9E9"))
        }else{
            binding.lineBottom.setBackgroundColor(Color.parseColor("#FFD0E2"))
        }
    }

    override fun getItemCount(): Int = items.size
}
