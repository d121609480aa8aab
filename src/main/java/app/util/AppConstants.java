package app.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Date patterns, node names and formats shared by the screens. The date patterns are always used
 * with Locale.US when they build database keys.
 */
public class AppConstants {
    /**
     * Day node key, e.g. "05 Mar 2026". Inside one month node the keys sort by day, and the first
     * six characters ("05 Mar") name the day in the amount report.
     */
    public static final String datePattern = "dd MMM yyyy";
    /** Month node key, e.g. "Mar 2026". */
    public static final String monthYearPattern = "MMM yyyy";
    public static final String timePattern = "HH:mm";
    public static final String hourPattern = "HH";
    public static final String minutePattern = "mm";

    /** Type of a liked meal (the switch's LEFT). */
    public static final String expenseType = "liked";
    /** Type of a disliked meal (the switch's RIGHT). */
    public static final String incomeType = "disliked";

    public static final String expensesPath = "expenses";
    public static final String usersPath = "users";
    public static final String combinationsPath = "combinations";
    public static final String recipesPath = "recipes";

    public static final String databaseUrl = "https://diversificare-default-rtdb.firebaseio.com";

    /** Whole numbers with "," grouping, e.g. 1250 as "1,250". */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US));
}
