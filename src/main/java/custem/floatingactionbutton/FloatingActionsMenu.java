/*
 * Vertical, horizontally centered menu: after inflation it appends its own main button below the
 * children declared in the layout, gives every child the same top margin, and then hides the other
 * children until the main button toggles them. The expanded flag and the main button's rotation
 * track the same state, and setExpanded is the only method that changes either of them.
 */
package custem.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bds.rong.app.R;

/**
 * 悬浮按钮菜单：布局里的子按钮竖排（间隔 wg_fab_spacing）在一个主按钮上方，点主按钮展开或收起子按钮。
 */
public class FloatingActionsMenu extends LinearLayout {

    private FloatingActionButton mainButton;
    private boolean expanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The loop runs before the main button is added, so it sets margins only on the
        // layout-declared children; the main button gets the same spacing through its own params.
        int spacing = getResources().getDimensionPixelSize(R.dimen.wg_fab_spacing);
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).topMargin = spacing;
        }
        mainButton = new FloatingActionButton(getContext());
        mainButton.setIcon(R.drawable.wg_fab_plus);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = spacing;
        addView(mainButton, params);
        // Starts collapsed, so every declared child becomes GONE and only the main button is
        // visible.
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        // A 45 degree turn makes the plus icon read as a cross while the menu is open.
        mainButton.setRotation(expanded ? 45 : 0);
    }
}
