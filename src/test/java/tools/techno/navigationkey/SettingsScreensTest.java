/*
 * Drives the settings screens under Robolectric and checks each change twice: once in the value
 * the db helper returns, and once in the views of a running accessibility service. Every test
 * except the list test first starts the service with runningService. It then changes one control
 * and calls idle before reading db and the service. The field helper reads private fields of the
 * service's renderer by reflection, for values the views do not expose.
 */
package tools.techno.navigationkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import tools.techno.navigationkey.audio.VisualizerView;

public class SettingsScreensTest extends AppTestBase {

    /**
     * The first-run flag and the nav-bar, on/off and battery-view settings are written before
     * connectService, so they are already stored when the service starts.
     */
    private MyAccessibilityService runningService() {
        new LocalPreference(app).setBooleanPref(str(R.string.pref_is_app_running_first_time), false);
        db.saveSettingInt("DEVICE_HAS_NAV_BAR", 1);
        db.saveSettingInt("ON_OFF", 1);
        db.saveSettingInt("SHOW_BATTERY_VIEW", 1);
        return connectService();
    }

    @Test
    public void customAppColoursListAppsAndOpenOne() throws Exception {
        installApp("com.example.mail", "Mail", Color.RED);
        installApp("com.example.camera", "Camera", Color.BLUE);
        db.addSelectedPackage("com.example.mail");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter may not be set when setup returns, so the test polls for it before reading
        // rows.
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        View mail = null;
        // Each row is created and bound by hand instead of laid out, so every position is checked
        // whatever the list's on-screen height.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            String name = ((TextView) row.itemView.findViewById(R.id.text_app_name)).getText().toString();
            boolean ticked = ((CheckBox) row.itemView.findViewById(R.id.checkbox)).isChecked();
            assertEquals(name.equals("Mail"), ticked);
            if (name.equals("Mail")) {
                mail = row.itemView;
            }
        }
        // Three entries exist although this test installs two apps; the loop above has already
        // required every row not named Mail to be unticked.
        assertEquals(3, adapter.getItemCount());
        // Clicking the Mail row must start CustomAppActivity with a CustomAppsModel for that
        // package under the "data" extra.
        mail.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomAppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.example.mail", ((CustomAppsModel) opened.getSerializableExtra("data")).getPackageName());
    }

    @Test
    public void perAppSettingsAreSavedAndReachTheService() {
        MyAccessibilityService service = runningService();
        Intent intent = new Intent(app, CustomAppActivity.class).putExtra("data", new CustomAppsModel("com.example.mail", "Mail", false));
        CustomAppActivity activity = Robolectric.buildActivity(CustomAppActivity.class, intent).setup().get();

        ((Switch) activity.findViewById(R.id.on_off_switch)).setChecked(true);
        // the picker starts at the stored colour, so OK on it untouched keeps that colour
        activity.findViewById(R.id.choose_color_card_view).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, db.getSelectedPackage("com.example.mail").getUseCustom());
        // -695786 is also the colour SqliteHelperTest expects for a newly added package, so
        // confirming the untouched picker stores that same value.
        assertEquals(-695786, db.getSelectedPackage("com.example.mail").getCustomColor());
        // colorView is fetched once and read after each open, so the same overlay instance must
        // carry each new per-app colour.
        MyAnimatingView colorView = overlay(MyAnimatingView.class);
        open(service, "com.example.mail");
        assertEquals(-695786, colorOf(colorView));

        activity.findViewById(R.id.choose_color_card_view).performClick();
        int color = pickColor(100, 40);
        assertEquals(color, db.getSelectedPackage("com.example.mail").getCustomColor());
        // Opening another package first means the Mail colour has to be applied again on return,
        // not left over from the earlier check.
        open(service, "com.android.chrome");
        open(service, "com.example.mail");
        assertEquals(color, colorOf(colorView));

        ((CheckBox) activity.findViewById(R.id.black_list_checkbox)).setChecked(true);
        idle(0);
        assertEquals(1, db.getSelectedPackage("com.example.mail").getBlackList());
        open(service, "com.android.chrome");
        open(service, "com.example.mail");
        // With the blacklist ticked, the bar shows colour 0 for Mail even though the custom switch
        // is still on.
        assertEquals(0, colorOf(colorView));
    }

    @Test
    public void batterySettingsAreSavedAndSentLive() {
        MyAccessibilityService service = runningService();
        // params is fetched before any change and asserted after each one, so the service must
        // update this same LayoutParams object.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.batteryView.getLayoutParams();
        BatterySettingsActivity activity = Robolectric.buildActivity(BatterySettingsActivity.class).setup().get();

        activity.findViewById(R.id.item_middle).performClick();
        idle(0);
        assertEquals(1, db.getSettingInt(8));
        // Worked example for a nav bar of 48 px and a battery height of 20 px: y = -48 + 24 - 10 =
        // -34.
        assertEquals(-navBarHeight() + (int) Math.round(navBarHeight() / 2.0) - (int) Math.round(params.height / 2.0), params.y);

        SeekBar size = activity.findViewById(R.id.battery_view_size_seek_bar);
        size.setProgress(50);
        // setProgress alone does not call onStopTrackingTouch, so the release is simulated through
        // the shadow's listener. The size is saved only on that call.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        idle(0);
        assertEquals(50, db.getSettingInt(9));
        // The size is a percentage of the nav bar height; for example, 50 on a 48 px bar gives a
        // height of 24.
        assertEquals(Math.round(navBarHeight() / 100.0 * 50), params.height);

        activity.findViewById(R.id.choose_color_card_view).performClick();
        int color = pickColor(60, 100);
        assertEquals(color, db.getSettingInt(10));
        assertEquals(color, colorOf(service.batteryView));

        activity.findViewById(R.id.hide_battery_home_screen_card_view).performClick();
        idle(0);
        assertEquals(1, db.getSettingInt(13));
        // Setting 13 is 1 here, so the battery view must turn INVISIBLE when the launcher package
        // comes to the front.
        open(service, "com.google.android.launcher");
        assertEquals(View.INVISIBLE, service.batteryView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emojiSettingsAreSavedAndShownOnTheBar() {
        MyAccessibilityService service = runningService();
        send(str(R.string.action_show_emoji_view));
        EmojiActivity activity = Robolectric.buildActivity(EmojiActivity.class).setup().get();

        activity.findViewById(R.id.emojiPicker1).performClick();
        idle(0);
        // The picker opens as a dialog; its grid is found inside the dialog's decor view.
        RecyclerView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // the first entry is the category's header, the second its first emoji
        RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, adapter.getItemViewType(1));
        adapter.bindViewHolder(cell, 1);
        String emoji = ((TextView) cell.itemView.findViewById(R.id.textViewEmoji)).getText().toString();
        cell.itemView.performClick();
        idle(0);

        assertEquals(emoji, activity.emojiView.textView1.getText().toString());
        // Setting 19 is a string that must include the chosen emoji.
        assertTrue(db.getSettingString(19).contains(emoji));
        assertEquals(emoji, service.emojiView.textView1.getText().toString());

        ((SeekBar) activity.findViewById(R.id.seekbarSize)).setProgress(12);
        idle(0);
        // Progress 12 is added to a base of 40, giving a text size of 52.
        assertEquals(40 + 12, service.emojiView.textView4.getTextSize(), 0.01);
        ((SeekBar) activity.findViewById(R.id.seekbarMargins)).setProgress(30);
        idle(0);
        // The margin progress is applied directly as textView1's right margin.
        assertEquals(30, ((android.view.ViewGroup.MarginLayoutParams) service.emojiView.textView1.getLayoutParams()).rightMargin);
    }

    @Test
    public void musicSettingsAreSavedAndTheVisualizerFollows() throws Exception {
        MyAccessibilityService service = runningService();
        MusicEqualizerActivity activity = Robolectric.buildActivity(MusicEqualizerActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.switch_music)).setChecked(true);
        // The switch saves at once, without an idle step.
        assertEquals(1, db.getSettingInt(14));
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        app.sendBroadcast(new Intent("com.android.music.playstatechanged"));
        // The music flag and the play-state broadcast come first. Waiting 400 ms then gives time
        // for a VisualizerView to appear on the bar.
        idle(400);
        assertNotNull(find(service.coloringNavigationBar, VisualizerView.class));

        activity.findViewById(R.id.radio_big).performClick();
        activity.findViewById(R.id.radio_style_wide).performClick();
        activity.findViewById(R.id.choose_color_card_view).performClick();
        int color = pickColor(100, 160);
        // The big size and wide style are both stored as 2, in settings 15 and 16, with the colour
        // in 17.
        assertEquals(2, db.getSettingInt(15));
        assertEquals(2, db.getSettingInt(16));
        assertEquals(color, db.getSettingInt(17));
        assertEquals(app.getResources().getInteger(R.integer.music_visualization_big), field(service.renderer, "size"));
        Paint paint = (Paint) field(service.renderer, "paint");
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.music_visualization_barwidth_wide), paint.getStrokeWidth(), 0.01);
        assertEquals(color, paint.getColor());

        ((Switch) activity.findViewById(R.id.switch_music)).setChecked(false);
        idle(0);
        assertEquals(0, db.getSettingInt(14));
        // Turning music off stores 0 and must remove the VisualizerView from the bar.
        assertNull(find(service.coloringNavigationBar, VisualizerView.class));
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field inherited from a
     * superclass throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
