/*
 * Tracks one touch sequence per page and judges it only on the UP event that ends it; CANCEL drops
 * the sequence.
 */
package base;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * 左滑返回手势：按下点在屏幕左边缘，抬起时水平向右移动超过屏幕宽度的三分之一且以水平为主。
 */
class SwipeBackDetector {

    private static final int EDGE_DP = 24;

    private boolean tracking;
    private float downX, downY;

    /** 手势完成时返回 true */
    boolean onTouch(Activity activity, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float density = activity.getResources().getDisplayMetrics().density;
                // The edge width is 24dp in pixels, so at density 3.0 a press at x ≤ 72px starts
                // tracking.
                tracking = ev.getX() <= EDGE_DP * density;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    int width = activity.getWindow().getDecorView().getWidth();
                    // Example: in a 1080px-wide window a swipe needs dx > 360px and, with dy
                    // 100px, also dx > 200px; dx 400 passes both.
                    return dx > width / 3f && dx > dy * 2;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
        return false;
    }
}
