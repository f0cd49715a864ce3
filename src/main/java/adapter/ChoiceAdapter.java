/*
 * Backs a ListView-style widget with a list of ChannelBean.Second, showing each entry's name in an
 * item_choice row. Rows are recycled through a ChoiceHolder kept in the view tag. updateSeconds
 * swaps in a whole new list and asks the widget to redraw.
 */
package adapter;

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

public class ChoiceAdapter extends BaseAdapter {

    private List<ChannelBean.Second> seconds;
    private int index;

    /**
     * The list must be non-null, because getCount calls size() on it directly.
     */
    public ChoiceAdapter(List<ChannelBean.Second> seconds) {
        this.seconds = seconds;
    }

    public void updateSeconds(List<ChannelBean.Second> seconds){
        // A null argument is ignored and the current list stays on screen.
        if(seconds != null){
            this.seconds = seconds;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return seconds.size();
    }

    @Override
    public Object getItem(int position) {
        return seconds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelBean.Second second = seconds.get(position);
        ChoiceHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the ChoiceHolder
        // stored in its tag is reused, which avoids repeating the findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.item_choice, null);
            holder = new ChoiceHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ChoiceHolder) convertView.getTag();
        }

        holder.nameText.setText(second.getName());

        return convertView;
    }

    class ChoiceHolder{
        TextView nameText;
        View divider;
        public ChoiceHolder(View view){
            nameText = (TextView) view.findViewById(R.id.choice_tv);
            divider = view.findViewById(R.id.line);
            // The divider colour is applied once, when the row is first built, and recycled rows
            // keep it.
            divider.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.line_color));
        }
    }
}
