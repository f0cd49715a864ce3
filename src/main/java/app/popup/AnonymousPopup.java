/*
 * Shows a centered, dimmed popup that lists anonymous identities from the application-wide list,
 * and marks with a check icon the row whose index is stored in the cache under "anonyposition".
 * show() inflates the list layout, sizes the window from the list length, and dims the host
 * Activity window to half alpha; the dismiss listener sets the alpha back to full. Tapping a row
 * passes its bean to the registered listener, saves the row index in the cache and closes the
 * popup. The context must be an Activity, and setListener has to be called before any row can be
 * tapped.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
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

import app.image.ImageLoader;

import bean.AnonymousBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.utils.BaseApp;

import java.util.List;

/**
 * 匿名广场选择头像角色弹框
 */
public class AnonymousPopup {
    private PopupWindow popupWindow;
    private Context context;
    private ListView listView;
    private AnonymousAdapter adapter;
    private OnAnonymousSelectListener listener;
    private List<AnonymousBean> anonymousList;

    public AnonymousPopup(Context context) {
        this.context = context;
        // The list is fetched once, here, and is then used both by the adapter and by the height
        // calculation in show().
        this.anonymousList = AppContext.getAnonymousList();
    }

    public void show(View parent) {
        View contentView = LayoutInflater.from(AppContext.getInstance())
                .inflate(R.layout.layout_push_pop, null);
        listView = (ListView) contentView.findViewById(R.id.push_listview);
        adapter = new AnonymousAdapter();
        listView.setAdapter(adapter);

        // Each row is given 60dp and the window is capped at five rows: 3 identities give 180dp,
        // while 8 give 300dp and the list scrolls. An empty list gives a height of 0.
        popupWindow = new PopupWindow(
                contentView,
                dpToPx(260),
                anonymousList.size() >= 5 ? dpToPx(60)*5 : dpToPx(60)*anonymousList.size()
        );
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Dims the host window while the popup is open; the dismiss listener below restores 1.0,
        // so every way of closing the popup undims it.
        setWindowAlpha(0.5f);
        // A non-null background lets outside touches dismiss the window on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Closes the popup on a touch that reaches the content view; returning false leaves the
        // event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Casts context to Activity, so this fails for any other Context. Values range from 0
     * (transparent) to 1 (opaque).
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Binds anonymousList by position. getItem returns the position, not the bean, so the selected
     * bean only reaches callers through the listener.
     */
    public class AnonymousAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return anonymousList.size();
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
            final AnonymousBean bean = anonymousList.get(position);
            // Reuses recycled rows through the ViewHolder stored as the view's tag, which avoids
            // inflating and looking up views again.
            if(convertView == null){
                convertView = LayoutInflater.from(AppContext.getInstance())
                        .inflate(R.layout.item_anonyous_pop, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(bean.getName());
            // The cache entry must already hold a decimal index, or parseInt throws. For example,
            // "2" shows the check icon only on the third row.
            holder.checkIcon.setVisibility(Integer.parseInt(AppContext.aCache.getAsString("anonyposition")) == position ? View.VISIBLE : View.INVISIBLE);
            // Requests the "-small" variant of the avatar URL, drawn as a circle.
            ImageLoader.loadCircleAvatar(context, bean.getAvatar() + "-small", holder.avatar);
            // The click listener is set on every bind so that the captured bean and position match
            // a recycled row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called first. The index is then saved so that the next
                    // show() marks this row, and the window is closed last.
                    listener.onAnonymousSelected(bean);
                    AppContext.aCache.put("anonyposition", String.valueOf(position));
                    dismissPopup();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            ImageView avatar;
            ImageView checkIcon;
            LinearLayout itemLayout;

            public ViewHolder(View view){
                nameText = (TextView) view.findViewById(R.id.pop_text);
                avatar = (ImageView) view.findViewById(R.id.pop_img);
                checkIcon = (ImageView) view.findViewById(R.id.onclick);
                itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
            }
        }
    }

    /**
     * Uses the application's display metrics, and the cast truncates. For example, at density 2.0,
     * 60dp becomes 120px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                BaseApp.getInstance().getResources().getDisplayMetrics()
        );
    }

    /**
     * Clears the reference after dismissing, so a repeated call does nothing. show() always builds
     * a fresh window.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void setListener(OnAnonymousSelectListener listener) {
        this.listener = listener;
    }

    public interface OnAnonymousSelectListener {
        void onAnonymousSelected(AnonymousBean bean);
    }
}
