package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.MemberControlHolder;
import bean.ForumMemberBean;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;

public class MemberListAdapter extends d_2<ForumMemberBean> {

    /**
     * The constructor overwrites this initial value, even with null. Every MemberControlHolder
     * receives it.
     */
    private String forumId = "";
    public MemberListAdapter(Context context ,String forumId) {
        super(context);
        this.forumId = forumId;
    }

    @Override
    public b_2<ForumMemberBean> a(ViewGroup parent, int viewType) {
        return new MemberControlHolder(parent, forumId);
    }

}
