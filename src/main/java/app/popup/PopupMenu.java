/*
 * Shows a drop-down menu below an anchor view, with one row per label-and-icon pair, and reports
 * the tapped row's index to a listener. show() builds a new PopupWindow on each call, 160dp wide
 * and 45dp tall per entry in icons. The adapter binds labels and icons by the same position.
 * Tapping a row calls the listener and then dismisses the menu. Closing the menu by any route runs
 * the dismiss listener, which resets the host Activity window to full alpha, so the context must
 * be an Activity.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;

public class PopupMenu {
    private PopupWindow popupWindow;
    private Context context;
    private ListView listView;
    private String[] items;
    private int[] icons;
    private PopupAdapter adapter;
    private OnPopupItemListener listener;

    /**
     * items and icons are paired by index. The adapter counts items while the window height counts
     * icons, so the two arrays are expected to be the same length.
     */
    public PopupMenu(Context context, String[] items, int[] icons) {
        this.context = context;
        this.items = items;
        this.icons = icons;
    }

    public void show(View parent) {
        View contentView = LayoutInflater.from(AppContext.getInstance())
                .inflate(R.layout.layout_push_pop, null);
        listView = (ListView) contentView.findViewById(R.id.push_listview);
        adapter = new PopupAdapter(context, items, icons);
        listView.setAdapter(adapter);

        // The height grows with each icon entry; four icons give a 180dp tall window, with no
        // upper cap.
        popupWindow = new PopupWindow(
                contentView,
                dpToPx(context, 160),
                dpToPx(context, 45) * icons.length
        );
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background lets outside touches close the menu on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Places the menu directly under the anchor, with the left edges aligned.
        popupWindow.showAsDropDown(parent);
        // Any touch that reaches the content view closes the menu; returning false leaves the
        // event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                return false;
            }
        });
        // Resets the host window alpha to fully opaque each time the menu closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Holds the same label and icon arrays that PopupMenu received; the row count comes from
     * labels.
     */
    public class PopupAdapter extends BaseAdapter {
        private String[] labels = null;
        private int[] iconRes = null;

        public PopupAdapter(Context context, String[] labels, int[] iconRes) {
            this.labels = labels;
            this.iconRes = iconRes;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder tag instead of being inflated again.
            if(convertView == null){
                convertView = LayoutInflater.from(AppContext.getInstance())
                        .inflate(R.layout.item_push_pop, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(labels[position]);
            // iconRes needs at least as many entries as labels, or binding a row throws
            // ArrayIndexOutOfBoundsException.
            holder.icon.setImageResource(iconRes[position]);
            // The listener is set again on every bind, so a recycled row reports its current
            // position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row index into the original arrays; the listener must be set
                    // beforehand.
                    listener.onItemClick(position);
                    dismissPopup();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView icon;
            LinearLayout container;

            public ViewHolder(View view){
                text = (TextView) view.findViewById(R.id.pop_text);
                icon = (ImageView) view.findViewById(R.id.pop_img);
                container = (LinearLayout) view.findViewById(R.id.item_layout);
            }
        }
    }

    /**
     * Converts with the given context's display metrics and truncates, so 45dp at density 1.5
     * gives 67px.
     */
    public int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Nulling the field makes repeated calls do nothing. Each show() creates a new window.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void setListener(OnPopupItemListener listener) {
        this.listener = listener;
    }

    public interface OnPopupItemListener {
        void onItemClick(int position);
    }
}
