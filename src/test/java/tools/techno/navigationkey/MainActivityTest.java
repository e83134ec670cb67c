/*
 * Drives MainActivity through the fragments it shows in its fragment container. It covers the
 * first-run path from the welcome screen through the overlay and accessibility screens to the main
 * screen. It checks the main screen's switches, radio buttons and buttons against the numbered
 * settings saved in the database and the overlays the connected service adds or removes. It also
 * checks that pictures chosen from the gallery reach the bar's image view. Permission grants and
 * service connections are simulated in between, and the looper is idled after each tap.
 */
package tools.techno.navigationkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

public class MainActivityTest extends AppTestBase {

    private ActivityController<MainActivity> launch() {
        // The same launcher intent a home screen would use.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume; idle then commits posted work such as fragment
        // transactions.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle(0);
        return controller;
    }

    private Fragment shown(Activity activity) {
        // The fragment in the container is what tells which screen is shown.
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** The word that the first-run screen shows on the image button with the given id. */
    private String word(Activity activity, int id) {
        // Expects the label to be the second child (index 1) of the button's parent.
        return ((TextView) ((ViewGroup) activity.findViewById(id).getParent()).getChildAt(1)).getText().toString();
    }

    @Test
    public void firstStartWalksToTheMainScreenAndLaterStartsOpenIt() {
        // Without the overlay permission the flow has to stop on the permission screen.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertTrue(shown(activity) instanceof StartWelcomeFragment);
        assertEquals(str(R.string.lets_go), word(activity, R.id.buttonLetsGo));
        tap(activity, R.id.buttonLetsGo);
        assertTrue(shown(activity) instanceof StartDrawOverFragment);
        assertEquals(str(R.string.allow), word(activity, R.id.buttonAllowDrawingOverOtherApps));
        // Next stays hidden until the permission is granted.
        assertEquals(View.GONE, activity.findViewById(R.id.btnnext).getVisibility());

        // the user grants drawing over other apps in the system screen and comes back
        tap(activity, R.id.buttonAllowDrawingOverOtherApps);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Calls onResume on the fragment directly, standing for the return from the system screen,
        // so that it checks the permission again.
        shown(activity).onResume();
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.buttonAllowDrawingOverOtherApps).getParent()).getVisibility());
        tap(activity, R.id.btnnext);
        assertTrue(shown(activity) instanceof StartAccessibilityFragment);
        assertEquals(str(R.string.turn_on), word(activity, R.id.buttonAccessibility));

        // until the service runs, the button opens the accessibility settings
        tap(activity, R.id.buttonAccessibility);
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(shown(activity) instanceof StartAccessibilityFragment);
        // the user turns the service on there and comes back; the service probes the bar
        connectService();
        // Connecting stores 1 in setting 3 because the base display has a bar; without one the
        // service stores 0.
        assertEquals(1, db.getSettingInt(3));
        // Pause and resume let the screen see that the service now runs, so the same button moves
        // on instead of opening settings.
        controller.pause().resume();
        tap(activity, R.id.buttonAccessibility);
        assertTrue(shown(activity) instanceof StartFinishFragment);
        tap(activity, R.id.buttonGotIt);
        assertTrue(shown(activity) instanceof MainFragment);
        // Finishing clears the first-run flag, which is why the fresh launch on the last line
        // opens MainFragment directly.
        assertFalse(new LocalPreference(app).getBooleanPref(str(R.string.pref_is_app_running_first_time), true));

        assertTrue(shown(launch().get()) instanceof MainFragment);
    }

    @Test
    public void mainScreenControlsSaveAndDriveTheService() throws Exception {
        // With the first-run flag off, the launch skips the welcome screens and goes straight to
        // the main screen.
        new LocalPreference(app).setBooleanPref(str(R.string.pref_is_app_running_first_time), false);
        db.saveSettingInt("DEVICE_HAS_NAV_BAR", 1);
        MyAccessibilityService service = connectService();
        MainActivity activity = launch().get();

        ((Switch) activity.findViewById(R.id.switch_on_off)).setChecked(true);
        idle(0);
        // The on/off switch stores 1 in setting 1 and makes the service add its colour overlay.
        assertEquals(1, db.getSettingInt(1));
        MyAnimatingView colorView = overlay(MyAnimatingView.class);
        assertNotNull(colorView);

        tap(activity, R.id.radio_static_color);
        tap(activity, R.id.button_static_color);
        // (150, 100) lies on the 200×200 wheel; the returned colour is compared with what was
        // stored rather than with a fixed value.
        int color = pickColor(150, 100);
        // The second of looper time lets the bar's colour transition finish before its background
        // is read.
        idle(1000);
        // Static colour mode is stored as 1 in setting 2, and the colour itself goes to setting 5.
        assertEquals(1, db.getSettingInt(2));
        assertEquals(color, db.getSettingInt(5));
        assertEquals(color, ((android.graphics.drawable.ColorDrawable) colorView.getBackground()).getColor());

        tap(activity, R.id.radio_image);
        // Image mode is 2; it shows the image overlay and hides the colour view.
        assertEquals(2, db.getSettingInt(2));
        assertEquals(View.VISIBLE, overlay(ImageView.class).getVisibility());
        assertEquals(View.INVISIBLE, colorView.getVisibility());
        ((LinearLayout) activity.findViewById(R.id.images_container)).getChildAt(4).performClick();
        assertEquals(4, db.getSettingInt(6));

        // an own picture comes from the gallery (ownPicturesReachTheBarEachInTurn)
        tap(activity, R.id.button_own_picture);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());

        ((Switch) activity.findViewById(R.id.switch_hide_image)).setChecked(true);
        // The hide switch writes to setting 12 straight away, so it is checked without idling.
        assertEquals(1, db.getSettingInt(12));

        ((Switch) activity.findViewById(R.id.switch_battery)).setChecked(true);
        idle(0);
        assertEquals(1, db.getSettingInt(4));
        // A window token is present only while the battery view is attached to a window, so its
        // absence after switching off shows the window was removed.
        assertNotNull(service.batteryView.getWindowToken());
        ((Switch) activity.findViewById(R.id.switch_battery)).setChecked(false);
        idle(0);
        assertNull(service.batteryView.getWindowToken());

        ((Switch) activity.findViewById(R.id.switch_emoji)).setChecked(true);
        idle(0);
        assertEquals(1, db.getSettingInt(18));
        // The emoji view is shown inside the coloringNavigationBar window, which is attached while
        // the emoji switch is on.
        assertEquals(View.VISIBLE, service.emojiView.getVisibility());
        assertNotNull(service.coloringNavigationBar.getWindowToken());
        ((Switch) activity.findViewById(R.id.switch_emoji)).setChecked(false);
        idle(0);
        assertNull(service.coloringNavigationBar.getWindowToken());

        ((Switch) activity.findViewById(R.id.switch_on_off)).setChecked(false);
        idle(0);
        assertEquals(0, db.getSettingInt(1));
        // Turning the service off removes the colour overlay from the window manager.
        assertNull(overlay(MyAnimatingView.class));

        // The two arrays are paired by index: each button must start the activity at the same
        // position.
        int[] buttons = {R.id.button_custom_colors, R.id.button_battery_settings, R.id.button_emoji_settings, R.id.button_music_settings};
        Class<?>[] screens = {SettingsActivity.class, BatterySettingsActivity.class, EmojiActivity.class, MusicEqualizerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(activity, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private void pickOwnPicture(Activity activity, int color) throws Exception {
        // Writes a 4×4 single-colour PNG into the cache directory and hands it to the fragment as
        // a gallery result carrying a file Uri.
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shown(activity).onActivityResult(MainFragment.REQUEST_PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle(0);
        // Picking an own picture overwrites the default-image choice stored in setting 6.
        assertEquals(7185, db.getSettingInt(6));
    }

    /** The colour of the picture that the bar's image view shows, 0 while it shows none. */
    private static int shownColor(ImageView imageView) {
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        // The pictures are one colour, so pixel (0, 0) tells which one is shown.
        return drawable == null ? 0 : drawable.getBitmap().getPixel(0, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownPicturesReachTheBarEachInTurn() throws Exception {
        // a later start with no setting saved yet: the picture is the first setting written
        new LocalPreference(app).setBooleanPref(str(R.string.pref_is_app_running_first_time), false);
        MainActivity activity = launch().get();
        // The picture is chosen before image mode is selected and before the service connects, so
        // the service has to read it from storage.
        pickOwnPicture(activity, Color.RED);
        tap(activity, R.id.radio_image);
        ((Switch) activity.findViewById(R.id.switch_on_off)).setChecked(true);
        connectService();
        final ImageView imageView = overlay(ImageView.class);
        // Loading the picture happens off the main thread, so the test polls until it arrives.
        waitFor(() -> shownColor(imageView) == Color.RED);
        assertEquals(Color.RED, shownColor(imageView));

        pickOwnPicture(activity, Color.BLUE);
        waitFor(() -> shownColor(imageView) == Color.BLUE);
        assertEquals(Color.BLUE, shownColor(imageView));
        // Exactly one custom_image file remains after the second pick, so the first picture's file
        // did not stay alongside it.
        assertEquals(1, app.getFilesDir().list((dir, name) -> name.startsWith("custom_image")).length);
    }
}
