/*
 * Configures a SwipeRefreshLayout with four spinner colors and a refresh listener that waits 2
 * seconds after a pull, calls RefreshListener.loadData and then hides the spinner. The
 * three-argument constructor also moves the spinner's end offset down by the action bar size. It
 * then shows the spinner at once and hides it again after 2 seconds.
 */
package util.recyclerUtils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;

import com.bds.rong.app.R;

public class SwipeRefreshHelper
{

    public SwipeRefreshHelper(SwipeRefreshLayout refreshLayout, RefreshListener listener)
    {
        setupRefresh(refreshLayout, listener);
    }

    /**
     * @param listener 加载数据的接口
     */
    public SwipeRefreshHelper(Context context, final SwipeRefreshLayout refreshLayout, final RefreshListener listener)
    {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's actionBarSize attribute, following references, into a dimension
        // resource whose pixel size becomes the spinner's end offset, so it settles below the
        // action bar.
        context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        refreshLayout.setProgressViewOffset(false, 0, context.getResources().getDimensionPixelSize(typedValue
                .resourceId));
        refreshLayout.setRefreshing(true);
        // This first spinner is hidden after 2000ms on a timer, whether or not any data has
        // loaded.
        refreshLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
        setupRefresh(refreshLayout, listener);
    }

    /**
     * setting swipe refresh's listener interface,factor
     * the data load interface
     */
    private void setupRefresh(final SwipeRefreshLayout refreshLayout, final RefreshListener listener)
    {
        refreshLayout.setColorSchemeResources(
                               android.R.color.holo_blue_bright,
                               android.R.color.holo_green_light,
                               android.R.color.holo_orange_light,
                               android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The Handler binds to the calling thread's looper; onRefresh is delivered on the
                // UI thread, so loadData runs there 2000ms after the pull.
                new Handler().postDelayed(new Runnable()
                {
                    //load other data
                    @Override
                    public void run()
                    {
                        listener.loadData();
                        // The spinner is hidden as soon as loadData returns, so work that loadData
                        // only starts and finishes later keeps running after the spinner is gone.
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    public interface RefreshListener
    {
        //load data
        void loadData();
    }

}
