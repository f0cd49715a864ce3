package smoke;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.bds.rong.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostSmokeTest {
    @Test
    public void appCompatActivityStartsWithAppTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTitle(R.string.app_name);
        assertEquals("社区", activity.getTitle().toString());
    }
}
