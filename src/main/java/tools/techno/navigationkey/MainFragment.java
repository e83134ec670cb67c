/*
 * Builds the main settings screen in onCreateView: it binds the controls, shows the stored values,
 * adds seven image thumbnails and only then attaches the listener classes defined below. Every
 * listener ends in sendLocalBroadcast, so each save is followed by the same refresh broadcast.
 * Both ways of choosing an image, a thumbnail tap or a picture picked in another app, end in
 * saveImage, which stores the index, moves the highlight and announces the change. A picked
 * picture comes back through onActivityResult, which copies it into the app's files directory
 * before its path is saved.
 */
package tools.techno.navigationkey;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The main screen: every setting that MyAccessibilityService reads from SqliteHelper. Each control
 * saves its column and then sends the local broadcast the service registers for, followed by
 * action_update_values so the service reloads the fields its handlers do not set.
 */
public class MainFragment extends Fragment {

    /**
     * Request code for the picture picker; onActivityResult ignores results with any other code.
     * The same number is also stored as the image index once a picked picture is saved.
     */
    static final int REQUEST_PICK_IMAGE = 7185;

    private SqliteHelper sqlitehelper;
    private Switch switch_on_off;
    private RadioGroup radio_group_mode;
    private Button button_static_color;
    private LinearLayout images_container;
    private Switch switch_hide_image;
    private Switch switch_battery;
    private Switch switch_emoji;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // The listener classes all read and write through this field, so it must be set before any
        // of them can run.
        sqlitehelper = SqliteHelper.getInstance(getActivity());
        switch_on_off = (Switch) view.findViewById(R.id.switch_on_off);
        radio_group_mode = (RadioGroup) view.findViewById(R.id.radio_group_mode);
        button_static_color = (Button) view.findViewById(R.id.button_static_color);
        images_container = (LinearLayout) view.findViewById(R.id.images_container);
        switch_hide_image = (Switch) view.findViewById(R.id.switch_hide_image);
        switch_battery = (Switch) view.findViewById(R.id.switch_battery);
        switch_emoji = (Switch) view.findViewById(R.id.switch_emoji);

        // Saved values are shown before the listeners are attached, so showing them saves nothing.
        switch_on_off.setChecked(sqlitehelper.getSettingInt(1) == 1);
        int[] modeIds = {R.id.radio_opened_app_color, R.id.radio_static_color, R.id.radio_image};
        // Clamps the stored mode to 0..2 before indexing, so an out-of-range value cannot throw: a
        // stored 5 becomes 2 (radio_image) and a stored -1 becomes 0. The array order must match
        // ModeListener's mapping.
        radio_group_mode.check(modeIds[Math.max(0, Math.min(2, sqlitehelper.getSettingInt(2)))]);
        button_static_color.setBackgroundColor(sqlitehelper.getSettingInt(5));
        // Child position in images_container equals the index passed to AppUtils and to
        // ImageClickListener, which showSelectedImage relies on.
        for (int i = 0; i < 7; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(AppUtils.getCustomImageResource(i));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // LayoutParams and setPadding take pixels, so each thumbnail is 64 px high with 8 px
            // padding on every side; the padding leaves a rim where the highlight background
            // shows.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64));
            imageView.setPadding(8, 8, 8, 8);
            imageView.setOnClickListener(new ImageClickListener(i));
            images_container.addView(imageView);
        }
        // Called only once all seven children exist, so the stored choice can be highlighted.
        showSelectedImage();
        switch_hide_image.setChecked(sqlitehelper.getSettingInt(12) == 1);
        switch_battery.setChecked(sqlitehelper.getSettingInt(4) == 1);
        switch_emoji.setChecked(sqlitehelper.getSettingInt(18) == 1);

