/*
 * Opens the platform date picker at currentDate and caps it at the present moment; if currentDate
 * throws a ParseException, the picker starts at 1990-01-01. The picked date goes into target as
 * yyyy-MM-dd. When the host is MyInformationActivity, the same string is also sent to its
 * updateInfo as the birthday parameter. show reads cancelable only once, so setCancelable must be
 * called before show.
 */
package custem;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.wls.demo.MyInformationActivity;
import com.lzy.okhttputils.model.HttpParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择：选中的日期（yyyy-MM-dd）写入目标 TextView；在个人资料页上还会提交到服务器。
 */
public class DatePickerDialog {

    private boolean cancelable = true;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(final Activity activity, final TextView target, String currentDate) {
        // One formatter serves both parsing and formatting, so the text read in and the text
        // written out follow the same pattern.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // This default start is overwritten only when currentDate parses.
        calendar.set(1990, Calendar.JANUARY, 1);
        try {
            calendar.setTime(format.parse(currentDate));
        } catch (ParseException e) {
            // 没有或认不出原来的日期时从 1990-01-01 选起
        }
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(activity,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // month arrives zero-based, as Calendar.MONTH expects, so it is passed on
                        // unchanged; the time of day stays at now, and the pattern ignores it.
                        picked.set(year, month, dayOfMonth);
                        String date = format.format(picked.getTime());
                        target.setText(date);
                        // Any other host gets only the text change.
                        if (activity instanceof MyInformationActivity) {
                            HttpParams params = new HttpParams();
                            params.put("birthday", date);
                            ((MyInformationActivity) activity).updateInfo(params);
                        }
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after the current moment cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
