/*
 * Lists PraiseHonourBean.Top entries in WeekFlowerHolder rows. The constructor sets the inherited
 * no-more text to say that only the top 10 are shown.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.WeekFlowerHolder;
import bean.PraiseHonourBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class TopRankAdapter extends RecyclerAdapter<PraiseHonourBean.Top> {


    public TopRankAdapter(Context context) {
        super(context);
        setNoMoreText("只展示前10名");
    }

    @Override
    public BaseViewHolder<PraiseHonourBean.Top> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new WeekFlowerHolder(parent);
    }

}