        // The two int arguments are string resource ids of the on and off actions; 0 means the
        // switch has no action of its own.
        switch_on_off.setOnCheckedChangeListener(new SwitchListener("ON_OFF", R.string.action_add_all_views, R.string.action_remove_all_views));
        // Both actions are 0, so toggling this switch only saves and sends action_update_values.
        switch_hide_image.setOnCheckedChangeListener(new SwitchListener("HIDE_IMAGE_ON_HOME_SCREEN", 0, 0));
        switch_battery.setOnCheckedChangeListener(new SwitchListener("SHOW_BATTERY_VIEW", R.string.action_show_battery_view, R.string.action_remove_battery_view));
        switch_emoji.setOnCheckedChangeListener(new SwitchListener("SHOW_EMOJI_VIEW", R.string.action_show_emoji_view, R.string.action_remove_emoji_view));
        radio_group_mode.setOnCheckedChangeListener(new ModeListener());
        button_static_color.setOnClickListener(new StaticColorClickListener());
        view.findViewById(R.id.button_own_picture).setOnClickListener(new OwnPictureClickListener());
        view.findViewById(R.id.button_custom_colors).setOnClickListener(new OpenScreenListener(SettingsActivity.class));
        view.findViewById(R.id.button_battery_settings).setOnClickListener(new OpenScreenListener(BatterySettingsActivity.class));
        view.findViewById(R.id.button_emoji_settings).setOnClickListener(new OpenScreenListener(EmojiActivity.class));
        view.findViewById(R.id.button_music_settings).setOnClickListener(new OpenScreenListener(MusicEqualizerActivity.class));
        return view;
    }

    /**
     * Sends the action, if any, then action_update_values.
     */
    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // A null intent, which SwitchListener passes when its action is 0, skips straight to the
        // refresh broadcast.
        if (intent != null) {
            manager.sendBroadcast(intent);
        }
        // Queued after the specific action, so a receiver gets the action first and the reload
        // second.
        manager.sendBroadcast(new Intent(getString(R.string.action_update_values)));
    }

    /**
     * Gives the child at the stored index the highlight colour and clears every other background
     * to 0, which is transparent. A stored index outside 0..6, such as the 7185 saved for a picked
     * picture, highlights no thumbnail.
     */
    private void showSelectedImage() {
        int selected = sqlitehelper.getSettingInt(6);
        for (int i = 0; i < images_container.getChildCount(); i++) {
            images_container.getChildAt(i).setBackgroundColor(i == selected ? getResources().getColor(R.color.onoffcolortext) : 0);
        }
    }

    /**
     * Shared by thumbnail taps (0..6) and a picked picture (7185); it saves first so that
     * showSelectedImage reads the new value, then sends action_image_changed.
     */
    private void saveImage(int index) {
        sqlitehelper.saveSettingInt("WHICH_DEFAULT_IMAGE", index);
        showSelectedImage();
        sendLocalBroadcast(new Intent(getString(R.string.action_image_changed)));
    }

    /**
     * The picked picture is copied to a file of the app, whose path the service loads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result for another request or an intent without a content URI
        // returns without touching the stored image.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // each pick gets a file of its own name: Picasso caches by path
        File file = new File(getActivity().getFilesDir(), "custom_image_" + System.currentTimeMillis());
        try {
            // Reads through the content resolver because the picker returns a content URI, not a
            // file path; the copy runs in 8 KB chunks until read returns -1.
            InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            // On any failure while copying, the user sees image_not_exist, and both the stored
            // path and the earlier files stay as they were.
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.image_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs only after a successful copy: every other file whose name starts with custom_image
        // is deleted, so only the new copy remains.
        for (File earlier : file.getParentFile().listFiles()) {
            if (earlier.getName().startsWith("custom_image") && !earlier.equals(file)) {
                earlier.delete();
            }
        }
        // Stored before saveImage broadcasts, so the path is already in place when the change is
        // announced.
        sqlitehelper.saveSettingString("CUSTOM_IMAGE_URI", file.getAbsolutePath());
        saveImage(7185);
    }

    class SwitchListener implements CompoundButton.OnCheckedChangeListener {
        final String column;
        final int actionOn;
        final int actionOff;

        SwitchListener(String column, int actionOn, int actionOff) {
            this.column = column;
            this.actionOn = actionOn;
            this.actionOff = actionOff;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            sqlitehelper.saveSettingInt(column, isChecked ? 1 : 0);
            // Example: turning switch_battery off picks action_remove_battery_view, which is sent
            // before the refresh broadcast.
            int action = isChecked ? actionOn : actionOff;
            sendLocalBroadcast(action == 0 ? null : new Intent(getString(action)));
        }
    }

    /**
     * Maps the checked radio id to 0, 1 or 2, in the same order as modeIds in onCreateView, and
     * uses that number both as the stored value and as the index into actions.
     */
    class ModeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any id other than the static-colour or image button falls back to 0, the opened-app
            // colour mode.
            int mode = checkedId == R.id.radio_static_color ? 1 : checkedId == R.id.radio_image ? 2 : 0;
            int[] actions = {R.string.action_use_opened_app_color, R.string.action_use_static_color, R.string.action_use_image};
            sqlitehelper.saveSettingInt("WHICH_RADIO_ITEM_SELECTED", mode);
            sendLocalBroadcast(new Intent(getString(actions[mode])));
        }
    }

    class StaticColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens on the stored static colour; only the OK button saves, while
            // StaticColorSelectedListener just previews the colour on the button.
            ColorPickerDialogBuilder
                    .with(getActivity())
                    .setTitle(getString(R.string.select_color))
                    .initialColor(sqlitehelper.getSettingInt(5))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new StaticColorSelectedListener())
                    .setPositiveButton(android.R.string.ok, new StaticColorPickerClickListener())
                    .build()
                    .show();
        }
    }

    class StaticColorSelectedListener implements OnColorSelectedListener {
        @Override
        public void onColorSelected(int selectedColor) {
            button_static_color.setBackgroundColor(selectedColor);
        }
    }

    class StaticColorPickerClickListener implements ColorPickerClickListener {
        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            button_static_color.setBackgroundColor(selectedColor);
            sqlitehelper.saveSettingInt("STATIC_COLOR_INTEGER", selectedColor);
            // The new colour goes out in the color extra as well as being saved.
            Intent intent = new Intent(getString(R.string.action_sc_color_changed));
            intent.putExtra("color", selectedColor);
            sendLocalBroadcast(intent);
        }
    }

    class ImageClickListener implements View.OnClickListener {
        /**
         * Fixed per thumbnail when onCreateView builds it.
         */
        final int index;

        ImageClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            saveImage(index);
        }
    }

    class OwnPictureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Started from the fragment, so the result arrives in this fragment's onActivityResult
            // with REQUEST_PICK_IMAGE.
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    /**
     * Shared by the four buttons that open another settings screen; it only starts the given
     * activity class.
     */
    class OpenScreenListener implements View.OnClickListener {
        final Class<?> screen;

        OpenScreenListener(Class<?> screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), screen));
        }
    }
}
