/*
 * Shows a centered list of channels under a caller-given title; tapping a row copies that row's
 * text into the caller's TextView, passes the channel id as a String to the listener if one is
 * set, and then closes. The constructor stores title and channels and then shows the window, which
 * runs onCreate, so all data must be passed in rather than set afterwards. A private adapter binds
 * each ChannelBean's name into a recycled row, and a handler dismisses once and then clears the
 * dialog reference.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.ChannelBean;

import com.bds.rong.app.R;

import java.util.List;

import util.DimenUtils;

public class ChannelDialog extends Dialog {

    /**
     * Checked for null on each click, so it may be set after the dialog is shown.
     */
    public ChannelSelectListener listener;
    private ListView listView;
    private List<ChannelBean> channels;

    private TextView titleView;
    private String title;

    private Dialog dialog;
    private Context context;

    private ChannelAdapter adapter;
    private TextView targetView;

    public interface ChannelSelectListener{
        void onChannelSelected(String id);
    }

    public void setListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    public ChannelDialog(Context context, int theme, TextView targetView, String title, List<ChannelBean> channels) {
        super(context, theme);
        this.context = context;
        this.targetView = targetView;
        this.title = title;
        this.channels = channels;
        this.dialog = this;
        // Comes last because show() in initWindow runs onCreate, which reads title and channels.
        initWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_channel);
        titleView = (TextView)findViewById(R.id.title_tv);
        titleView.setText(title);

        listView = (ListView)findViewById(R.id.listView);

        adapter = new ChannelAdapter(channels);

        // Above seven entries the list is capped at seven 40 dp rows and scrolls; with ten
        // channels and DimenUtils.dpToPx(context, 40) returning 120, the height is 840 px. With
        // seven or fewer the layout's own height stays.
        if(channels.size() > 7){
            listView.getLayoutParams().height = DimenUtils.dpToPx(context,40) * 7;
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the shown text rather than channels; getView set that text from the same
                // entry's name.
                TextView textView = (TextView)view.findViewById(R.id.item_tv);

                targetView.setText(textView.getText().toString());

                if(listener != null){
                    // Appending "" turns the id into a String whatever its declared type.
                    listener.onChannelSelected(channels.get(position).getId()+"");
                }

                // Queued whether or not a listener is set, so every pick closes the dialog.
                handler.sendMessage(new Message());
            }
        });
    }

    private void initWindow() {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /************************************************* 适配器 *************************************************/

    private class ChannelAdapter extends BaseAdapter{

        private List<ChannelBean> channels;

        public ChannelAdapter(List<ChannelBean> channels) {
            this.channels = channels;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the ChannelBean, so getItem callers get an Integer position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelViewHolder holder;
            // Recycled rows carry their holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if(convertView == null){
                holder = new ChannelViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_tv,null);
                holder.textView = (TextView)convertView.findViewById(R.id.item_tv);
                convertView.setTag(holder);
            }else {
                holder = (ChannelViewHolder)convertView.getTag();
            }
            holder.textView.setText(channels.get(position).getName());
            return convertView;
        }

        class ChannelViewHolder{
            TextView textView;
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };
}
