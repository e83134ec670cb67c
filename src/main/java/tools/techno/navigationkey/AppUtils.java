/*
 * Collects static helpers that read device state and build window settings. They report battery
 * level, screen size, rotation and navigation bar height, build window parameters for a
 * full-screen overlay that lets input pass through, and check whether the overlay permission and
 * this app's accessibility service are granted. No method keeps state between calls. Each queries
 * the Context, Resources or WindowManager it is given, so results follow the configuration at the
 * moment of the call.
 */
package tools.techno.navigationkey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

public class AppUtils {


    /**
     * Maps a stored index to one of seven drawables, 0 to custom_image1 through 6 to
     * custom_image7; any other value, such as -1 or 7, falls back to custom_image1.
     */
    public static int getCustomImageResource(int i) {
        switch (i) {
            case 0:
                return R.drawable.custom_image1;
            case 1:
                return R.drawable.custom_image2;
            case 2:
                return R.drawable.custom_image3;
            case 3:
                return R.drawable.custom_image4;
            case 4:
                return R.drawable.custom_image5;
            case 5:
                return R.drawable.custom_image6;
            case 6:
                return R.drawable.custom_image7;
        }
        return R.drawable.custom_image1;
    }

    public static int getBatteryLevel(Context context) {
        try {
            // Registering a null receiver for the sticky battery broadcast returns its last intent
            // without subscribing, so no unregister is needed.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                // Returns the raw EXTRA_LEVEL value, not scaled by EXTRA_SCALE, and -1 when the
                // extra or the intent is missing.
                return
                        batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            } else return -1;
        } catch (Exception e) {
            // On any exception the result is 50, a value distinct from the -1 returned when no
            // intent is available.
            e.printStackTrace();
            return 50;
        }

    }

    public static int getNavigationBarHeight(Resources resources) {
        // Looks the platform dimension up by name at run time; valid ids are positive, so 0 is
        // returned when the resource does not exist.
        int heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (heightId > 0) {
            return resources.getDimensionPixelSize(heightId);
        } else {
            return 0;
        }
    }

    public static int getScreenWidth(WindowManager manager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics reports the usable area, which can leave out system decoration such as the
        // navigation bar; hasNavigationBar compares it against getRealMetrics.
        manager.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        return width;
    }

    public static WindowManager.LayoutParams getOverlayLayoutParams() {
        // Covers the whole screen but is neither focusable nor touchable, so input passes through
        // to the apps below; TYPE_APPLICATION_OVERLAY needs API 26 and the overlay permission.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        return params;
    }

    /**
     * Example: ("battery", 42) gives "---- battery ----42", with no space before the appended
     * value; decorateLogMessage joins a string the same way.
     */
    public static String decorateLogMessageWithInt(String stringToDecorate, int intToAppend) {
        String decoratedString = "";
        decoratedString = "---- " + stringToDecorate + " ----";
        decoratedString = decoratedString + intToAppend;
        return decoratedString;
    }

    public static String decorateLogMessage(String stringToDecorate, String stringToAppend) {
        String decoratedString = "";
        decoratedString = "---- " + stringToDecorate + " ----";
        decoratedString = decoratedString + stringToAppend;
        return decoratedString;
    }

    public static int getScreenHeight(WindowManager manager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;

        return height;
    }

    public static WindowManager.LayoutParams getPhoneLayoutParams() {
        // Same size and flags as getOverlayLayoutParams, but with the older TYPE_SYSTEM_ALERT
        // window type.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        return params;
    }

    public static boolean isTablet(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics metric = res.getDisplayMetrics();

        // Treats a square display or a smallest width of at least 600 dp as a tablet; a phone
        // whose smallest width is 360 dp is not one.
        return (metric.widthPixels == metric.heightPixels ||
                config.smallestScreenWidthDp >= 600);
    }

    public static int getRotation(WindowManager manager) {
        Display display = manager.getDefaultDisplay();
        // Returns one of the Surface rotation constants, 0 to 3, counting quarter turns from the
        // natural orientation.
        int rotation = display.getRotation();
        return rotation;
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {

        // The expected entry has the form package/fully.qualified.ServiceClass, matching how
        // enabled services are listed in secure settings.
        String accessibilityService = context.getApplicationContext().getPackageName()
                + "/" + MyAccessibilityService.class.getCanonicalName();

        // Stays 0 when the setting is missing, which sends the method straight to returning false.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure
                    .getInt(context.getApplicationContext().getContentResolver(),
                            Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter =
                new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v("", "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(context
                            .getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // The setting holds colon-separated component names; each is compared
                // case-insensitively with this app's entry, and the first match returns true.
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService2 = mStringColonSplitter.next();

                    Log.v("", "-------------- > accessibilityService :: " + context + " " + accessibilityService);
                    if (accessibilityService2.equalsIgnoreCase(accessibilityService)) {
                        Log.v("", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        }
        Log.v("", "***ACCESSIBILITY IS DISABLED***");

        return false;
    }

    public static boolean lacksOverlayPermission(Context context){
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23 this returns true, so on older versions it is not the negation of
            // canDrawOverlays, which also returns true there.
            return !Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean canDrawOverlays(Context context){
        boolean canDraw=false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(context)) {
                canDraw=true;
            }
        }
        else {
            // Before API 23 there is no run-time check, so drawing is reported as allowed.
            canDraw=true;
        }
        return canDraw;
    }

    @SuppressLint("NewApi")
    public static boolean hasNavigationBar(WindowManager manager, Context context) {
        // Any positive id from the lookup returns true at once; the resource's boolean value
        // itself is not read.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "");
        if (id > 0) {
            return true;
        }
        // A real screen larger than the usable display means a navigation bar takes space.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        int realWidth = metrics.widthPixels;
        DisplayMetrics smetrics = new DisplayMetrics();
        display.getMetrics(smetrics);
        int displayWidth = smetrics.widthPixels;
        int displayHeight = smetrics.heightPixels;

        // Example: a real height of 2340 against a usable height of 2214 pixels gives true, while
        // equal sizes in both directions give false.
        return realWidth > displayWidth || realHeight > displayHeight;
    }
}
