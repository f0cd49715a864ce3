/*
 * Feeds SuggestChannelBean entries into a grid-style AdapterView built from adapter_gridview1
 * rows. Each row shows the channel name, a rounded logo, and a description with fixed fallback
 * text when it is empty. It also shows a marker that appears only for entries whose
 * is_group_master is "1". Rows are recycled through a SuggestChannelHolder kept in the view tag,
 * and updateItems replaces the list.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.SuggestChannelBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;

import app.image.ImageLoader;

import java.util.List;

public class SuggestChannelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SuggestChannelBean> items;
    private Context context;
    public SuggestChannelAdapter(Context context,List<SuggestChannelBean> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }
    public void updateItems(List<SuggestChannelBean> items){
        // Null is ignored, so the grid keeps its current items.
        if(items != null){
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the grid shows nothing instead of calling size() on
        // null.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SuggestChannelBean bean = items.get(position);
        SuggestChannelHolder holder;
        // A recycled view already carries its holder in the tag; only a fresh row is inflated and
        // tagged.
        if(convertView != null){
            holder = (SuggestChannelHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.adapter_gridview1,null);
            holder = new SuggestChannelHolder(convertView);
            convertView.setTag(holder);
        }
        //判断ItemView是否是我的
        if(!TextUtils.isEmpty(bean.getIs_group_master())) {
            holder.isMine.setVisibility(bean.getIs_group_master().equals("1") ? View.VISIBLE : View.GONE);
        }else {
            holder.isMine.setVisibility(View.GONE);
        }

        //频道名称和logo
        holder.channelName.setText(bean.getName());
        // Uses the application context, not the context passed to the constructor.
        ImageLoader.loadRoundedImage(AppContext.getInstance() ,bean.getLogo() ,holder.logo);
        // An empty or null description shows a fixed placeholder sentence instead of a blank line.
        if(TextUtils.isEmpty(bean.getDesc())){
            holder.channelDesc.setText("这个人很懒，没有任何描述");
        }else {
            holder.channelDesc.setText(bean.getDesc());
        }
        return convertView;
    }

    public class SuggestChannelHolder{
        TextView channelName;
        TextView channelDesc;
        ImageView logo;
        TextView isMine;

        public SuggestChannelHolder(View itemView) {
            super();
            channelName = (TextView) itemView.findViewById(R.id.name_channel);
            channelDesc = (TextView) itemView.findViewById(R.id.channel_desc);
            logo = (ImageView) itemView.findViewById(R.id.grid_img);
            isMine = (TextView) itemView.findViewById(R.id.is_my);
        }
    }
}
