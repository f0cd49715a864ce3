/*
 * Gives chat fragments a fixed setup order. Once the activity is created, initView runs first and
 * setUpView second, so setUpView can use the views that initView found.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 聊天界面的 Fragment 基类：onActivityCreated 时依次调用 initView()、setUpView()。
 */
public abstract class EaseBaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    /** 初始化控件 */
    protected abstract void initView();

    /** 设置控件 */
    protected abstract void setUpView();
}
