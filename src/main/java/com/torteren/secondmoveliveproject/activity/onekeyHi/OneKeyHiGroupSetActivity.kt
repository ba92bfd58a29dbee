/*
 * Walks the user through three steps (text, voice, image), choosing at most one group per step,
 * then submits the chosen group ids. The `step` field drives everything. It picks which type is
 * requested from the view model, which adapter receives the loaded list, and which list is
 * visible. The navigation handlers change `step` and call `updateStepUi`, which reloads the
 * current step's list only when its adapter is still empty. The final step submits the selection,
 * and a successful result closes the screen.
 */
package com.torteren.secondmoveliveproject.activity.onekeyHi

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.ygxchj.dzpp.R
import java.util.HashMap
import viewmodel.OneKeyHiViewModel
import adapter.ImageSelectAdapter
import adapter.TextSelectAdapter
import adapter.VoiceSelectAdapter
import databinding.ActivityOneKeyHiGroupSetBinding

class OneKeyHiGroupSetActivity:BaseActivityNew() {
    private lateinit var binding: ActivityOneKeyHiGroupSetBinding
    private lateinit var viewModel: OneKeyHiViewModel
    // 当前步骤：0=文本，1=语音，2=图片
    private var step = 0
    //文本-选择
    private lateinit var textAdapter : TextSelectAdapter
    //语音-选择
    private lateinit var voiceAdapter: VoiceSelectAdapter
    //图片-选择
    private lateinit var imageAdapter: ImageSelectAdapter

    companion object{

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ActivityOneKeyHiGroupSetBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        initToolbar(binding.titleBar)
        // Observers are registered here but touch adapters that are only assigned in initView.
        // That works because the first load starts in onResume, which runs after onCreate has
        // finished.
        observeData()
        setClickListeners()
        initView()
        initData()
    }
    override fun onResume() {
        super.onResume()
        // Reloads the current step on every resume, so changes made on the edit screen show up
        // when the user returns.
        loadGroupList()
    }
    fun observeData(){
        viewModel = OneKeyHiViewModel()
        // The response is routed by the value of `step` when it arrives; a list of another step's
        // type (oneChatType step+1), requested before the step changed, is dropped.
        viewModel.getGroupListData().observe(this){
            if (it.code==0 && it.data.any { bean -> bean.oneChatType != step + 1 }) return@observe
            if (it.code==0){
                when(step){
                    0->{
                        // Clearing before adding replaces the list rather than appending, so
                        // repeated loads never duplicate items.
                        textAdapter.getDataList().clear()
                        textAdapter.getDataList().addAll(it.data)
                        textAdapter.notifyDataSetChanged()
                        // An empty result hides this step's list (the shared empty layout is shown
                        // below instead); a filled one shows it.
                        binding.rvText.setVisibility(if (it.data.isEmpty()) View.GONE else View.VISIBLE)
                    }
                    1->{
                        voiceAdapter.getDataList().clear()
                        voiceAdapter.getDataList().addAll(it.data)
                        voiceAdapter.notifyDataSetChanged()
                        binding.rvVoice.setVisibility(if (it.data.isEmpty()) View.GONE else View.VISIBLE)
                    }
                    2->{
                        imageAdapter.getDataList().clear()
                        imageAdapter.getDataList().addAll(it.data)
                        imageAdapter.notifyDataSetChanged()
                        binding.rvImage.setVisibility(if (it.data.isEmpty()) View.GONE else View.VISIBLE)
                    }
                }

                // Only a successful load changes the empty layout. A failed load leaves it as it
                // was and only shows the message.
                if (it.data.isEmpty()){
                    binding.layoutEmpty.setVisibility(View.VISIBLE)
                }else{
                    binding.layoutEmpty.setVisibility(View.GONE)
                }
            }else{
                ToastUtils.showToastSafely(it.msg)
            }

        }
        // The server message is shown on both outcomes; on success the screen also closes.
        viewModel.getSubmitResultData().observe(this){
            if (it.code==0){
                finish()
            }
            ToastUtils.showToastSafely(it.msg)
        }
    }

    /**
     * 加载搭讪组列表
     */
    fun loadGroupList() {
        val params = HashMap<String, Any>()
        // 区别类型：1-文本搭讪组，2-语音搭讪组，3-图片包搭讪组
        val type = when(step){
            0 -> 1 // 文本
            1 -> 2 // 语音
            else -> 3 // 图片
        }
        params["userId"]= UserInfoHelper.getUserInfo(this).getData().id
        params["oneChatType"]= type
        viewModel.loadGroupList(params)
    }
    /**
     * 提交选择
     */
    fun submitSelection() {
        var ids=""
        // A position of -1 means nothing is selected, so a skipped step adds no id. Example: text
        // id 5 selected, voice skipped, image id 9 selected builds "5,9,".
        if (textAdapter.getSelectedPosition()!=-1){
            ids+=textAdapter.getDataList()[textAdapter.getSelectedPosition()].id.toString()+","
        }
        if (voiceAdapter.getSelectedPosition()!=-1){
            ids+=voiceAdapter.getDataList()[voiceAdapter.getSelectedPosition()].id.toString()+","
        }
        if (imageAdapter.getSelectedPosition()!=-1){
            ids+=imageAdapter.getDataList()[imageAdapter.getSelectedPosition()].id.toString()+","
        }
        // Every step was skipped or left unselected, so there is nothing to submit.
        if (ids.isEmpty()){
            ToastUtils.showToastSafely("请选择搭讪组合")
            return
        }
        // Drops the trailing comma, so "5,9," becomes "5,9".
        ids=ids.substring(0,ids.length-1)
        val params=HashMap<String,Any>()
        params["userId"]=UserInfoHelper.getUserInfo(this).getData().id
        params["ids"]=ids
        viewModel.submitGroup(params)
    }

