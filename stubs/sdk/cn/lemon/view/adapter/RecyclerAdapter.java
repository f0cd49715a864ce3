// Stand-in for the cn.lemon.view RefreshRecyclerView library (not served by any registry):
// its RecyclerAdapter, a list adapter with an optional header row and a "no more" footer row.
package cn.lemon.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    /** 行点击监听 */
    public OnItemClickListener<T> onItemClickListener;

    private Context context;
    private List<T> items = new ArrayList<>();
    private View header;
    private boolean noMore;
    private String noMoreText = "没有更多了";

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    /** 创建行 */
    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(context);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 30, 0, 30);
            footer.setTextColor(Color.GRAY);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateBaseViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(noMoreText);
            return;
        }
        if (type == TYPE_HEADER) {
            return;
        }
        final BaseViewHolder<T> row = (BaseViewHolder<T>) holder;
        final T item = items.get(position - headerCount());
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.onItemViewClick(item);
            }
        });
        row.setData(item);
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position >= headerCount() + items.size()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    private boolean showFooter() {
        return noMore && !items.isEmpty();
    }

    // ---- used by RefreshRecyclerView ----

    /** 底部显示无更多, and load-more stops until the list is cleared */
    public void showNoMore() {
        noMore = true;
        notifyDataSetChanged();
    }

    public boolean isNoMore() {
        return noMore;
    }

    // ---- listener ----

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    // ---- add ----

    public void addAll(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        items.clear();
        addAll(list);
    }

    /** 插入到数据位置 position (header not counted) */
    public void insert(T item, int position) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    // ---- clear ----

    public void clear() {
        items.clear();
        noMore = false;
        notifyDataSetChanged();
    }

    // ---- data ----

    public List<T> getItems() {
        return items;
    }

    // ---- header ----

    public void setHeader(View view) {
        header = view;
        notifyDataSetChanged();
    }

    public void removeHeader() {
        if (header != null) {
            header = null;
            notifyDataSetChanged();
        }
    }

    // ---- footer text ----

    /** 无更多时底部的文字 */
    public void setNoMoreText(String text) {
        noMoreText = text;
    }

    // ---- remove ----

    /** 移除一行: position is the adapter position (header included) */
    public void remove(int position) {
        items.remove(position - headerCount());
        notifyItemRemoved(position);
    }

    /** 行点击监听 */
    public interface OnItemClickListener<T> {

        void onItemClick(View view, int position, T item);

        void onItemLongClick(View view, int position, T item);
    }
}
