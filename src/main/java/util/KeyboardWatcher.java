/*
 * Soft-keyboard helpers. Static calls show or hide the keyboard for an EditText. An instance
 * measures a root view to tell whether the keyboard is up, and a touch hook closes an emoji panel.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具：显示/隐藏键盘，判断键盘是否弹出，点输入框时收起表情面板。
 */
public class KeyboardWatcher {

    /**
     * Set only by the two-argument constructor, and isKeyboardShown needs it.
     */
    private View rootView;

    public KeyboardWatcher() {
    }

    public KeyboardWatcher(Activity activity, View rootView) {
        this.rootView = rootView;
    }

    /** 点输入框时收起表情面板，让键盘弹出。 */
    public void attachHideOnDoubleTap(EditText editText, final View emojiContainer) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                }
                // Returning false lets the EditText still handle the touch, so it gains focus as
                // usual.
                return false;
            }
        });
    }

    /** 可见区域比根布局矮四分之一以上时认为键盘已弹出。 */
    public boolean isKeyboardShown() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = rootView.getRootView().getHeight();
        // Example: a root height of 1920 and a visible bottom of 1100 leave 820, which is more
        // than 480, so the result is true.
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the window token, so the EditText must be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        // Focus comes first, because showSoftInput acts on the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
