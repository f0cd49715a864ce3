/*
 * Draws an on/off switch itself: a rounded track coloured by the checked state, and a round thumb
 * that sits at the right when checked and at the left otherwise. CompoundButton toggles the
 * checked state on click, and setChecked redraws the view.
 */
package myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.bds.rong.app.R;

/**
 * 开关：点击切换，打开时轨道着色、圆钮在右边。
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setClickable(true);
        // Removing the default button drawable and background leaves only what onDraw paints.
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers 50 x 30 dp, and resolveSize lets an exact or smaller parent size win.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = 2 * density;
        track.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = track.height() / 2;
        paint.setColor(ContextCompat.getColor(getContext(), isChecked() ? R.color.wg_switch_on : R.color.wg_switch_off));
        canvas.drawRoundRect(track, radius, radius, paint);
        // Example at density 2 and the preferred 100 x 60 px: the track spans 4..96 by 4..56 with
        // radius 26, and the thumb has radius 22 with its centre x at 70 when checked and 30 when
        // not.
        float thumbRadius = radius - 2 * density;
        float cx = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.wg_switch_thumb));
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }
}
