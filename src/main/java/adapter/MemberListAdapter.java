/*
 * Lists ForumMemberBean entries in MemberControlHolder rows, passing every holder the forum id
 * given to the constructor.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.MemberControlHolder;
import bean.ForumMemberBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class MemberListAdapter extends RecyclerAdapter<ForumMemberBean> {

    /**
     * The empty default is always replaced by the constructor argument, which is not checked for
     * null.
     */
    private String forumId = "";
    public MemberListAdapter(Context context ,String forumId) {
        super(context);
        this.forumId = forumId;
    }

    @Override
    public BaseViewHolder<ForumMemberBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new MemberControlHolder(parent, forumId);
    }

}
