/*
 * Shows NumberData rows, creating one NumberViewHolder per row, with no listeners or extra state
 * of its own.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.NumberViewHolder;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.hyphenate.easeui.domain.NumberData;

/**
 * 描述：收益记录适配器
 */

public class NumberDataAdapter extends RecyclerAdapter<NumberData> {

    public NumberDataAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder<NumberData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new NumberViewHolder(parent);
    }
}
