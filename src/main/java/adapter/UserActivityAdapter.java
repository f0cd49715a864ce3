package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.ConsumptionHolder;
import bean.userActivityBean;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;

public class UserActivityAdapter extends d_2<userActivityBean> {
    public UserActivityAdapter(Context context) {
        super(context);
    }

    /**
     * Each call returns a new ConsumptionHolder. viewType is ignored, so every row uses that one
     * holder type.
     */
    @Override
    public b_2<userActivityBean> a(ViewGroup parent, int viewType) {
        return new ConsumptionHolder(parent);
    }


}
