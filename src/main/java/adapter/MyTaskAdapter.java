/*
 * Backs a list of task rows, each with a name, description, icon, completion rate and an action
 * button. The button's look and label depend on whether the task's is_done value is "1" and on the
 * task name. Callers swap data through setTasks or setTasksWithHideInfo, and a button tap reports
 * the row's position and task to OnTaskClickListener.
 */
package adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.MyTaskBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;

import java.util.List;

import app.image.ImageLoader;

public class MyTaskAdapter extends BaseAdapter{
    /**
     * Must be non-null at construction, since getCount reads its size directly.
     */
    private List<MyTaskBean.TaskList> tasks;
    private LayoutInflater inflater;
    /**
     * When true, getView leaves the name, description and icon of reused views as they were, while
     * the button and rate text are still refreshed.
     */
    private boolean hideInfo = false;

    public MyTaskAdapter(List<MyTaskBean.TaskList> tasks){
        this.tasks = tasks;
        inflater = LayoutInflater.from(AppContext.getInstance());
    }

    /**
     * Read when the button is tapped, not when the row is bound, so setting it later still affects
     * existing rows.
     */
    public OnTaskClickListener taskClickListener;

    public void setOnTaskClickListener(OnTaskClickListener l){
        this.taskClickListener = l;
    }

    /**
     * A null list is ignored and the current list and display are kept.
     */
    public void setTasks(List<MyTaskBean.TaskList> tasks){
        if (tasks != null){
            this.tasks = tasks;
            notifyDataSetChanged();
        }
    }

    /**
     * isHide 为 true 时不刷新任务名称、描述和图标。
     * @param isHide
     * @param tasks
     */
    public void setTasksWithHideInfo(boolean isHide,List<MyTaskBean.TaskList> tasks){
        // The hide flag is stored even when tasks is null, but only a non-null list triggers a
        // redraw.
        hideInfo = isHide;
        if (tasks != null){
            this.tasks = tasks;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the task at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MyTaskBean.TaskList task = tasks.get(position);
        final TaskViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.fragment_day_task,null);
            holder = new TaskViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (TaskViewHolder) convertView.getTag();
        }

        // Skipping this block keeps the previous text and avatar of a reused convert view; the
        // avatar is loaded as a circle from the task's logo.
        if (!hideInfo){
            holder.nameText.setText(task.getName());
            holder.descText.setText(task.getDesc());

            ImageLoader.loadCircleAvatar(AppContext.getInstance(),task.getLogo(),holder.iconView);
        }


        // Any is_done value other than "1" is treated as not done and takes the else branch.
        if (task.getIs_done().equals("1")){
            holder.gotoButton.setBackgroundResource(R.drawable.to_complete);
            // Done tasks show "已签到" when the name is "签到" and "已完成" for any other name.
            String buttonText = task.getName().equals("签到") ? "已签到" : "已完成";
            holder.gotoButton.setText(buttonText);
            holder.gotoButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(),R.color.home_normal));
        }else{
            holder.gotoButton.setBackgroundResource(R.drawable.has_been_complete);
            String buttonText;
            // Names are matched exactly; any name other than "签到", "分享" and "评论" falls through to
            // "去发帖".
            if (task.getName().equals("签到"))
                buttonText = "签到";
            else if (task.getName().equals("分享"))
                buttonText = "去分享";
            else if (task.getName().equals("评论"))
                buttonText = "去评论";
            else
                buttonText = "去发帖";

            holder.gotoButton.setText(buttonText);
            holder.gotoButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(),R.color.white));
        }
        // Set on every bind, whatever hideInfo says, with done_rate appended after "完成".
        holder.doneRateText.setText("完成" + task.getDone_rate());

        // A new listener is set on each bind, so a reused button reports the position and task of
        // its current row, not the row it was first created for.
        holder.gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskClickListener != null){
                    taskClickListener.onTaskClick(position,task);
                }
            }
        });

        return convertView;
    }

    public interface OnTaskClickListener {
        void onTaskClick(int position,MyTaskBean.TaskList task);
    }

    /**
     * Built once per inflated row and stored as its tag so later binds reuse these lookups.
     */
    class TaskViewHolder{
        TextView gotoButton;
        ImageView iconView;
        TextView nameText;
        TextView descText;
        TextView doneRateText;

        public TaskViewHolder(View view){
            gotoButton = (TextView) view.findViewById(R.id.task_goto);
            iconView = (ImageView) view.findViewById(R.id.task_icon);
            nameText = (TextView) view.findViewById(R.id.daily_read);
            descText = (TextView) view.findViewById(R.id.daily_text);
            doneRateText = (TextView) view.findViewById(R.id.daily_ok_num);
        }
    }

}
