/*
 * Base of fragments built from a layout resource. onCreateView reads the users stored with state 1
 * from the "USER_DATA_BEAN" cache, keeps the first, then inflates getLayoutId; onViewCreated then
 * runs bindViews, initView and initData in that order. The loading calls go to the host screen
 * only when it is a BaseActivityNew and do nothing otherwise.
 */
package com.torteren.secondmoveliveproject.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;

import java.util.List;

/**
 * Base of the tab fragments built from a layout: inflates getLayoutId, then runs bindViews,
 * initView and initData; keeps the logged-in user (userData, also userInfo and userManager) as stored on the
 * device; shows the host screen's loading dialog.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Never null after onCreateView: when no user has state 1, an empty UserDataBean stands here,
     * unlike BaseActivity's currentUser, which is null then.
     */
    public UserDataBean userData;
    public UserDataBean userInfo;
    public UserDataBean userManager;

    public abstract int getLayoutId();

    public void bindViews(View view) {
    }

    public void initView() {
    }

    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<UserDataBean> users = KeyValueCache.getInstance(requireContext(), "USER_DATA_BEAN").getStore()
                .queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
        userData = users.isEmpty() ? new UserDataBean() : users.get(0);
        // All three fields point to the same object, so a change made through one is seen through
        // the others.
        userInfo = userData;
        userManager = userData;
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs first so that views are found before initView and initData use them.
        bindViews(view);
        initView();
        initData();
    }

    public void showLoading() {
        // A null or non-BaseActivityNew host makes this a no-op.
        if (getActivity() instanceof BaseActivityNew) ((BaseActivityNew) getActivity()).showLoading();
    }

    public void showLoading(String message) {
        if (getActivity() instanceof BaseActivityNew) ((BaseActivityNew) getActivity()).showLoading(message);
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivityNew) ((BaseActivityNew) getActivity()).hideLoading();
    }
}
