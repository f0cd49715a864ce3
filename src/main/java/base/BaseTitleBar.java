/*
 * Title bar that inflates its own layout into itself and keeps the three TextViews found there. It
 * applies a default background and minimum height and fills the texts from the tb_title,
 * tb_left_text and tb_right_text attributes. Callers attach click listeners through getLeftBack
 * and getRightBack and can later change visibility or the title.
 */
package base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bds.rong.app.R;

/**
 * 标题栏：左按钮 bt_left_back、居中标题、右按钮 bt_right_to。
 * 布局属性：tb_title、tb_left_text、tb_right_text。
 */
public class BaseTitleBar extends RelativeLayout {

    private TextView leftBack;
    private TextView titleCenter;
    private TextView rightBack;

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views under this RelativeLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_base_title_bar, this);
        leftBack = (TextView) findViewById(R.id.bt_left_back);
        titleCenter = (TextView) findViewById(R.id.base_title_center);
        rightBack = (TextView) findViewById(R.id.bt_right_to);
        // A background given in XML has already been applied by the super constructor, so the
        // default color is used only when none was set.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.wg_title_bar_bg));
        }
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.wg_title_bar_height));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleBar);
        // An attribute missing from the XML yields null, which setText shows as empty text.
        titleCenter.setText(a.getString(R.styleable.BaseTitleBar_tb_title));
        leftBack.setText(a.getString(R.styleable.BaseTitleBar_tb_left_text));
        rightBack.setText(a.getString(R.styleable.BaseTitleBar_tb_right_text));
        a.recycle();
    }

    public View getLeftBack() {
        return leftBack;
    }

    public View getRightBack() {
        return rightBack;
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftBack.setVisibility(visibility);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightBack.setVisibility(visibility);
    }

    public void setTitleCenter(String title) {
        titleCenter.setText(title);
    }
}
