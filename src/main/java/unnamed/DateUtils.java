package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The year of the time in milliseconds, written the Chinese way ("2024年").
     */
    public static String getYearChinese(long millis) {
        return getYearEnglish(millis) + "年";
    }

    public static String getYearEnglish(long millis) {
        return new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date(millis));
    }
}
