/*
 * Activity base for pages drawn under a translucent status bar. It sets the window flag and the
 * layout from getViewResid, runs loadData and then onDataLoaded, and finishes on a completed
 * left-edge swipe.
 */
package base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * 沉浸式状态栏页面的基类：getViewResid()（可在其中设置窗口）、setContentView、loadData()、onDataLoaded()。
 * 从屏幕左边缘向右滑动可关闭页面（isSupportSwipeBack() 返回 true 时）。
 */
public abstract class BaseTitleActivity extends AppCompatActivity {

    private final SwipeBackDetector swipeBack = new SwipeBackDetector();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older devices keep an opaque
        // status bar; it is set before the layout is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getViewResid());
        loadData();
        onDataLoaded();
    }

    /** 页面布局 */
    protected abstract int getViewResid();

    /** 初始化控件和数据 */
    protected void loadData() {
    }

    /** loadData() 之后调用 */
    protected void onDataLoaded() {
    }

    /** 是否支持左滑返回，每次手势时询问 */
    protected boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handles the gesture as BaseActivity does: the detector sees every event, and a completed
        // swipe consumes the UP event.
        if (swipeBack.onTouch(this, ev) && isSupportSwipeBack()) {
            finish();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
