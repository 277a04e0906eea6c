/*
 * Template activity whose onCreate calls the subclass hooks in a fixed order. A subclass supplies
 * only the layout id and overrides the hooks it needs, each of which does nothing by default.
 */
package com.yoobool.common;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs the subclass hooks in order: initServices (before the content view, since it may request a
 * window feature), the content view of getLayoutId, then initViews, initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();
        setContentView(getLayoutId());
        // Views can be found only from here on, after setContentView.
        initViews();
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public void initServices() {
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void initData() {
    }
}
