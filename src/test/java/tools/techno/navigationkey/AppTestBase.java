/*
 * Sets up a Robolectric phone for the app's tests before each one. It clears the process-wide
 * singletons, grants the overlay permission, makes the default display's real height exceed its
 * app height by the navigation bar height, and opens a fresh database helper. Subclasses then
 * drive the app through the helpers: connectService connects the accessibility service, open sends
 * a window-state event for an app, and send delivers a local broadcast. idle and waitFor advance
 * the main looper so that posted work runs before assertions. overlay and find locate views in the
 * shadow window manager or in a view tree, and pickColor operates the latest colour picker dialog.
 */
package tools.techno.navigationkey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the phone does for the app in these tests: the overlay permission, a display with a
 * navigation bar, the system connecting the accessibility service, time passing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Replaced in every setUp with the application Robolectric made for the current test.
     */
    protected Application app;
    /**
     * Obtained only after the singletons are cleared, so it is a new helper bound to this test's
     * application.
     */
    protected SqliteHelper db;

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // process-wide singletons outlive a test's application under Robolectric
        EmojiActivity.sqliteHelper = null;
        MyAccessibilityService.isRunning = false;
        // The three static singleton fields are nulled by reflection so that the next getInstance
        // call builds a new instance for this test's application; a wrong field name throws
        // NoSuchFieldException and fails setup.
        for (Field field : new Field[]{ColorUtils.class.getDeclaredField("sInstance"), SqliteHelper.class.getDeclaredField("instance"), LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            // setAccessible lets the write go through whatever access modifier the field has.
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowSettings.setCanDrawOverlays(true);
        // the real screen is taller than the app's area by the navigation bar
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Real height is the app area plus the bar: an 800 px area with a 48 px bar gives 848, and
        // code comparing the two sees a navigation bar.
        display.setRealHeight(ShadowDisplay.getDefaultDisplay().getHeight() + navBarHeight());
        db = SqliteHelper.getInstance(app);
    }

    protected int navBarHeight() {
        return AppUtils.getNavigationBarHeight(app.getResources());
    }

    protected MyAccessibilityService connectService() {
        // setupService creates the service, but onServiceConnected is called by hand because the
        // system would call it on binding; idle(0) then runs whatever the connection posted.
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        service.onServiceConnected();
        idle(0);
        return service;
    }

    /** An installed app with a launcher activity, no theme colour (white) and a one-colour icon. */
    protected void installApp(String packageName, String label, int iconColor) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The label is set on the activity entry so that queries for launcher activities return
        // it.
        packageManager.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        // A MAIN action with the LAUNCHER category is what marks the activity as startable from a
        // launcher.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
        // A 48×48 bitmap of a single colour, so any colour derived from the icon depends on
        // iconColor alone.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(iconColor);
        packageManager.setApplicationIcon(packageName, new BitmapDrawable(app.getResources(), icon));
    }

    protected static int colorOf(View view) {
        // Assumes the view's background is a ColorDrawable, as the colour overlays and the battery
        // strip set it.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    protected static void open(MyAccessibilityService service, String packageName) {
        // A window-state change is how the service learns which app came to the front; the class
        // name is built as package plus ".MainActivity".
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".MainActivity");
        service.onAccessibilityEvent(event);
        // One second of looper time lets timed colour transitions started by the event finish.
        idle(1000);
    }

    protected static void idle(long millis) {
        // idleFor moves the main looper clock forward by millis and runs everything due by then; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work (Picasso, AsyncTask) finish and its results reach the main thread. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 50 ms real sleep plus 50 ms of looper time, about 5 s, then it
        // returns without failing, so callers assert afterwards.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    protected void send(String action) {
        // Uses the same LocalBroadcastManager singleton as the app, rebuilt in setUp for this
        // test's application.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        idle(0);
    }

    protected String str(int id) {
        return app.getString(id);
    }

    protected WindowManager windowManager() {
        return (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    }

    /** The overlay window of the given class that the app has on screen, or null. */
    protected <T extends View> T overlay(Class<T> type) {
        // Returns the first added window that is an instance of type, so overlay(View.class)
        // returns the first window of any kind.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager())).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, checking the root before its children and children in index order; the
        // first match wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Touches the latest colour picker dialog at (x, y) of its wheel, presses OK, returns the colour. */
    protected static int pickColor(float x, float y) {
        // The latest dialog must be an android.app.AlertDialog that holds a ColorPickerView.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // Gives the wheel a 200×200 size so that the touch coordinates fall on it; an unlaid-out
        // view has zero size.
        picker.layout(0, 0, 200, 200);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched; the selection is read back after OK so callers can
        // compare it with what the app stored.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(0);
        return picker.getSelectedColor();
    }
}
