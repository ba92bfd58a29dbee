/*
 * Hosts the conversation tabs in a ViewPager linked to an XTabLayout: all conversations, unreplied
 * conversations and, only for users whose stored sex is 2, a one-key chat page. initView builds
 * matching title and fragment lists and hands them to MessageTabAdapter. The adapter takes its
 * page count from the titles and its pages from the outer fragments list.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.by.im.ui.OneKeyChatFragment;
import com.by.im.ui.UnrepliedConversationsFragment;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.ygxchj.dzpp.R;
import databinding.FragmentMessageBinding;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    public FragmentMessageBinding binding;
    public com.torteren.secondmoveliveproject.fragment.AllConversationsFragment messageListFragment;

    public ArrayList<String> titles;
    public List<Fragment> fragments;
    public XTabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        // titles and fragments must keep the same length and order, because getCount reads titles
        // while a(position) indexes fragments.
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("未回复");

        fragments = new ArrayList<>();
        messageListFragment = new AllConversationsFragment();
        fragments.add(messageListFragment);
        fragments.add(new UnrepliedConversationsFragment());
        // getData() is dereferenced without a null check, so the user info must already be stored
        // when the view is built.
        int sex = UserInfoHelper.getUserInfo(requireContext()).getData().getSex();
        if (sex==2){
            titles.add("一键搭讪");
            fragments.add(new OneKeyChatFragment());

        }
        viewPager.setAdapter(new MessageTabAdapter(getChildFragmentManager(), titles));
        // The limit equals the page count (2 or 3), so no child page is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_conversation;
    }

    @Override
    public void bindViews(View view) {
        binding = FragmentMessageBinding.bind(view);

        tabLayout = binding.tabLayout;
        viewPager = binding.viewPager;

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    public class MessageTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public List<String> titles;

        public MessageTabAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.titles = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from the enclosing fragment's list; the list passed to this adapter only
            // supplies titles and the count.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }



    }

}
