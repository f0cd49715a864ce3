package com.hyphenate.easeui.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * 聊天界面的 Activity 基类。
 */
public abstract class EaseBaseActivity extends AppCompatActivity {
}
