/*
 * Shows TuiFollowCache records, building an AttentionHolder for every row whatever viewType is
 * passed.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.AttentionHolder;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;
import com.hyphenate.easeui.db.TuiFollowCache;

public class TuiFollowAdapter extends RecyclerAdapter<TuiFollowCache> {
    public TuiFollowAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<TuiFollowCache> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new AttentionHolder(parent);
    }

}
