/*
 * Wraps a RecyclerView and the layout manager it has at creation to find adapter positions of the
 * first and last visible or fully visible children, for any layout manager. findOneVisibleChild
 * does the shared search, using an OrientationHelper chosen by scroll direction, and the four
 * position methods call it with different ranges and flags. Each returns -1 when no child
 * qualifies. The manager is captured once, so a helper must be recreated after the RecyclerView's
 * manager changes. The position methods need a non-null manager.
 */
package util.recyclerUtils;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LayoutHelper
{

    final RecyclerView recyclerView;

    final RecyclerView.LayoutManager layoutManager;

    /**
     * 构造函数
     *
     * @param recyclerView recyclerView
     */
    LayoutHelper(final RecyclerView recyclerView)
    {
        // The constructor is package-private; outside the package, instances come from create,
        // which rejects null first.
        this.recyclerView = recyclerView;
        layoutManager = recyclerView.getLayoutManager();
    }

    /**
     * 帮助类的对象的创建工厂模式
     *
     * @param recyclerView recyclerView
     * @return 对象
     */
    public static LayoutHelper create(final RecyclerView recyclerView)
    {
        if (recyclerView == null)
        {
            throw new NullPointerException("Recycler View is null");
        }
        return new LayoutHelper(recyclerView);
    }

    /**
     * 获取总的条目数
     *
     * @return int
     */
    public int getItemCount()
    {
        // A null manager yields 0; otherwise this is the manager's count of adapter items, not of
        // attached views.
        return (layoutManager == null) ? 0 : layoutManager.getItemCount();
    }

    /**
     * 获取第一个可见的条目位置
     *
     * @return 位置，没有时为-1
     */
    public int getFirstVisiblePosition()
    {
        View child = findOneVisibleChild(0, layoutManager.getChildCount(), false, true);
        return (child == null) ? -1 : recyclerView.getChildAdapterPosition(child);
    }

    /**
     * 获取第一个完美可见的条目位置
     *
     * @return int
     */
    public int getFirstCompletelyVisiblePosition()
    {
        View child = findOneVisibleChild(0, layoutManager.getChildCount(), true, false);
        return (child == null) ? -1 : recyclerView.getChildAdapterPosition(child);
    }

    /**
     * 获取最后一个可见的条目
     *
     * @return int
     */
    public int getLastVisiblePosition()
    {
        // Searches backward from the last attached child; toIndex -1 is exclusive, so with 5
        // children the loop visits indexes 4, 3, 2, 1 and 0.
        View child = findOneVisibleChild(layoutManager.getChildCount() - 1, -1, false, true);
        return (child != null) ? recyclerView.getChildAdapterPosition(child) : -1;
    }

    /**
     * 获取最后一个完美可见的条目
     *
     * @return int
     */
    public int getLastCompletelyVisiblePosition()
    {
        // With completelyVisible true and partial acceptance false, partly clipped children are
        // skipped, so -1 comes back when no child is fully inside.
        View child = findOneVisibleChild(layoutManager.getChildCount() - 1, -1, true, false);
        return (child != null) ? recyclerView.getChildAdapterPosition(child) : -1;
    }

    /**
     * 在给定范围内查找可见的子条目
     *
     * @param fromIndex  fromIndex
     * @param toIndex    toIndex
     * @param completelyVisible 是否需完美可见
     * @param acceptPartiallyVisible 是否需部分可见
     * @return view
     */
    View findOneVisibleChild(int fromIndex, int toIndex, boolean completelyVisible, boolean acceptPartiallyVisible)
    {
        //判断方向，获取最前和最后应该的滑动
        OrientationHelper helper;
        // Any manager that cannot scroll vertically, including one that scrolls neither way, is
        // measured along the horizontal axis.
        if (layoutManager.canScrollVertically())
        {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        else
        {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        // start and end are the inner edges of the padded area; children are compared with these
        // using their decorated bounds, so decoration offsets count.
        final int start = helper.getStartAfterPadding();
        final int end = helper.getEndAfterPadding();
        // The step follows the direction from fromIndex to toIndex. With zero children, fromIndex
        // equals toIndex in every caller, so the loop does not run and null is returned.
        final int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;
        //遍历所有的孩子
        for (int i = fromIndex; i != toIndex; i += next)
        {
            final View child = layoutManager.getChildAt(i);
            //获取子条目的起止界限
            final int childStart = helper.getDecoratedStart(child);
            final int childEnd = helper.getDecoratedEnd(child);
            //判断是否在可见范围
            if (childStart < end && childEnd > start)
            {
                //要求完美可见但只是部分可见
                if (completelyVisible && (childStart < start || childEnd > end))
                {
                    //是否可见部分，如果返回部分可见
                    if (acceptPartiallyVisible && partiallyVisible == null)
                    {
                        partiallyVisible = child;
                    }
                }
                else
                {
                    //完美可见或不要求完美可见，直接返回
                    return child;
                }
            }
        }
        // This is reached only when no child returned early: either the first partly visible child
        // or null.
        return partiallyVisible;
    }
}
