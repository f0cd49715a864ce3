/*
 * Backs a list of ChannelBean names and highlights one selected row. Callers change the highlight
 * through setSelectedPosition, which redraws the list. getView reuses convert views through a
 * tag-stored ChannelViewHolder and sets each row's background and name on every bind.
 */
package adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.ChannelBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    private List<ChannelBean> channels;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called; a value
     * outside 0..getCount()-1 highlights no row.
     */
    private int selectedPosition;

    public ChannelAdapter(List<ChannelBean> channels){
        this.channels = channels;
    }

    /**
     * notifyDataSetChanged makes the list re-run getView, so the old row loses its highlight and
     * the new one gains it.
     */
    public void  setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }
    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row index is the id, so ids follow positions rather than channels.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelBean channel = channels.get(position);
        ChannelViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent from the application context; the holder is stored as
            // the tag so reused views skip the findViewById lookups.
            convertView = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.item_choice, null);
            holder = new ChannelViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        // Both branches set the background because convert views are reused; Color.TRANSPARENT (0) makes an unselected
        // row transparent.
        if (position == selectedPosition)
            convertView.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.choice_list_bg));
        else
            convertView.setBackgroundColor(Color.TRANSPARENT);
        holder.nameView.setText(channel.getName());
        return convertView;
    }

    class ChannelViewHolder{
        TextView nameView;
        View lineView;
        public ChannelViewHolder(View view){
            nameView = (TextView) view.findViewById(R.id.choice_tv);
            lineView = view.findViewById(R.id.line);
            // The divider is made transparent once, when the holder is built, and is not touched
            // again on rebind.
            lineView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
