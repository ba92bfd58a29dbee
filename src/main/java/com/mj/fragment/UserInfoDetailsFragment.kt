/*
 * Fills four text views from a user bean passed in the fragment's arguments.
 */
package com.mj.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean
import databinding.FragmentUserInfoDetailsBinding

/** A user's details on their profile: age, what they look for, signature and tags. */
class UserInfoDetailsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUserInfoDetailsBinding.inflate(inflater, container, false)
        // With no arguments or no "data" key this is null, and every field below shows empty text,
        // as does any field that is itself null. A value of another type makes the cast throw.
        @Suppress("DEPRECATION")
        val data = arguments?.getSerializable("data") as GetOtherUserDataBean.DataBean?
        binding.tvAge.text = data?.age ?: ""
        binding.tvDefinition.text = data?.definition ?: ""
        binding.tvSign.text = data?.mysign ?: ""
        binding.tvTags.text = data?.biaoqianname ?: ""
        return binding.root
    }
}
