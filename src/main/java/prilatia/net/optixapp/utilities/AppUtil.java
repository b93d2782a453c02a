package prilatia.net.optixapp.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the screens: dates in the device zone and the context's locale, screen
 * units, names and the photo permission.
 */
public final class AppUtil {

    /** ConversationActivity.onRequestPermissionsResult expects this request code. */
    public static final int PERMISSION_REQUEST_CODE = 123;

    private AppUtil() {
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** The current time in the device zone. */
    public static Calendar getCalendarInstance(Context context) {
        return Calendar.getInstance(getDeviceTimezone(), locale(context));
    }

    /** The moment timestamp (Unix seconds) plus offsetSeconds, in the device zone. */
    public static Calendar getCalendarInstance(Context context, int timestamp, int offsetSeconds) {
        Calendar calendar = getCalendarInstance(context);
        calendar.setTimeInMillis(((long) timestamp + offsetSeconds) * 1000L);
        return calendar;
    }

    /** True for null, "" and the text "null" that the server sends for missing values. */
    public static boolean isNull(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dpToPixel(float dp) {
        return Math.round(dpToPixelFloat(dp));
    }

    public static float dpToPixelFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float spToPixel(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** From the file's extension; "application/octet-stream" when it is unknown. */
    public static String getMimeType(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }

    public static TimeZone getDeviceTimezone() {
        return TimeZone.getDefault();
    }

    /** Name and surname joined by a space, leaving out missing parts: ("Ana", null) gives "Ana". */
    public static String formatUserName(String name, String surname) {
        StringBuilder builder = new StringBuilder();
        if (!isNull(name)) {
            builder.append(name.trim());
        }
        if (!isNull(surname)) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(surname.trim());
        }
        return builder.toString();
    }

    /** E.g. "Tue, Nov 07" for a timestamp in Unix seconds. */
    public static String dateStringEEEMMMdd(Context context, int timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd", locale(context));
        format.setTimeZone(getDeviceTimezone());
        return format.format(getCalendarInstance(context, timestamp, 0).getTime());
    }

    /**
     * Whether the camera permission for taking photos is held; when it is not, asks for it with
     * request code 123.
     */
    public static boolean checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        return false;
    }
}
