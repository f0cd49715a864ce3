package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.NumberViewHolder;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;

import com.hyphenate.easeui.domain.NumberData;

/**
 * 描述：收益记录适配器
 */

public class NumberDataAdapter extends d_2<NumberData> {

    public NumberDataAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Plain NumberViewHolder rows; this adapter registers no click listener on them.
     */
    @Override
    public b_2<NumberData> a(ViewGroup parent, int viewType) {
        return new NumberViewHolder(parent);
    }
}
