/*
 * Sets up the screen in onCreate: it binds the controls, shows the stored values and then attaches
 * the listener classes. Each listener writes one column and calls localbroadcast with a single
 * action string, except that turning the music switch on sends nothing. The colour card opens
 * colorpickerdialog_method, and its OK handler is the only place the bar colour is saved.
 */
package tools.techno.navigationkey;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

/**
 * Settings screen for the music visualizer on the navigation bar: on/off, bar size, bar style and
 * colour. Each change is saved through sqlitehelper and sent as a local broadcast, on which
 * MyAccessibilityService rereads the columns.
 */
public class MusicEqualizerActivity extends AppCompatActivity {

    Toolbar toolbar;
    private ActionBar actionBar;
    private SqliteHelper sqlitehelper;
    private Switch switch_music;
    private RadioGroup radio_group_bar_size;
    private RadioGroup radio_group_bar_style;
    private ImageButton image_button_color;

    /**
     * Radio ids in index order: position 0, 1 and 2 is the stored BAR_SIZE value for small, normal
     * and big.
     */
    private final int[] sizeIds = {R.id.radio_small, R.id.radio_normal, R.id.radio_big};

    /**
     * Sends a bare action with no extras, so the new value exists only in storage.
     */
    private void localbroadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /**
     * The picker starts on the stored bar colour.
     */
    private void colorpickerdialog_method() {
        ColorPickerDialogBuilder
                .with(MusicEqualizerActivity.this)
                .setTitle(getString(R.string.select_color))
                .initialColor(sqlitehelper.getSettingInt(17))
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new ColorSelectedListener())
                .setPositiveButton(android.R.string.ok, new ColorOkClickListener())
                .build()
                .show();
    }

    /**
     * Live preview only; nothing is saved until OK.
     */
    class ColorSelectedListener implements OnColorSelectedListener {
        @Override
        public void onColorSelected(int selectedColor) {
            image_button_color.setBackgroundColor(selectedColor);
        }
    }

    class ColorOkClickListener implements ColorPickerClickListener {
        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            image_button_color.setBackgroundColor(selectedColor);
            sqlitehelper.saveSettingInt("DEFAULT_COLOR", selectedColor);
            localbroadcast(getString(R.string.action_bar_color_changed));
        }
    }

    class MusicSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning it on only saves: the visualizer shows on the next play-state broadcast.
            sqlitehelper.saveSettingInt("SHOW_MUSIC_VIEW", isChecked ? 1 : 0);
            if (!isChecked) {
                localbroadcast(getString(R.string.action_remove_music_widget));
            }
        }
    }

    class BarSizeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Saves the index of the checked id; for example, radio_big saves 2. If no id matches,
            // nothing is saved, but the broadcast below is still sent.
            for (int i = 0; i < sizeIds.length; i++) {
                if (sizeIds[i] == checkedId) {
                    sqlitehelper.saveSettingInt("BAR_SIZE", i);
                }
            }
            localbroadcast(getString(R.string.action_bar_size_changed));
        }
    }

    class BarStyleListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the wide button stores 2; any other id stores 1.
            sqlitehelper.saveSettingInt("BAR_STYLE", checkedId == R.id.radio_style_wide ? 2 : 1);
            localbroadcast(getString(R.string.action_bar_style_changed));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_equalizer);
        sqlitehelper = SqliteHelper.getInstance(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title and back arrow are set only when a bar
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.music_settings));
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
        switch_music = (Switch) findViewById(R.id.switch_music);
        radio_group_bar_size = (RadioGroup) findViewById(R.id.radio_group_bar_size);
        radio_group_bar_style = (RadioGroup) findViewById(R.id.radio_group_bar_style);
        image_button_color = (ImageButton) findViewById(R.id.image_button_color);

        // Saved values first, listeners after, so showing them sends nothing.
        switch_music.setChecked(sqlitehelper.getSettingInt(14) == 1);
        int barSize = sqlitehelper.getSettingInt(15);
        // A stored size outside 0..2 leaves no size button checked, instead of indexing past the
        // array.
        if (barSize >= 0 && barSize < sizeIds.length) {
            radio_group_bar_size.check(sizeIds[barSize]);
        }
        // Any stored style other than 2 shows as normal.
        radio_group_bar_style.check(sqlitehelper.getSettingInt(16) == 2 ? R.id.radio_style_wide : R.id.radio_style_normal);
        image_button_color.setBackgroundColor(sqlitehelper.getSettingInt(17));

        switch_music.setOnCheckedChangeListener(new MusicSwitchListener());
        radio_group_bar_size.setOnCheckedChangeListener(new BarSizeListener());
        radio_group_bar_style.setOnCheckedChangeListener(new BarStyleListener());
        // The listener is on the card around image_button_color, so a tap anywhere on the card
        // opens the picker.
        findViewById(R.id.choose_color_card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorpickerdialog_method();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
