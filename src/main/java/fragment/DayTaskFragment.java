/*
 * Shows the user's task list and sends a tap on a task to the screen or action that completes it,
 * then keeps the task progress and point total shown by IntegralActivity in step. initView starts
 * the task list request, and TaskListCallback stores the returned MyTaskBean, gives its list to
 * the adapter and splits the overall done-rate "x/y" into doneRateParts. Tapping a task records
 * its position, which onShareOk and SignCallback later use to mark that row done. The sign-in task
 * posts to the sign endpoint, while the post task opens PushTypeDialog, whose onTypeSelected
 * starts PushPicturesActivity. taskBean and doneRateParts must be filled by the list reply before
 * either completion path runs.
 */
package fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import adapter.MyTaskAdapter;

import base.AnalyticsHelper;
import base.BaseFragment;

import bean.MyTaskBean;
import bean.MyTaskSignBean;

import app.dialog.PushTypeDialog;
import app.dialog.ShareDialog2;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.IntegralActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.MyInformationActivity;
import com.example.wls.demo.PushPicturesActivity;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;

// 日常
public class DayTaskFragment extends BaseFragment implements MyTaskAdapter.OnTaskClickListener, PushTypeDialog.PushTypeCallback, ShareDialog2.ShareCallback {
    private ListView listView;
    private MyTaskAdapter adapter;
    /**
     * Starts empty for the adapter, is replaced by the server's list in TaskListCallback, and is
     * set to null in onDestroyView.
     */
    private List<MyTaskBean.TaskList> taskList;
    /**
     * Index of the last tapped task; the completion handlers mark this row.
     */
    private int position;
    private MyTaskBean taskBean;
    /**
     * The overall done-rate split at "/": completed count first, total second, refreshed whenever
     * the rate changes.
     */
    private String[] doneRateParts = new String[2];

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        taskList = new ArrayList<>();
        // The list request goes out first; its reply replaces both taskList and the adapter's
        // data.
        new HttpRequest(ApiConfig.Endpoints.myTaskListUrl).execute(new HttpParams(), new TaskListCallback(MyTaskBean.class), false);
        listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new MyTaskAdapter(taskList);
        listView.setAdapter(adapter);
        adapter.setOnTaskClickListener(this);
    }

    @Override
    public void onTaskClick(int position, MyTaskBean.TaskList task) {
        // Saved before branching so that a later share or sign-in reply knows which row to update.
        this.position = position;

        // Tasks are matched by exact display name, and a name matching no branch only stores the
        // position.
        if (task.getName().equals("完成个人资料")) {
            startActivity(new Intent(getActivity(), MyInformationActivity.class));
            IntegralActivity.instance.closeActivity();
        } else if (task.getName().equals("分享") || task.getName().equals("评论")) {
            // is_done "0" means not yet done; any other value, such as the "1" the handlers set,
            // shows the already-done toast.
            if (task.getIs_done().equals("0")) {
                // Moves the main screen to its first tab and first pager page, then finishes this
                // activity so the user lands there.
                MainActivity.instance.switchTab(0);
                RefreshPageFragment.instance.viewPager.setCurrentItem(0);
                getActivity().finish();
            } else {
                ToastUtil.show(AppContext.getInstance(), "你已经完成该任务了^_^");
            }
        } else if (task.getName().equals("发帖")) {
            if (task.getIs_done().equals("0")) {
                MainActivity.instance.switchTab(0);
                RefreshPageFragment.instance.viewPager.setCurrentItem(0);
                // This fragment is the dialog's callback, so choosing a type leads to
                // onTypeSelected.
                new PushTypeDialog(getContext(), R.style.no_frame_dialog).setCallback(this);
            } else {
                ToastUtil.show(AppContext.getInstance(), "你已经完成该任务了^_^");
            }
        } else if (task.getName().equals("签到")) {
            if (task.getIs_done().equals("0")) {
                signIn();
            } else {
                ToastUtil.show(AppContext.getInstance(), "你已经签到了^_^");
            }
        }
    }

    @Override
    public void setOnShare(int tag) {

    }

    @Override
    public void onShareOk() {
        // 改变任务状态
        taskList.get(position).setIs_done("1");
        // The row is set to "1/1" whatever its previous rate was.
        taskList.get(position).setDone_rate("1/1");
        adapter.setTasksWithHideInfo(true, taskList);
        // 累增积分
        String[] descParts = taskList.get(position).getDesc().replace("+", ",").split(",");
        // The completed count comes from doneRateParts as of the last update plus one, so "2/5"
        // becomes "3/5".
        taskBean.getTop().setDone_rate(Integer.parseInt(doneRateParts[0]) + 1 + "/" + doneRateParts[1]);
        // The total is kept as a string, so it is parsed, summed and stored back; for example
        // "120" plus 5 gives "125".
        taskBean.getTop().setIntegralAll(
                "" + (Integer.parseInt(taskBean.getTop().getIntegralAll()) + Integer.parseInt(descParts[1])));

        // Re-splitting makes the next share start from the new count, "3/5" in the example above.
        doneRateParts = taskBean.getTop().getDone_rate().split("/");

        // The activity display is updated only while that activity exists.
        if (IntegralActivity.instance != null) {
            IntegralActivity.instance.setTaskAndIntegral(taskBean.getTop().getDone_rate(), "",
                    taskBean.getTop().getIntegralAll());
        }
    }

    @Override
    public void onTypeSelected(int type) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PushPicturesActivity.class);
        // Type 1 selects the white group id and the "white" model; any other value selects black.
        intent.putExtra("group_id", type == 1 ? AppContext.getWhite_group_id() : AppContext.getBlack_group_id());
        intent.putExtra("typeModel", type == 1 ? "white" : "black");
        startActivity(intent);
        AnalyticsHelper.sendEvent(getActivity(), "TaskWrite");
        // IntegralActivity is closed after the publishing screen is started.
        IntegralActivity.instance.closeActivity();
    }

    // 签到
    private void signIn() {
        new HttpRequest(ApiConfig.Endpoints.doSignUrl).execute(new HttpParams(), new SignCallback(MyTaskSignBean.class), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (taskList != null) {
            taskList = null;
        }
    }

    private class SignCallback<T> extends JsonCallback<T> {
        public SignCallback(Class<T> cls) {
            super(cls);
        }

        @Override
        public void onResponse(boolean fromCache, T t, Request request, @Nullable Response response) {
            // The toast is shown before the null check, so it appears even after the view has been
            // destroyed.
            ToastUtil.show(AppContext.getInstance(), "签到成功^_^");
            // After onDestroyView taskList is null: the screen is gone, so there is no row to mark.
            if (taskList == null) {
                return;
            }
            final MyTaskSignBean bean = (MyTaskSignBean) t;
            taskList.get(position).setIs_done("1");
            taskList.get(position).setDone_rate("1/1");
            adapter.setTasksWithHideInfo(true, taskList);

            // Unlike onShareOk, sign-in copies the server's totals instead of adding points
            // locally.
            taskBean.getTop().setIntegralAll(bean.getTop().getIntegralAll());
            taskBean.getTop().setDone_rate(bean.getTop().getDone_rate());
            taskBean.getTop().setIntegral_false(bean.getTop().getIntegral_false());
            taskBean.getTop().setIntegral_true(bean.getTop().getIntegral_true());

            // Re-splitting lets a later share increment from the server's count.
            doneRateParts = taskBean.getTop().getDone_rate().split("/");

            if (IntegralActivity.instance != null) {
                IntegralActivity.instance.setTaskAndIntegral(taskBean.getTop().getDone_rate(), "",
                        taskBean.getTop().getIntegralAll());
            }
        }
    }

    private class TaskListCallback<T> extends JsonCallback<T> {
        public TaskListCallback(Class<T> cls) {
            super(cls);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
        }

        @Override
        public void onResponse(boolean fromCache, T t, Request request, @Nullable Response response) {
            taskBean = (MyTaskBean) t;
            // taskList now points at the server's list object, which the adapter and the
            // completion handlers share.
            taskList = taskBean.getList();
            adapter.setTasks(taskList);

            doneRateParts = taskBean.getTop().getDone_rate().split("/");
            if (IntegralActivity.instance != null) {
                IntegralActivity.instance.setTaskAndIntegral(taskBean.getTop().getDone_rate(), "",
                        taskBean.getTop().getIntegralAll());
            }
        }
    }
}
