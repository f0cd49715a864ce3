/*
 * Activity base that creates a reusable Intent, sets the layout from getViewResid, then calls the
 * init and DownLoadData hooks in that order. It closes the page when SwipeBackDetector reports a
 * completed swipe from the left edge.
 */
package base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import music.MusicManager;
import music.PlayService;

/**
 * 页面基类：onCreate 里依次 setContentView(getViewResid())、init()、DownLoadData()。
 * 从屏幕左边缘向右滑动可关闭页面（isSupportSwipeBack() 返回 true 时）。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** 供子类反复使用的 Intent */
    protected Intent intent;

    private final SwipeBackDetector swipeBack = new SwipeBackDetector();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent is created before the hooks run, so init and DownLoadData can already use it.
        intent = new Intent();
        setContentView(getViewResid());
        init();
        DownLoadData();
    }

    /** 页面布局 */
    protected abstract int getViewResid();

    /** 初始化控件 */
    protected void init() {
    }

    /** 加载数据 */
    protected void DownLoadData() {
    }

    /** 是否支持左滑返回，每次手势时询问 */
    protected boolean isSupportSwipeBack() {
        return true;
    }

    /** 音乐播放服务 */
    protected PlayService getPlayService() {
        return MusicManager.getPlayService();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first, so its state stays current; isSupportSwipeBack is
        // asked only when a gesture completes, and that UP event is consumed instead of reaching
        // the views.
        if (swipeBack.onTouch(this, ev) && isSupportSwipeBack()) {
            finish();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
