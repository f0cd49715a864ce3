/*
 * Shows a bottom sheet with two lists: picking a category on the left swaps the right list to that
 * category's sub-entries, and picking a sub-entry writes its name into the caller's TextView and
 * reports its name and id to the registered listener. The constructor sizes and shows the window,
 * which runs onCreate, so the category list and target view must already be set by then.
 * selectedIndex is the state both click handlers share, tying a right-hand position back to its
 * category. Closing goes through the handler, which dismisses once and then drops the dialog
 * reference.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bean.ChannelBean;

import adapter.ChannelAdapter;
import adapter.ChoiceAdapter;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;

import java.util.List;

public class CategoryDialog extends Dialog {

    /**
     * Read at click time, so setListener may be called after construction.
     */
    private CategorySelectListener listener;

    public interface CategorySelectListener {
        void onSelected(String name, String id);
    }

    private Context context;
    private ListView categoryList;
    private ListView subCategoryList;
    private Dialog dialog;
    private List<ChannelBean> categories;
    private ChannelAdapter categoryAdapter;
    private ChoiceAdapter subCategoryAdapter;
    private TextView targetView;

    /**
     * Starts at 0 to match the right list, which onCreate fills from the first category; after
     * tapping category 2 it holds 2, and right-hand row 1 then resolves to
     * categories.get(2).getSecond().get(1).
     */
    private int selectedIndex = 0;

    public CategoryDialog(Context context, int theme, List<ChannelBean> categories, TextView targetView) {
        super(context, theme);
        this.context = context;
        this.dialog = this;
        this.categories = categories;
        this.targetView = targetView;

        // Must follow the field assignments, because show() inside initWindow runs onCreate, which
        // reads categories and targetView.
        initWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice);

        categoryList = (ListView) findViewById(R.id.left_listview);
        subCategoryList = (ListView) findViewById(R.id.right_listview);
        categoryAdapter = new ChannelAdapter(categories);
        // Needs at least one category; an empty list throws IndexOutOfBoundsException here.
        subCategoryAdapter = new ChoiceAdapter(categories.get(0).getSecond());
        categoryList.setAdapter(categoryAdapter);
        subCategoryList.setAdapter(subCategoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        subCategoryAdapter.notifyDataSetChanged();

        categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                categoryAdapter.setSelectedPosition(position);
                subCategoryAdapter.updateSeconds(categories.get(position).getSecond());
            }
        });

        subCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                targetView.setText(categories.get(selectedIndex).getSecond().get(position).getName());
                // The dismiss message is queued only inside this branch, so with no listener set
                // the text changes but the sheet stays open.
                if (listener != null) {
                    listener.onSelected(categories.get(selectedIndex).getSecond().get(position).getName(),
                            categories.get(selectedIndex).getSecond().get(position).getId());

                    handler.sendMessage(new Message());
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(new Message());
            }
        });
    }

    private void initWindow() {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps integer precision: a 1920 px screen gives 1920 * 2 / 3
        // = 1280 px, and 1000 px gives 666.
        params.height = AppContext.screenHeight * 2 / 3;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.choice_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so a
     * message sent from a click runs after that click handler returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // Clearing the reference makes any later message skip the dismiss.
                dialog = null;
            }
        }
    };

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }
}
