package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.CollectNoticeHolder;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;
import com.hyphenate.easeui.db.TuiCollectCache;

public class TuiCollectAdapter extends d_2<TuiCollectCache> {
    public TuiCollectAdapter(Context context) {
        super(context);
    }

    /**
     * Every call builds a new CollectNoticeHolder. viewType is ignored, so all rows share one
     * holder type.
     */
    @Override
    public b_2<TuiCollectCache> a(ViewGroup parent, int viewType) {
        return new CollectNoticeHolder(parent);
    }

}
