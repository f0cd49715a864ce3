/*
 * Lays out one TextView tab per title and draws an underline beneath the tabs that follows the
 * pager's scrolling. setViewPager registers a page listener: onPageScrolled stores position and
 * offset for dispatchDraw, and onPageSelected recolours the tabs. Tab widths and the underline are
 * both sized from visibleTabCount, so it must be set before setTabItemTitles. Titles may be set
 * before or after setViewPager.
 */
package custem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bds.rong.app.R;

import java.util.List;

/**
 * 与 ViewPager 联动的标签栏：点标签翻页，标签下的指示条随翻页滑动，当前标签文字高亮。
 */
public class ViewPagerIndicator extends LinearLayout {

    /**
     * Number of tabs that share the width; tabs beyond this count are laid out past the right
     * edge.
     */
    private int visibleTabCount = 4;
    private ViewPager viewPager;
    private int position;
    private float offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(ContextCompat.getColor(context, R.color.wg_indicator_selected));
    }

    public void setVisibleTabCount(int count) {
        visibleTabCount = count;
    }

    public void setTabItemTitles(List<String> titles) {
        // Old tabs are removed, so a second call replaces the tabs instead of adding more.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 with weight 1/visibleTabCount against a weight sum of 1 gives each tab a
            // fixed share: with 4 visible tabs, each gets a quarter of the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f / visibleTabCount));
        }
        setWeightSum(1f);
        // Colours the tabs for the current page, which covers titles set after setViewPager.
        highlight(position);
    }

    public void setViewPager(ViewPager pager, int startPosition) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                // pos is the leftmost visible page, and positionOffset is the fraction scrolled
                // toward the next page, from 0 up to just below 1.
                position = pos;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int pos) {
                highlight(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is added before this jump, so any scroll or selection events the jump
        // causes reach it.
        pager.setCurrentItem(startPosition);
        position = startPosition;
        highlight(startPosition);
    }

    private void highlight(int selected) {
        // Every child is cast to TextView, so only tabs from setTabItemTitles may be children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == selected ? R.color.wg_indicator_selected : R.color.wg_indicator_normal));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // The underline is a third of a tab wide, centred under its tab, and moves one tab width
        // per page. For example, with a 400 px view, 4 tabs and the pager halfway from page 1 to
        // page 2, left is 1.5 × 100 + (100 − 33.3) / 2 ≈ 183.3 px.
        float tabWidth = (float) getWidth() / visibleTabCount;
        float lineWidth = tabWidth / 3;
        float left = (position + offset) * tabWidth + (tabWidth - lineWidth) / 2;
        // The underline is 3 dp tall and sits flush with the bottom edge.
        float height = 3 * density;
        canvas.drawRect(left, getHeight() - height, left + lineWidth, getHeight(), paint);
    }
}
