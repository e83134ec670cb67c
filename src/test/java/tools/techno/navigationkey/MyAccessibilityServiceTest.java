/*
 * Tests MyAccessibilityService after connecting it with settings saved in the database beforehand.
 * It covers probing the bar and adding overlays, and colouring the bar for each opened app from
 * built-in, custom, blacklisted, icon and static colours. It also covers image mode, the battery
 * strip's width, thickness, position and colour, new layout after rotation, and the music
 * visualizer. Settings changes reach the service through local broadcasts and app switches through
 * window-state events. The main looper is idled before the overlays' layout params, visibility and
 * window tokens are checked.
 */
package tools.techno.navigationkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDisplay;

import java.util.Arrays;

import tools.techno.navigationkey.audio.VisualizerView;

public class MyAccessibilityServiceTest extends AppTestBase {

    @Test
    public void connectingProbesTheBarAndAddsTheOverlays() {
        // These settings are saved before connecting because the service reads them when it
        // connects.
        db.saveSettingInt("ON_OFF", 1);
        db.saveSettingInt("SHOW_BATTERY_VIEW", 1);
        MyAccessibilityService service = connectService();

        assertEquals(1, db.getSettingInt(3));
        // Connecting also clears the first-run preference.
        assertFalse(new LocalPreference(app).getBooleanPref(str(R.string.pref_is_app_running_first_time), true));
        MyAnimatingView colorView = overlay(MyAnimatingView.class);
        assertNotNull(colorView);
        assertEquals(navBarHeight(), colorView.getLayoutParams().height);
        assertEquals(View.VISIBLE, colorView.getVisibility());
        // The image overlay is added alongside the colour view even in colour mode.
        assertNotNull(overlay(ImageView.class));

        // the system ends the service: its windows go
        send(str(R.string.action_show_emoji_view));
        // Showing the emoji strip first means onDestroy also has to remove that shared window.
        service.onDestroy();
        assertNull(overlay(View.class));
        // a phone without a navigation bar: the service adds nothing, and ends cleanly
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(ShadowDisplay.getDefaultDisplay().getHeight());
        new LocalPreference(app).setBooleanPref(str(R.string.pref_is_app_running_first_time), true);
        service = connectService();
        // With no bar the probe stores 0 in setting 3.
        assertEquals(0, db.getSettingInt(3));
        service.onDestroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openedAppsColourTheBar() throws Exception {
        db.saveSettingInt("ON_OFF", 1);
        MyAccessibilityService service = connectService();
        MyAnimatingView colorView = overlay(MyAnimatingView.class);

        open(service, "com.whatsapp");
        // com.whatsapp takes its colour from the built-in table.
        assertEquals(0xFF075E54, colorOf(colorView));
        // the change grows a circle of the new colour over the old one, then shows the new colour
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.chrome");
        event.setClassName("com.android.chrome.Main");
        // There is no idle between the event and the next assertion, so the old colour is still
        // the background.
        service.onAccessibilityEvent(event);
        assertEquals(0xFF075E54, colorOf(colorView));
        idle(1000);
        assertEquals(0xFF4587F3, colorOf(colorView));
        open(service, "com.whatsapp");
        // Opening the launcher leaves the previous app's colour in place.
        open(service, "com.google.android.launcher");
        assertEquals(0xFF075E54, colorOf(colorView));

        // A selected package with a custom colour overrides the table once the broadcast makes the
        // service reload its map.
        db.addSelectedPackage("com.whatsapp");
        db.updateSelectedPackageValue("CUSTOM_COLOR", "com.whatsapp", 0xFF123456);
        send(str(R.string.action_fill_AppInfo_Model_HashMap));
        open(service, "com.whatsapp");
        assertEquals(0xFF123456, colorOf(colorView));
        db.updateSelectedPackageValue("IS_BLACK_LIST", "com.whatsapp", 1);
        send(str(R.string.action_fill_AppInfo_Model_HashMap));
        // Chrome is opened in between so that whatsapp is a new window again; blacklisted, it gets
        // colour 0.
        open(service, "com.android.chrome");
        open(service, "com.whatsapp");
        assertEquals(0, colorOf(colorView));

        // apps coloured by their icons, each by its own
        installApp("com.example.red", "Red", Color.RED);
        installApp("com.example.blue", "Blue", Color.BLUE);
        open(service, "com.example.red");
        assertEquals(0xFFF80000, colorOf(colorView));
        open(service, "com.example.blue");
        assertEquals(0xFF0000F8, colorOf(colorView));

        // Static mode (radio item 1) makes every app show the stored colour after the update
        // broadcast.
        db.saveSettingInt("WHICH_RADIO_ITEM_SELECTED", 1);
        db.saveSettingInt("STATIC_COLOR_INTEGER", 0xFF00FF00);
        send(str(R.string.action_update_values));
        open(service, "com.android.chrome");
        assertEquals(0xFF00FF00, colorOf(colorView));
    }

    @Test
    public void imageModeFillsTheBarAndHidesOverLaunchers() throws Exception {
        db.saveSettingInt("ON_OFF", 1);
        // Image mode 2 with default image 3, hidden while a launcher is in front.
        db.saveSettingInt("WHICH_RADIO_ITEM_SELECTED", 2);
        db.saveSettingInt("WHICH_DEFAULT_IMAGE", 3);
        db.saveSettingInt("HIDE_IMAGE_ON_HOME_SCREEN", 1);
        MyAccessibilityService service = connectService();
        final ImageView imageView = overlay(ImageView.class);
        // The image loads in the background, so the test polls for it.
        waitFor(() -> imageView.getDrawable() != null);

        assertNotNull(imageView.getDrawable());
        assertEquals(View.VISIBLE, imageView.getVisibility());
        // In image mode the colour view stays invisible.
        assertEquals(View.INVISIBLE, overlay(MyAnimatingView.class).getVisibility());
        open(service, "com.google.android.launcher");
        assertEquals(View.INVISIBLE, imageView.getVisibility());
        open(service, "com.whatsapp");
        assertEquals(View.VISIBLE, imageView.getVisibility());
    }

    @Test
    public void batteryStripFollowsLevelAndSettings() {
        db.saveSettingInt("ON_OFF", 1);
        db.saveSettingInt("SHOW_BATTERY_VIEW", 1);
        db.saveSettingInt("HIDE_BATTERY_ON_HOME_SCREEN", 1);
        MyAccessibilityService service = connectService();
        View battery = service.batteryView;
        int width = AppUtils.getScreenWidth(windowManager());

        // The sticky battery broadcast at level 40 gives a width of round(width × 0.40); a 480 px
        // screen gives 192.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40));
        idle(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) battery.getLayoutParams();
        assertEquals(Math.round(width / 100.0 * 40), params.width);
        // size 100 at the top: as thick as the bar, raised by its own thickness
        assertEquals(navBarHeight(), params.height);
        assertEquals(-navBarHeight(), params.y);

        // Size 50 makes the height round(bar × 0.5), so a 48 px bar gives 24.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(str(R.string.action_battery_view_size_changed)).putExtra("size", 50));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(str(R.string.action_battery_view_color_changed)).putExtra("color", 0xFF0000FF));
        idle(0);
        assertEquals(Math.round(navBarHeight() / 100.0 * 50), params.height);
        assertEquals(0xFF0000FF, colorOf(battery));

        open(service, "com.google.android.launcher");
        // With HIDE_BATTERY_ON_HOME_SCREEN set, a launcher hides the strip and any other app shows
        // it again.
        assertEquals(View.INVISIBLE, battery.getVisibility());
        open(service, "com.whatsapp");
        assertEquals(View.VISIBLE, battery.getVisibility());
    }

    @Test
    public void batteryGeometry() {
        db.saveSettingInt("ON_OFF", 1);
        db.saveSettingInt("SHOW_BATTERY_VIEW", 1);
        MyAccessibilityService service = connectService();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.batteryView.getLayoutParams();
        int bar = navBarHeight();

        // sizes under 2 are floored to 2 percent of the bar
        sendBattery("size", 0);
        // With a 48 px bar the floor gives round(0.96) = 1 px.
        assertEquals(Math.round(bar / 100.0 * 2), params.height);
        sendBattery("size", 50);
        int thickness = (int) Math.round(bar / 100.0 * 50);
        // Position 0, the default, raises the strip by its own thickness.
        assertEquals(-thickness, params.y);
        sendBattery("position", 1);
        // Position 1: with a 48 px bar and 24 px thickness, y = -48 + 24 - 12 = -36.
        assertEquals(-bar + (int) Math.round(bar / 2.0) - (int) Math.round(thickness / 2.0), params.y);
        sendBattery("position", 2);
        // Position 2 gives y = -bar whatever the thickness.
        assertEquals(-bar, params.y);
    }

    private void sendBattery(String extra, int value) {
        // Any extra other than "size" is sent with the position action.
        int action = extra.equals("size") ? R.string.action_battery_view_size_changed : R.string.action_battery_view_position_changed;
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(str(action)).putExtra(extra, value));
        idle(0);
    }

