/*
 * ScrollView that calls OnBottomListener once each time scrolling reaches the exact bottom of its
 * first child. bottomCount counts consecutive scroll changes at the bottom and resets on any
 * change away from it, so the listener fires again only after leaving and returning.
 */
package util.recyclerUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义ScrollView,监听是否已经下拉到底部
 */
public class MyScrollView extends ScrollView
{

    /**
     * 连续到达底部的次数，只在第一次时回调
     */
    private int bottomCount;

    /**
     * 滚动到底部接口
     */
    private OnBottomListener bottomListener;

    public void setOnBottomListener(OnBottomListener listener)
    {
        bottomListener = listener;
    }

    public void clearOnBottomListener()
    {
        bottomListener = null;
    }


    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 监听ScrollView是否已经滚动到底部
     */
    public interface OnBottomListener
    {
        void onBottom();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        //取得scrollView的内部布局
        View view = getChildAt(0);
        // The bottom is an exact equality: height 800 plus scrollY 1200 equals a child height of
        // 2000. This reads child 0, so the view needs one child.
        if (getHeight() + getScrollY() == view.getHeight())
        {
            //表示已经滑动到最底部
            bottomCount++;
            // Only the first change at the bottom fires; later ones in the same stay only
            // increment the count.
            if (bottomCount == 1 && bottomListener != null)
            {
                bottomListener.onBottom();
            }
        }
        else
        {
            bottomCount = 0;
        }
    }
}