    fun setClickListeners() {
        // 返回
        binding.ivBack.setOnClickListener {
            finish()
        }

        // 返回上一步
        binding.btnPrevious.setOnClickListener {
            goToPreviousStep()
        }

        // 下一步（完成）
        binding.tvNext.setOnClickListener {
            // Next demands a selection on the current step.
            advanceStep(true)
        }

        // 跳过此步
        binding.btnSkip.setOnClickListener {
            // Skip moves on without requiring a selection.
            advanceStep(false)
        }

        // 编辑
        binding.btnEdit.setOnClickListener {
            val intent = Intent(this, OneKeyHiEditActivity::class.java)
            // The edit screen's menu index equals the step; any value past 1 maps to 2.
            intent.putExtra("select_menu", when(step) {
                0 -> 0
                1 -> 1
                else -> 2
            })
            startActivity(intent)
        }
    }

    /**
     * 前进一步
     */
    fun advanceStep(isNext: Boolean) {
        when (step) {
            0 -> {
                // The selection check applies only when isNext is true; skipping bypasses it.
                if (isNext&&textAdapter.getSelectedPosition() == -1) {
                    ToastUtils.showToastSafely("请选择内容")
                    return
                }
                step = 1
            }
            1 -> {
                if (isNext&&voiceAdapter.getSelectedPosition() == -1) {
                    ToastUtils.showToastSafely("请选择内容")
                    return
                }
                step = 2
            }
            2 -> {
                if (isNext&&imageAdapter.getSelectedPosition() == -1) {
                    ToastUtils.showToastSafely("请选择内容")
                    return
                }
                // The last step submits instead of advancing, so `step` never exceeds 2 and the UI
                // is not redrawn here.
                submitSelection()
                return
            }
        }

        updateStepUi()
    }

    /**
     * 返回上一步
     */
    fun goToPreviousStep() {
        when (step) {
            0 -> {
                // Going back from the first step leaves the screen instead of changing the step.
                finish()
                return
            }
            1 -> step = 0
            2 -> step = 1
        }
        updateStepUi()
    }

    /**
     * 更新步骤UI
     */
    fun updateStepUi() {
        // Every indicator, list and the button text are reset first, so only the current step ends
        // up highlighted and visible.
        binding.layoutEmpty.setVisibility(View.GONE)
        binding.ivStepText.setImageResource(R.drawable.ic_one_key_group_set_text)
        binding.ivStepVoice.setImageResource(R.drawable.ic_one_key_group_set_voice)
        binding.ivStepImage.setImageResource(R.drawable.ic_one_key_group_set_image)
        binding.tvNext.text = "下一步"
        binding.rvText.setVisibility(View.GONE)
        binding.rvVoice.setVisibility(View.GONE)
        binding.rvImage.setVisibility(View.GONE)

        when (step) {
            0 -> {
                binding.ivStepText.setImageResource(R.drawable.ic_one_key_group_set_text_select)
                binding.rvText.setVisibility(View.VISIBLE)
                // A list that is already filled is kept as is, so moving back and forth keeps
                // earlier data and selections without a new request.
                if (textAdapter.getDataList().isNotEmpty())return

            }
            1 -> {
                binding.ivStepVoice.setImageResource(R.drawable.ic_one_key_group_set_voice_select)
                binding.rvVoice.setVisibility(View.VISIBLE)
                if (voiceAdapter.getDataList().isNotEmpty())return
            }
            2 -> {
                binding.ivStepImage.setImageResource(R.drawable.ic_one_key_group_set_image_select)
                binding.tvNext.text = "完成"
                binding.rvImage.setVisibility(View.VISIBLE)
                if (imageAdapter.getDataList().isNotEmpty())return
            }
        }

        // Reached only when the current step's adapter holds no items.
        loadGroupList()
    }
    fun initView(){
        textAdapter=TextSelectAdapter(true)
        voiceAdapter=VoiceSelectAdapter(true)
        imageAdapter=ImageSelectAdapter(true)

        binding.rvText.setAdapter(textAdapter)
        binding.rvText.setLayoutManager(LinearLayoutManager(this))

        binding.rvVoice.setAdapter(voiceAdapter)
        binding.rvVoice.setLayoutManager(LinearLayoutManager(this))

        binding.rvImage.setAdapter(imageAdapter)
        // Images are laid out three per row, while text and voice use single-column lists.
        binding.rvImage.setLayoutManager(GridLayoutManager(this,3))
    }
    fun initData(){
    }
}