    @Test
    public void rotationLaysTheOverlaysOutAgain() {
        db.saveSettingInt("ON_OFF", 1);
        db.saveSettingInt("SHOW_BATTERY_VIEW", 1);
        MyAccessibilityService service = connectService();
        View colorView = overlay(MyAnimatingView.class);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());

        // Landscape qualifiers, a 90° rotation and the system configuration broadcast together
        // make the service lay out again.
        RuntimeEnvironment.setQualifiers("+land");
        display.setRotation(Surface.ROTATION_90);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) colorView.getLayoutParams();
        assertEquals(navBarHeight(), params.width);
        // In landscape the colour strip is bar-wide and anchored top-right, while the battery
        // strip is anchored bottom-end.
        assertEquals(Gravity.TOP | Gravity.RIGHT, params.gravity);
        assertEquals(Gravity.BOTTOM | Gravity.END, ((WindowManager.LayoutParams) service.batteryView.getLayoutParams()).gravity);

        display.setRotation(Surface.ROTATION_0);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(0);
        // The same params object is checked again, so the service updates it in place when
        // returning to portrait.
        assertEquals(navBarHeight(), params.height);
        assertEquals(AppUtils.getScreenWidth(windowManager()), params.width);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
    }

    @Test
    public void musicVisualizerShowsWhileMusicPlays() {
        db.saveSettingInt("ON_OFF", 1);
        db.saveSettingInt("SHOW_MUSIC_VIEW", 1);
        MyAccessibilityService service = connectService();
        // The permission is granted after connecting but before the play broadcast that brings the
        // visualizer.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));

        audio.setIsMusicActive(true);
        app.sendBroadcast(new Intent("com.android.music.playstatechanged"));
        // 400 ms of looper time lets the work posted for the play state run.
        idle(400);
        assertNotNull(find(service.coloringNavigationBar, VisualizerView.class));
        assertNotNull(service.coloringNavigationBar.getWindowToken());
        // the bars rise from the strip's bottom edge (the side edge in landscape) by their data:
        // 2 px divisions and size 20 as stored; magnitudes 40 and 27 give 70 and 44 px
        byte[] data = {10, 0, 3, 4};
        assertArrayEquals(new float[]{0, 48, 0, -22, 8, 48, 8, 4}, drawnLines(service, data, Configuration.ORIENTATION_PORTRAIT), 0);
        assertArrayEquals(new float[]{100, 0, 30, 0, 100, 8, 56, 8}, drawnLines(service, data, Configuration.ORIENTATION_LANDSCAPE), 0);

        // a second play broadcast adds a second visualizer; the emoji strip, which shares the
        // window, goes before the music stops
        app.sendBroadcast(new Intent("com.android.music.playstatechanged"));
        idle(400);
        // The emoji strip is shown and then removed before the music stops, so the window can be
        // removed once both are gone.
        send(str(R.string.action_show_emoji_view));
        send(str(R.string.action_remove_emoji_view));
        audio.setIsMusicActive(false);
        app.sendBroadcast(new Intent("com.android.music.playstatechanged"));
        idle(400);
        // After the music stops, neither a visualizer nor the window remains.
        assertNull(find(service.coloringNavigationBar, VisualizerView.class));
        assertNull(service.coloringNavigationBar.getWindowToken());
    }

    private static float[] drawnLines(MyAccessibilityService service, byte[] data, int orientation) {
        // A one-element array lets the anonymous Canvas write the captured points back, since a
        // local captured by the inner class must be effectively final.
        final float[][] drawn = new float[1][];
        Canvas canvas = new Canvas() {
            @Override
            public void drawLines(float[] points, Paint paint) {
                // Keeps the first 8 floats, two line segments of four coordinates each.
                drawn[0] = Arrays.copyOf(points, 8);
            }
        };
        // Renders the data into a 100×48 rect with the given orientation; the drawLines override
        // captures what is drawn.
        service.renderer.render(canvas, data, new Rect(0, 0, 100, 48), orientation, false);
        return drawn[0];
    }
}
