/*
 * Extends BaseTitleBar with one setter that attaches a click listener to the view returned by
 * getLeftBack.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import base.BaseTitleBar;

/**
 * 聊天界面的标题栏：左边返回、右边按钮，同 BaseTitleBar 的布局属性。
 */
public class EaseTitleBar extends BaseTitleBar {

    /**
     * Layout inflation calls this constructor for views declared in XML.
     */
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        getLeftBack().setOnClickListener(listener);
    }
}
