/*
 * Item decoration that reserves dividerSize pixels after each attached child and paints a band
 * into that gap. The band goes under each row in vertical mode and to the right of each column in
 * horizontal mode. Every constructor first loads the theme's listDivider drawable. The drawable
 * constructor then replaces it and takes its intrinsic height as the thickness. The size-and-color
 * constructor keeps the theme drawable and adds a Paint, so onDraw paints both, one over the
 * other.
 */
package util.recyclerUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{

    /**
     * 设置分割线的方向
     */
    private int orientation;
    /**
     * 通过自定义画笔画出分割线
     */
    private Paint paint;
    /**
     * 通过divider设置分割线
     */
    private Drawable divider;

    /**
     * 使用系统的分割线，需要设置自定义
     */
    private int dividerSize = 1;
    /**
     * The single attribute read from the theme; the constructor fetches it at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * 使用默认的样式
     *
     * @param context     context
     * @param orientation orientation
     */
    public DividerItemDecoration(Context context, int orientation)
    {
        // Only the two LinearLayoutManager orientation constants are accepted; any other value
        // throws before any drawable is loaded.
        if (orientation != LinearLayoutManager.VERTICAL &&
                orientation != LinearLayoutManager.HORIZONTAL)
        {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // Resolves the attribute against the context's theme; the TypedArray must be recycled once
        // the drawable is read.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // This can be null when the theme defines no listDivider; the draw loops check for null
        // before using it.
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 传入自定义drawable资源
     *
     * @param context       context
     * @param orientation   orientation
     * @param drawableResId 自定义资源
     */
    public DividerItemDecoration(Context context, int orientation, int drawableResId)
    {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, drawableResId);
        // The drawable's intrinsic height becomes the thickness in both orientations, replacing
        // the default of 1px.
        dividerSize = divider.getIntrinsicHeight();
    }

    /**
     * @param context     context
     * @param orientation orientation
     * @param dividerSize 分割线的宽带，px
     * @param color       分割线的颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int color)
    {
        this(context, orientation);
        // The size is taken in raw pixels, with no dp conversion.
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }


    /**
     * @param outRect outRtect 位item设置padding
     * @param view    view
     * @param parent  parent
     * @param state   state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        // Replaces whatever the superclass set, reserving dividerSize pixels below every item,
        // including the last one, in either orientation.
        outRect.set(0, 0, 0, dividerSize);
    }

    /**
     * @param c      c
     * @param parent parent
     * @param state  state
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDraw(c, parent, state);
        // A vertical list gets bands under its rows; a horizontal list bands right of them.
        if (orientation == LinearLayoutManager.HORIZONTAL)
        {
            drawHorizontal(c, parent);
        }
        else
        {
            drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent)
    {

        //获取左右item的两侧
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        //获取所有孩子的个数
        int childCount = parent.getChildCount();

        // Only attached child views are visited, so bands are drawn for the rows on screen, not
        // for the whole adapter.
        for (int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            //获取子条目的底部
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            if (divider != null)
            {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            // When both a drawable and a paint are set, the paint rectangle is drawn over the
            // drawable in the same bounds.
            if (paint != null)
            {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent)
    {
        //获取画分割线的范围
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        //获取所有孩子的个数
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++)
        {

            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            //获取子条目的右边
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            if (divider != null)
            {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null)
            {
                c.drawRect(left, top, right, bottom, paint);
            }

        }
    }


}
