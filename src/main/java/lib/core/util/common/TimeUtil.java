package lib.core.util.common;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

public class TimeUtil {

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return LocalDate.now().toString();
    }

    /** Whole days from one "yyyy-MM-dd" date to another, negative when to is earlier. */
    public static int daysBetween(String from, String to) {
        return (int) ChronoUnit.DAYS.between(LocalDate.parse(from), LocalDate.parse(to));
    }

    /** The number zero-padded to width digits, e.g. (5, 2) gives "05". */
    public static String padNumber(int number, int width) {
        return String.format(Locale.US, "%0" + width + "d", number);
    }
}
