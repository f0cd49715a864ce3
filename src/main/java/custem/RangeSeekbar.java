/*
 * Draws a horizontal track with evenly spaced ticks, one per mark, and one or two round cursors at
 * indexes left and right, with left never above right. During a drag the cursor follows the finger
 * through dragX. On release, nearest picks the closest tick, the index is clamped against the
 * other cursor, and the listener is called only if the index changed. Marks are read from rs_marks
 * in the constructor and cannot be replaced later. With fewer than two marks, touches are ignored.
 */
package custem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bds.rong.app.R;

/**
 * 分档的区间拖动条。刻度文字来自布局属性 rs_marks（字符串数组）。
 * 双向模式两个光标都可拖动；单向模式只有右光标，区间从第一档开始。
 * 松手时光标落到最近的刻度，位置变了就回调监听。
 */
public class RangeSeekbar extends View {

    /**
     * Stays empty when rs_marks is absent, and then onDraw draws nothing.
     */
    private String[] marks = new String[0];
    private boolean twoWay = true;
    /**
     * Both indexes lie in 0 to marks.length-1, or are 0 when there are no marks, and left never
     * exceeds right.
     */
    private int left = 0;
    private int right = 0;
    /** 正在拖动的光标：0 无，1 左，2 右 */
    private int dragging;
    /**
     * Finger x during a drag, already limited to the span the dragged cursor may cover; it has
     * meaning only while dragging is not 0.
     */
    private float dragX;
    private OnCursorChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int lineColor;
    private final int activeColor;
    private final int textColor;

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        lineColor = ContextCompat.getColor(context, R.color.wg_seek_line);
        activeColor = ContextCompat.getColor(context, R.color.wg_seek_active);
        textColor = ContextCompat.getColor(context, R.color.wg_seek_text);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekbar);
        CharSequence[] texts = a.getTextArray(R.styleable.RangeSeekbar_rs_marks);
        a.recycle();
        if (texts != null) {
            marks = new String[texts.length];
            for (int i = 0; i < texts.length; i++) {
                marks[i] = texts[i].toString();
            }
        }
        // Right starts at the last mark so the whole range is selected; with no marks it is 0.
        right = Math.max(marks.length - 1, 0);
    }

    public void setTwoWay(boolean twoWay) {
        this.twoWay = twoWay;
        // One-way mode pins the left end to the first mark, and switching back to two-way keeps it
        // there until it is moved.
        if (!twoWay) {
            left = 0;
        }
        invalidate();
    }

    /**
     * The position is clamped, so input out of range snaps to the nearest allowed index: with 5
     * marks and right at 3, setLeftSelection(7) gives 3. No listener is called.
     */
    public void setLeftSelection(int position) {
        left = clamp(position, 0, right);
        invalidate();
    }

    public void setRightSelection(int position) {
        // The position is clamped between left and the last mark, so with left at 2,
        // setRightSelection(0) gives 2.
        right = clamp(position, left, marks.length - 1);
        invalidate();
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int value, int min, int max) {
        // If max is below min, min wins: clamp(4, 0, -1) returns 0, so an empty marks array never
        // produces index -1.
        return Math.max(min, Math.min(value, Math.max(max, min)));
    }

    private float xOf(int position) {
        // The track ends are inset 10 dp from the padding, which leaves room for the 9 dp cursor
        // radius at each end.
        float start = getPaddingLeft() + 10 * density;
        float end = getWidth() - getPaddingRight() - 10 * density;
        // Ticks split the track evenly: with 5 marks and 400 px between start and end, position 2
        // lies 200 px after start. A single mark sits at start, which avoids dividing by zero.
        return marks.length < 2 ? start : start + (end - start) * position / (marks.length - 1);
    }

    /**
     * Checks every tick; on a tie the lower index wins because only a strictly closer tick
     * replaces best.
     */
    private int nearest(float x) {
        int best = 0;
        for (int i = 1; i < marks.length; i++) {
            if (Math.abs(xOf(i) - x) < Math.abs(xOf(best) - x)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 56 dp plus vertical padding unless the parent imposes one; width takes
        // whatever size the parent offers.
        int height = resolveSize((int) (56 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (marks.length == 0) {
            return;
        }
        float lineY = getPaddingTop() + 18 * density;
        float radius = 9 * density;
        paint.setStrokeWidth(3 * density);
        paint.setColor(lineColor);
        canvas.drawLine(xOf(0), lineY, xOf(marks.length - 1), lineY, paint);
        // The cursor being dragged is drawn at the finger and the other at its tick, and the
        // active segment spans between them.
        float leftX = dragging == 1 ? dragX : xOf(left);
        float rightX = dragging == 2 ? dragX : xOf(right);
        paint.setColor(activeColor);
        canvas.drawLine(leftX, lineY, rightX, lineY, paint);

        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < marks.length; i++) {
            // Tick colours follow the committed indexes, not the dragged position, so they change
            // only on release.
            boolean inRange = i >= left && i <= right;
            paint.setColor(inRange ? activeColor : lineColor);
            canvas.drawCircle(xOf(i), lineY, 2.5f * density, paint);
            paint.setColor(inRange ? activeColor : textColor);
            // Each label's baseline sits 18 dp below the bottom edge of the cursor circle.
            canvas.drawText(marks[i], xOf(i), lineY + radius + 18 * density, paint);
        }

        paint.setColor(activeColor);
        // In one-way mode no left cursor is drawn, but the active segment still starts at left,
        // which is 0.
        if (twoWay) {
            canvas.drawCircle(leftX, lineY, radius, paint);
        }
        canvas.drawCircle(rightX, lineY, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here on a down event means this view receives none of the rest of that
        // gesture.
        if (!isEnabled() || marks.length < 2) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer cursor is picked, and the right one on a tie. When both cursors share
                // a tick, a touch left of it grabs the left cursor, so the range can grow in
                // either direction.
                if (twoWay && Math.abs(x - xOf(left)) < Math.abs(x - xOf(right))) {
                    dragging = 1;
                } else if (twoWay && left == right && x < xOf(left)) {
                    dragging = 1;
                } else {
                    dragging = 2;
                }
                // Stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // The down event falls into this branch too, so the cursor jumps to the finger at
                // once. The left cursor is held between the first tick and the right cursor's
                // tick, and the right cursor between the left cursor's tick and the last tick.
                if (dragging == 1) {
                    dragX = Math.max(xOf(0), Math.min(x, xOf(right)));
                } else if (dragging == 2) {
                    dragX = Math.max(xOf(left), Math.min(x, xOf(marks.length - 1)));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the drop point snaps to a tick: with ticks at 0, 100 and 200 px and
                // dragX at 140, nearest returns 1, and clamping keeps left at or below right.
                if (dragging == 1) {
                    int position = clamp(nearest(dragX), 0, right);
                    // dragging is cleared before the callback, so the next draw puts the cursor on
                    // its tick rather than at the finger.
                    dragging = 0;
                    if (position != left) {
                        left = position;
                        if (listener != null) {
                            listener.onLeftCursorChanged(left, marks[left]);
                        }
                    }
                } else if (dragging == 2) {
                    int position = clamp(nearest(dragX), left, marks.length - 1);
                    dragging = 0;
                    if (position != right) {
                        right = position;
                        if (listener != null) {
                            listener.onRightCursorChanged(right, marks[right]);
                        }
                    }
                }
                // Redraws even when the index is unchanged, which moves the cursor from the finger
                // back onto its tick.
                invalidate();
                return true;
        }
        // Any other action, such as a second pointer going down, gets the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * position is the new index and title is the mark text at that index.
     */
    public interface OnCursorChangeListener {
        void onLeftCursorChanged(int position, String title);

        void onRightCursorChanged(int position, String title);
    }
}
