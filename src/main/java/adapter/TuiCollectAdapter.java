/*
 * Shows TuiCollectCache records, building a CollectNoticeHolder for every row whatever viewType is
 * passed.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.CollectNoticeHolder;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;
import com.hyphenate.easeui.db.TuiCollectCache;

public class TuiCollectAdapter extends RecyclerAdapter<TuiCollectCache> {
    public TuiCollectAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<TuiCollectCache> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new CollectNoticeHolder(parent);
    }

}
