/*
 * An ImageButton that draws the wg_fab_bg background with its icon centered and unscaled, and
 * measures itself at the wg_fab_size dimension, so setIcon only has to swap the image resource.
 */
package custem.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.bds.rong.app.R;

/**
 * 圆形悬浮按钮，图标由 setIcon 设置。
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.wg_fab_bg);
        setScaleType(ScaleType.CENTER);
    }

    public void setIcon(int drawableRes) {
        setImageResource(drawableRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns wg_fab_size unless the parent's spec is EXACTLY or an AT_MOST bound
        // smaller than it; width and height resolve separately.
        int size = getResources().getDimensionPixelSize(R.dimen.wg_fab_size);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
