/*
 * Shows userActivityBean records, building a ConsumptionHolder for every row whatever viewType is
 * passed.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.ConsumptionHolder;
import bean.userActivityBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class UserActivityAdapter extends RecyclerAdapter<userActivityBean> {
    public UserActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<userActivityBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new ConsumptionHolder(parent);
    }


}
