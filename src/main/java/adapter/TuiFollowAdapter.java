package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.AttentionHolder;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;
import com.hyphenate.easeui.db.TuiFollowCache;

public class TuiFollowAdapter extends d_2<TuiFollowCache> {
    public TuiFollowAdapter(Context context) {
        super(context);
    }

    /**
     * Every call returns a new AttentionHolder. viewType is ignored, so all rows share one holder
     * type.
     */
    @Override
    public b_2<TuiFollowCache> a(ViewGroup parent, int viewType) {
        return new AttentionHolder(parent);
    }

}
