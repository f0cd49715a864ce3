package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.IntegralActivity;
import com.example.wls.demo.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import base.request.AppConfigLoader;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PointsTest extends AppTest {

    /** Logs in and opens the "me" tab, which loads the profile the points screens read. */
    private MainActivity mine(String mobile) {
        login(mobile, "secret1", "花花");
        AppConfigLoader.loadAppConfig(); // as the splash does
        waitFor(() -> AppContext.aCache.getAsObject("config") != null);
        MainActivity main = start(MainActivity.class);
        main.switchTab(3);
        settle();
        nextStarted();
        return main;
    }

    /** The list row whose first text view reads the given task or card name. */
    private static View row(Activity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.daily_read)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void myPointsShowTasksAndSignInOnceADay() {
        MainActivity main = mine("13800000001");
        click(main, R.id.setting_btn_integral);
        IntegralActivity points = (IntegralActivity) startNext();
        assertEquals("20", text(points, R.id.id_integral_num));
        assertEquals("0/5", text(points, R.id.task_num));
        TextView sign = (TextView) row(points, "签到").findViewById(R.id.task_goto);
        assertEquals("签到", sign.getText().toString());
        sign.performClick();
        waitFor(() -> "25".equals(text(points, R.id.id_integral_num)));
        assertEquals("签到成功^_^", lastToast());
        assertEquals("1/5", text(points, R.id.task_num));
        assertEquals("已签到", sign.getText().toString());
        sign.performClick();
        assertEquals("你已经签到了^_^", lastToast());
    }
}
