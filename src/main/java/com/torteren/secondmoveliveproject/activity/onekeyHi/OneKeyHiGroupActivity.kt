/*
 * Lists the user's greeting combinations and lets one be chosen. Groups are reloaded from the view
 * model on every onResume, including the first, so returning from the screen that makes a new
 * combination refreshes the list. The observed LiveData replaces the shared groups list and
 * redraws the adapter. Tapping a row posts that group on EventBus's default bus for whatever
 * screen subscribes, then closes this one.
 */
package com.torteren.secondmoveliveproject.activity.onekeyHi

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import databinding.ActivityOneKeyHiGroupBinding
import databinding.ItemOneKeyGroupBinding
import org.greenrobot.eventbus.EventBus
import viewmodel.OneKeyHiViewModel

/** The user's one-tap greeting combinations: the one tapped is chosen; a new one can be made. */
class OneKeyHiGroupActivity : AppCompatActivity() {
    private val viewModel = OneKeyHiViewModel()
    private val groups = ArrayList<OneKeyHiGroupBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityOneKeyHiGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.tvTitle.text = "搭讪组合"
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.tvNew.setOnClickListener { startActivity(Intent(this, OneKeyHiGroupSetActivity::class.java)) }
        binding.rvGroups.layoutManager = LinearLayoutManager(this)
        binding.rvGroups.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Rows have no holder type of their own; views are found again with bind on each bind.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ItemOneKeyGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

            override fun getItemCount() = groups.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = ItemOneKeyGroupBinding.bind(holder.itemView)
                item.tvText.text = groups[position].txt
                item.root.setOnClickListener {
                    // The position is captured when the row is bound, so it picks the group shown
                    // in that row at that time.
                    EventBus.getDefault().post(groups[position])
                    finish()
                }
            }
        }
        viewModel.groupList.observe(this) {
            // Replaces, not appends: a null data field leaves the list empty.
            groups.clear()
            groups.addAll(it.data ?: emptyList())
            binding.rvGroups.adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Running in onResume rather than onCreate is what picks up a combination made on the
        // screen opened from tvNew.
        viewModel.loadGroups()
    }
}
