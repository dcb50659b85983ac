package com.fenvarex.fm.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutResId() into rootView, then calls initView(), init() and initData() in that
 * order. context is the host activity.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(getLayoutResId(), container, false);
        initView();
        init();
        initData();
        return rootView;
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void init();

    protected abstract void initData();
}
