/*
 * Turns a yyyy-MM-dd birthday string into a whole-year age that never goes below zero.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /** 由生日 (yyyy-MM-dd) 算出周岁。 */
    public static int getAge(String birthday) throws ParseException {
        Calendar birth = Calendar.getInstance();
        // parse throws ParseException for text that is not in yyyy-MM-dd form.
        birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less when this year's birthday has not come yet: with 24 years between them, a
        // birth day-of-year of 130 and a current day-of-year of 60 give 23.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // Clamps birthdays in the future to 0.
        return Math.max(age, 0);
    }
}
