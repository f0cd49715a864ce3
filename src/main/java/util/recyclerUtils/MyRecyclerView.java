/*
 * RecyclerView subclass that, on every scroll, computes the first visible adapter position with
 * LayoutHelper and the last from the layout manager, and passes both to an optional
 * OnScrollListener. When scrolling goes idle and the last visible position recorded by onScrolled
 * equals the last adapter index, it asks LoadingListener for more data. It does so unless the
 * adapter, which must then be a BaseRecyclerAdapter, reports loading in progress or finished. The
 * lastPosition field carries state from onScrolled into onScrollStateChanged, so the load check
 * relies on a prior scroll callback.
 */
package util.recyclerUtils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;

/**
 * 自定义recycleview，扩展功能
 */
public class MyRecyclerView extends RecyclerView
{
    public void setLoadingData(LoadingListener listener)
    {
        this.loadingListener = listener;
    }

    public void setOnMyScrollListener(OnScrollListener listener)
    {
        scrollListener = listener;
    }

    public MyRecyclerView(Context context)
    {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy)
    {
        super.onScrolled(dx, dy);
        // Logs every scroll delta at info level.
        Log.i("onScrolled",dx+"   "+dy);
        //获取当前的布局管理器
        LayoutManager manager = this.getLayoutManager();
        //获取帮助类对象
        layoutHelper = LayoutHelper.create(this);
        //获取第一个可见位置
        firstPosition = layoutHelper.getFirstVisiblePosition();


        // The type is detected once and cached, so a manager swapped in later keeps the old type.
        // GridLayoutManager extends LinearLayoutManager and so lands in LINEAR here; that path
        // calls the same findLastVisibleItemPosition.
        if (layoutManagerType == null)
        {
            if (manager instanceof LinearLayoutManager)
            {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            }
            else if (manager instanceof StaggeredGridLayoutManager)
            {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            }
            else
            {
                // Any other manager type throws on the first scroll.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType)
        {
            case LINEAR:
                //获取最后一个位置
                lastPosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                if (scrollListener != null)
                {
                    scrollListener.onScroll(firstPosition, lastPosition);
                }
                break;
            case GRID:
                lastPosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                if (scrollListener != null)
                {
                    scrollListener.onScroll(firstPosition, lastPosition);
                }
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
                // The per-span array is created once, sized by the span count at the first
                // staggered scroll.
                if (lastPositions == null)
                {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // Each span reports its own last visible item, and the largest is taken: spans
                // reporting 10 and 12 give 12.
                lastPosition = findMaxPosition(lastPositions);
                if (scrollListener != null)
                {
                    scrollListener.onScroll(firstPosition, lastPosition);
                }
                break;
        }

    }

    @Override
    public void onScrollStateChanged(int state)
    {
        super.onScrollStateChanged(state);

        //判断recyclerview可见的条件
        LayoutManager manager = this.getLayoutManager();
        // itemCount holds the number of attached child views, while the local lastPosition is the
        // last adapter index. The local shadows the field, which holds the last visible position.
        int itemCount = manager.getChildCount();
        int lastPosition = manager.getItemCount() - 1;
        // With 20 items and 8 attached children, an idle state after scrolling to item 19 matches
        // 19 == 19 and passes.
        if (itemCount > 0 && state == SCROLL_STATE_IDLE && this.lastPosition == lastPosition)
        {
            if (loadingListener != null)
            {
                // The cast needs the adapter to be a BaseRecyclerAdapter whenever a loading
                // listener is set.
                BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) this.getAdapter();
                // The adapter's flags block repeat requests while a load runs or after
                // setNoMoreData(true).
                if (!adapter.isLoadingMore() && !adapter.isLoadingFinished())
                {
                    loadingListener.onLoad();
                }

                // The footer is shown only when the last index exceeds the attached child count.
                // In the example above, 19 > 8 shows it; with 5 items all on screen, 4 > 5 fails
                // and the footer stays hidden. It appears once the footer row is rebound.
                if (this.lastPosition > itemCount)
                {
                    //显示加载条
                    adapter.setFooterVisible(true);
                }
            }
        }
    }

    private int findMaxPosition(int[] lastPositions)
    {
        // The array comes from the span count, so it has at least one entry to seed the maximum.
        int max = lastPositions[0];
        for (int value : lastPositions)
        {
            max = value > max ? value : max;
        }
        return max;
    }


    public enum LAYOUT_MANAGER_TYPE
    {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    /**
     * recycler可扩展功能的接口
     */
    public interface OnScrollListener
    {
        void onScroll(int firstPos, int lastPos);
    }

    private OnScrollListener scrollListener;
    private LoadingListener loadingListener;
    private LayoutHelper layoutHelper;

    private LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * 最后一个的位置
     */
    private int lastPosition;

    private int[] lastPositions;

    /**
     * Holds -1 when no child is visible, as LayoutHelper reports.
     */
    private int firstPosition;


    /**
     * Null gives false. Otherwise the view counts as at the bottom when the visible extent plus
     * the scroll offset reaches the range: 800 + 1200 >= 2000 is true.
     */
    protected boolean isAtBottom(RecyclerView recyclerView)
    {
        return recyclerView != null && recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset() >= recyclerView
                .computeVerticalScrollRange();
    }

    public interface LoadingListener
    {
        /**
         * 动态加载的接口
         */
        void onLoad();
    }
}
