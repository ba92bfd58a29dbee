/*
 * Builds a four-column grid whose adapter reads the gifts list, then posts the gift-list request
 * with the access token. On success the public gifts are appended and the grid is redrawn. Tapping
 * a cell hands that gift to iSelectGift, if set, and closes the sheet. A failed request is
 * ignored, which leaves the grid empty.
 */
package com.torteren.secondmoveliveproject.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import databinding.DialogSelectGiftBinding
import databinding.ItemGiftBinding

/** A sheet of the public gifts from the server; the one tapped goes to iSelectGift. */
class SelectGiftBottomDialog : BottomSheetDialogFragment() {
    interface ISelectGift {
        fun sendGift(giftBean: IMGifsListDataBean.DataBean.PublicGiftBean)
    }

    @JvmField
    var iSelectGift: ISelectGift? = null
    /**
     * Backing list for the adapter, appended to by the gift-list request.
     */
    private val gifts = ArrayList<IMGifsListDataBean.DataBean.PublicGiftBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogSelectGiftBinding.inflate(inflater, container, false)
        binding.rvGifts.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.rvGifts.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ItemGiftBinding.inflate(inflater, parent, false).root) {}

            override fun getItemCount() = gifts.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The holder keeps no binding, so each bind finds the item's views again by
                // binding its root.
                val item = ItemGiftBinding.bind(holder.itemView)
                item.tvName.text = gifts[position].giftname
                item.tvPrice.text = "${gifts[position].goldmoney}钻石"
                ImageLoader.load(gifts[position].picture, item.ivPicture)
                item.root.setOnClickListener {
                    iSelectGift?.sendGift(gifts[position])
                    dismiss()
                }
            }
        }
        EasyHttp.post(BaseNetWorkAllApi.APP_GIFT_LIST).accessToken(true).execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) {
                // A missing data block or public-gift list adds nothing rather than failing.
                gifts.addAll(Gson().fromJson(t, IMGifsListDataBean::class.java).data?.publicGift ?: emptyList())
                binding.rvGifts.adapter?.notifyDataSetChanged()
            }

            override fun onError(e: ApiException) {}
        })
        return binding.root
    }
}
