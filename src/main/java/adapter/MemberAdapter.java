/*
 * Binds ForumMemberBean entries to item_member_layout rows, setting badge visibility by position
 * plus a circular avatar, a name and a description. Which badges show depends on spanCount. Below
 * 2, the first row shows both badges. Otherwise the first row shows the owner badge and the row at
 * spanCount - 1 shows the member badge. Clicks are wired on each bind to the inherited
 * itemClickListener.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ForumMemberBean;

import com.bds.rong.app.R;

import app.image.ImageLoader;

import util.recyclerUtils.BaseRecyclerAdapter;
import util.recyclerUtils.BaseViewHolder;

import java.util.List;

public class MemberAdapter extends BaseRecyclerAdapter<ForumMemberBean> {

    /**
     * Stays 0 until setSpanCount is called, which selects the below-2 badge branch.
     */
    private int spanCount;

    public MemberAdapter(Context context, List<ForumMemberBean> list) {
        super(context, list);
    }

    /**
     * Takes effect at the next bind; rows already on screen keep their badges until they are
     * rebound.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    protected void onBindItemHolder(BaseViewHolder baseHolder, final int position) {
        final MemberHolder holder = (MemberHolder) baseHolder;
        final ForumMemberBean bean = dataList.get(position);
        // Every branch sets both badges, because a recycled holder keeps the visibility from its
        // previous position.
        if(spanCount < 2){
            if(position == 0){
                holder.ownerBadge.setVisibility(View.VISIBLE);
                holder.memberBadge.setVisibility(View.VISIBLE);
            }else {
                holder.ownerBadge.setVisibility(View.GONE);
                holder.memberBadge.setVisibility(View.GONE);
            }

        }else {
            if (position == 0) {
                holder.ownerBadge.setVisibility(View.VISIBLE);
                holder.memberBadge.setVisibility(View.GONE);
            } else if (position == spanCount - 1) {
                holder.ownerBadge.setVisibility(View.GONE);
                holder.memberBadge.setVisibility(View.VISIBLE);
            } else {
                holder.ownerBadge.setVisibility(View.GONE);
                holder.memberBadge.setVisibility(View.GONE);
            }
        }

        ImageLoader.loadCircleAvatar(context ,bean.getAvatar() + "-small" ,holder.avatar);

        // An empty or null name falls back to 用户 followed by the id, so id 42 shows 用户42.
        if(TextUtils.isEmpty(bean.getUsername())){
            holder.username.setText("用户"+ bean.getId());
        }else {
            holder.username.setText(bean.getUsername());
        }

        if(TextUtils.isEmpty(bean.getDescribe())){
            holder.description.setText(context.getString(R.string.no_desc));
        }else {
            holder.description.setText(bean.getDescribe());
        }
        // Only rows bound while a listener is set get a click handler; the position and bean are
        // captured at bind time.
        if(itemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position, bean);
                }
            });
        }
    }

    @Override
    protected BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params apply while RecyclerView attaches
        // the row itself.
        View view = inflater.inflate(R.layout.item_member_layout, parent ,false);
        return new MemberHolder(view);
    }

    class MemberHolder extends BaseViewHolder{
        ImageView avatar;
        TextView username;
        TextView memberBadge;
        TextView ownerBadge;
        TextView description;
        public MemberHolder(View itemView) {
            super(itemView);
            ownerBadge = (TextView) itemView.findViewById(R.id.item_qunzhu);
            memberBadge = (TextView) itemView.findViewById(R.id.item_member);
            avatar = (ImageView) itemView.findViewById(R.id.item_head);
            username = (TextView) itemView.findViewById(R.id.item_member_name);
            description = (TextView) itemView.findViewById(R.id.item_member_desc);
        }
    }
}
