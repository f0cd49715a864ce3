/*
 * Abstract RecyclerView adapter that holds a list of T and can add an extra first row for a header
 * view and an extra last row for a load-more footer, while subclasses create and bind the normal
 * item rows. getItemCount adds one row for each flag that is set, and getItemViewType maps
 * positions to row types. createHolder and bindHolder then branch on that type. The footer
 * inflated in createHolder is kept in footerView, and bindHolder later sets its height to 60dp or
 * 0 from noMoreData and footerVisible. The loadingMore and loadingFinished flags are only stored
 * here; MyRecyclerView reads them to decide whether to request more data.
 */
package util.recyclerUtils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bds.rong.app.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 使用流程：
 * 1.引用类，然后创建子类 实现 onCreateItemHolder,onBindItemHolder方法
 * 2.给mApdater设置数据类，如果exp使用 myAdapter.setData(dataList);
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter
{

    protected Context context;
    /**
     * View-type codes returned by getItemViewType and switched on by createHolder and bindHolder,
     * so the three values must stay distinct.
     */
    public static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;
    public static final int TYPE_HEADER = 2;

    /**
     * The empty default list lets getItemCount work when the constructor receives null; setData
     * later replaces it with the caller's own list object.
     */
    protected List<T> dataList = new LinkedList<>();
    protected LayoutInflater inflater;
    public OnItemClickListener<T> itemClickListener;
    /**
     * 标记是否显示底部加载更多
     *
     */
    private boolean hasFooter = false;
    /**
     * 标记是否显示顶部头部
     *
     */
    private boolean hasHeader = false;
    /**
     * 是否正在加载更多中
     *
     */
    private boolean loadingMore = false;
    /**
     * 加载更多是否已加载结束
     *
     */
    private boolean loadingFinished = false;
    /**
     * 数据是否全部加载完毕
     *
     */
    private boolean noMoreData;

    /**
     * Wrapped as-is by createHolder for the header row, so it must be set before that row's holder
     * is created.
     */
    private View headerView;

    /**
     * Only matters while noMoreData is false; it then picks a 60dp footer (true) or a 0-height
     * footer (false) in bindHolder.
     */
    private boolean footerVisible = false;


    /**
     * The last footer view inflated by createHolder; bindHolder resizes this view rather than the
     * holder passed to it.
     */
    private View footerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because header and footer holders extend BaseViewHolder, and
        // onCreateItemHolder must return one for normal rows.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }


    static class HeaderViewHolder extends BaseViewHolder
    {
        public HeaderViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    static class LoadMoreViewHolder extends BaseViewHolder
    {

        LinearLayout loadMoreLayout;
        public LoadMoreViewHolder(View view)
        {
            super(view);
            loadMoreLayout = (LinearLayout) view.findViewById(R.id.load_more);
        }
    }


    public BaseRecyclerAdapter(Context context, List<T> dataList)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list keeps the empty default, so the adapter starts with zero data rows.
        if (dataList != null)
        {
            this.dataList = dataList;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // The footer test runs first, so it decides the last row. With 3 items, a header and a
        // footer, the count is 5: position 4 is the footer, 0 is the header and 1 to 3 are normal
        // rows. With no items and both flags set, position 1 is the footer and position 0 the
        // header.
        if (hasFooter)
        {
            if (position + 1 == getItemCount())
            {
                // footerView的viewType
                return TYPE_FOOTER;
            }
        }
        if (hasHeader)
        {
            if (position == 0)
            {
                return TYPE_HEADER;
            }
        }
        // 正常item的viewType
        return TYPE_NORMAL;
    }

    /**
     * @return 返回RecycleView的itemCount,当有FooterView的时候,FooterView也会作为一个item
     */
    @Override
    public int getItemCount()
    {
        // One extra row is reserved for each flag that is set.
        if (hasFooter || hasHeader)
        {
            // 如果有FooterView,则itemCount+1
            return dataList.size() + (hasFooter ? 1 : 0) + (hasHeader ? 1 : 0);
        }
        return dataList.size();
    }

    /**
     * 将新的List添加到原List的尾部
     *
     * @param datas 新的List
     */
    public void addAll(List<T> datas)
    {
        // Appends only; no notify call is made, so the caller must notify RecyclerView after
        // adding.
        dataList.addAll(datas);
    }

    /**
     * 设置RecyclerView的数据源
     *
     * @param datas
     */
    public void setData(List<T> datas)
    {
        // Stores the caller's list reference itself, so later changes to that list show up here.
        // Passing null makes the next getItemCount throw.
        dataList = datas;
    }

    /**
     * 根据下表从数据源中移除数据
     *
     * @param position 下标
     */
    public void removeItem(int position)
    {
        // The index is into dataList, not an adapter position, so with a header row the adapter
        // position minus one is needed. No notification is sent.
        dataList.remove(position);
    }

    /**
     * 清空数据源
     */
    public void clearData()
    {
        dataList.clear();
    }

    @Override
    public long getItemId(int position)
    {
        // The ID is just the adapter position, so it moves with inserts and removals.
        return position;
    }


    public List<T> getDataList()
    {
        return dataList;
    }

    /**
     * 子类需要实现，然后创建布局，返回对应的viewHolder
     *
     * @param parent   recycleView
     * @param viewType 用于区分不用的条目布局
     * @return viewholder
     */
    protected abstract BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    /**
     * 子类需要实现它，里面执行list中的数据
     *
     * @param holder   holder
     * @param position 下标
     */
    protected abstract void onBindItemHolder(BaseViewHolder holder, int position);

    /**
     * 设置RecyclerView条目点击事件监听器
     *
     * @param listener 传入的监听器
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener)
    {
        // The listener is only stored in a public field; this class never invokes it, so subclass
        // holders must call it from their own click handlers.
        itemClickListener = listener;
    }

    public interface OnItemClickListener<T>
    {
        void onItemClick(View view, final int pos, T item);

        void onItemLongClick(View view, final int pos, T item);
    }


    public void bindHolder(final BaseViewHolder holder, final int position)
    {
        // Header rows match neither branch and get no binding. The position passed to
        // onBindItemHolder is the raw adapter position, which includes the header offset. The
        // background is set after the subclass binds, so it replaces any background the subclass
        // set on itemView.
        if (getItemViewType(position) == TYPE_NORMAL)// 正常的布局文件
        {
            onBindItemHolder(holder, position);
            holder.itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
        else if (getItemViewType(position) == TYPE_FOOTER)// 是加载更多，footerview
        {
            // The footer gets a visible 60dp height only when more data remains and footerVisible
            // is set; both other cases collapse it to 0 height.
            if (noMoreData)
            {
                // 显示到底了
                footerView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context,0)));
            }
            else if (!noMoreData && footerVisible)
            {
                // 显示下拉加载更多
                footerView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context,60)));
            }
            else if (!noMoreData && !footerVisible)
            {
                // 隐藏footerview
                footerView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context,0)));

            }
        }
    }


    public BaseViewHolder createHolder(final ViewGroup parent, final int viewType)
    {
        // A view type other than the three constants falls through and returns null.
        BaseViewHolder viewHolder = null;
        if (viewType == TYPE_NORMAL)
        {
            viewHolder = onCreateItemHolder(parent, viewType);
        }
        else if (viewType == TYPE_FOOTER)
        {
            // Inflating with a null root drops the layout's own root params, which is why explicit
            // RecyclerView.LayoutParams are set right after.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.footerview, null);
            //包装到footerview中
            footerView = v;
            // 设置FooterView的布局大小，撑满屏幕宽度，高度60dp
            v.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context,60)));
            viewHolder = new LoadMoreViewHolder(v);
        }
        else if (viewType == TYPE_HEADER)
        {
            // 这里加了header，但没有header可以随意添加
            viewHolder = new HeaderViewHolder(headerView);
        }
        return viewHolder;
    }

    /**
     * 设置RecyclerView的HeaderView，当viewType为HEADER的时候，会包装成HeaderViewHolder
     *
     * @param headerView headerview
     */
    public void setHeaderView(View headerView)
    {
        // Must be called before a header row's holder is created, or createHolder wraps whatever
        // value is held at that time.
        this.headerView = headerView;
    }

    /**
     * 像素转化工具
     *
     * @param context 当前上下文
     * @param dp      要转化的dp
     * @return 返回px
     */
    private int dpToPx(Context context, float dp)
    {
        // Converts using the display density and truncates the result: 60dp at density 2.0 gives
        // 120px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }


 //-----------加载更多 start--------------------------------------------------------------------------------------------------------

    /**
     * 设置停止加载更多
     * RecyclerView判断到底是否有更多的数据在这里设置
     *
     * @param noMoreData 是否已没有更多数据
     */
    public void setNoMoreData(boolean noMoreData)
    {
        // Clearing loadingMore lets the next idle scroll at the bottom request data again.
        // Mirroring noMoreData into loadingFinished stops further requests once data runs out. The
        // full rebind applies the new footer height.
        this.loadingMore = false;
        this.noMoreData = noMoreData;
        setLoadingFinished(noMoreData);
        notifyDataSetChanged();
    }

    /**
     * 设置底部加载更多是否显示
     */
    public void setHasFooter(boolean hasFooter)
    {
        // No notify is sent, so the changed row count takes effect only at the next notification.
        this.hasFooter = hasFooter;
    }

    /**
     * 是否加载更多结束
     */
    public boolean isLoadingFinished()
    {
        return loadingFinished;
    }

    /**
     * 设置加载更多结束
     */
    public void setLoadingFinished(boolean loadingFinished)
    {
        this.loadingFinished = loadingFinished;
    }

    /**
     * @return 是否正在加载更多
     */
    public boolean isLoadingMore()
    {
        return loadingMore;
    }

    /**
     * MyRecyclerView skips onLoad while this is true; setNoMoreData resets it to false.
     */
    public void setLoadingMore(boolean loadingMore)
    {
        this.loadingMore = loadingMore;
    }

    /**
     * Returns the same field as isLoadingMore.
     */
    public boolean isLoadingMoreActive()
    {
        return loadingMore;
    }


    /**
     * 设置底部加载更多是否显示，主要是根据是否到达了最底部,有更多的数据
     * 滚动停止并到底之后就会显示底部加载更多了
     */
    public void setFooterVisible(boolean footerVisible)
    {
        // Nothing is rebound here; the new height is applied when bindHolder next runs for the
        // footer row.
        this.footerVisible = footerVisible;
    }
//------------------------------------加载更多 end----------------------------------------------------------------

    public boolean isHasHeader()
    {
        return hasHeader;
    }

    public void setHasHeader(boolean hasHeader)
    {
        // Like setHasFooter, this changes getItemCount without notifying RecyclerView.
        this.hasHeader = hasHeader;
    }
}
