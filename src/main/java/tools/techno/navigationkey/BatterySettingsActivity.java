/*
 * Shows and edits the battery view settings: its position (top, middle or bottom), its size, its
 * colour and whether it is hidden on the home screen. onCreate looks up the views, fills the three
 * position rows with their images and titles, and paints the stored values from SqliteHelper
 * before it attaches any listener. Each listener writes its setting through saveSettingInt and
 * sends a local broadcast, so other parts of the app can react. The position, colour and size
 * broadcasts carry the new value as an extra. The size is broadcast on every progress change but
 * stored only when the user lets go of the seek bar.
 */
package tools.techno.navigationkey;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class BatterySettingsActivity extends AppCompatActivity {


    static {
        // This lets AppCompat load vector drawables referenced from resources on platform versions
        // without native vector support. Running it in a static block sets it once, before any
        // instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Toolbar toolbar;
    /**
     * Log tag; getClass() gives the runtime class, so a subclass would log under its own name.
     */
    private String string_classname=getClass().getSimpleName();
    private View item_bottom_view;
    private View item_top_view;
    private View item_middle_view;
    private ImageButton image_button_settings_item_top_view;
    private ImageButton image_button_settings_item_middle_view;
    private ImageButton image_button_settings_item_bottom_view;
    private ImageView image_view_item_top_view;
    private ImageView image_view_item_middle_view;
    private ImageView image_view_item_bottom_view;
    private TextView text_title_item_top_view;
    private TextView text_title_item_middle_view;
    private TextView text_title_item_bottom_view;
    private TextView text_summery_item_top_view;
    private TextView text_summery_item_middle_view;
    private TextView text_summery_item_bottom_view;
    private View hide_battery_home_screen_card_view;
    private View choose_color_card_view;
    private SeekBar battery_view_size_seek_bar;
    private ImageButton image_button_color;
    private SqliteHelper sqlitehelper;
    private RadioButton radio_button_item_top_view;
    private RadioButton radio_button_item_middle_view;
    private RadioButton radio_button_item_bottom_view;
    private Switch switch_hide_see;
    private ActionBar actionBar;
    /**
     * One listener instance is shared by the three position rows and the two cards, and onClick
     * tells them apart by view id.
     */
    View.OnClickListener onClickListener=new SettingsClickListener();


    /**
     * The picker opens on the colour read with getSettingInt(10), the same value
     * showStoredSettings paints onto image_button_color.
     */
    private void colorpickerdialog_method(){

         ColorPickerDialogBuilder
                .with(BatterySettingsActivity.this)
                .setTitle(getString(R.string.select_color))
                .initialColor(sqlitehelper.getSettingInt(10))
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new ColorSelectedListener())
                .setPositiveButton(android.R.string.ok, new ColorOkClickListener())
                .build()
                .show();

    }

    @Override
    public void onBackPressed() {
        // onOptionsItemSelected routes the toolbar's Up arrow here, so both ways back end the same
        // way.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onconfig","config");
    }

    class SettingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.d("clicked","click");
           // The 0, 1 and 2 written for BATTERY_VIEW_POSITION must match the cases in
           // showStoredSettings, or the saved choice will not reselect a radio button.
           switch (v.getId()){
               case R.id.choose_color_card_view :
                   colorpickerdialog_method();
                   break;
               case R.id.hide_battery_home_screen_card_view:
                   // Tapping the card flips the switch and stores the matching flag. A checked
                   // switch writes 0 and becomes unchecked; an unchecked one writes 1 and becomes
                   // checked.
                   if(switch_hide_see.isChecked() ){
                       sqlitehelper.saveSettingInt("HIDE_BATTERY_ON_HOME_SCREEN",0);
                       switch_hide_see.setChecked(false);

                   }else {
                       sqlitehelper.saveSettingInt("HIDE_BATTERY_ON_HOME_SCREEN",1);
                       switch_hide_see.setChecked(true);
                   }

                   // This broadcast carries no extras, so a receiver can learn the new flag only
                   // from the stored setting.
                   localbroadcast(getString(R.string.action_update_values));
                   break;
               case R.id.item_top:
                   sqlitehelper.saveSettingInt("BATTERY_VIEW_POSITION",0);
                   // The three radio buttons sit in separate rows, so they are kept mutually
                   // exclusive here by clearing the other two on every choice.
                   radio_button_item_bottom_view.setChecked(false);
                   radio_button_item_top_view.setChecked(true);
                   radio_button_item_middle_view.setChecked(false);

                   // The same position number goes to the database and, as the "position" extra,
                   // to receivers of the position-changed action.
                   Intent intent = new Intent(getString(R.string.action_battery_view_position_changed));
                   intent.putExtra("position", 0);
                   localbroadcastmethod(intent);

                   break;
               case R.id.item_middle:
                   sqlitehelper.saveSettingInt("BATTERY_VIEW_POSITION",1);
                   radio_button_item_bottom_view.setChecked(false);
                   radio_button_item_top_view.setChecked(false);
                   radio_button_item_middle_view.setChecked(true);

                   Intent intent1 = new Intent(getString(R.string.action_battery_view_position_changed));
                   intent1.putExtra("position", 1);
                   localbroadcastmethod(intent1);
                   break;
               case R.id.item_bottom:
                   sqlitehelper.saveSettingInt("BATTERY_VIEW_POSITION",2);
                   radio_button_item_bottom_view.setChecked(true);
                   radio_button_item_top_view.setChecked(false);
                   radio_button_item_middle_view.setChecked(false);

                   Intent intent2 = new Intent(getString(R.string.action_battery_view_position_changed));
                   intent2.putExtra("position", 2);
                   localbroadcastmethod(intent2);
                   break;

           }


        }
    }



    private void localbroadcast(String action){
        // Sends a bare action through LocalBroadcastManager, so only receivers registered inside
        // this app's process see it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }
    private void localbroadcastmethod(Intent intent){
        // Used when the intent already carries an extra, such as the position, colour or size.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Runs for each colour picked on the wheel while the dialog is open. It repaints the preview
     * button, saves the colour and broadcasts it under the "color" extra.
     */
    class ColorSelectedListener implements OnColorSelectedListener{

        @Override
        public void onColorSelected(int selectedColor) {
            Log.d(string_classname,"onColorSelected");
            image_button_color.setBackgroundColor(selectedColor);
            sqlitehelper.saveSettingInt("BATTERY_VIEW_COLOR",selectedColor);
            Intent intent = new Intent(getString(R.string.action_battery_view_color_changed));
            // You can also include some extra data.
            intent.putExtra("color", selectedColor);
            localbroadcastmethod(intent);
        }
    }
    class ColorOkClickListener implements ColorPickerClickListener{

        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
           // On OK the chosen colour is written again. No broadcast is sent here; colour
           // broadcasts come only from ColorSelectedListener.
           sqlitehelper.saveSettingInt("BATTERY_VIEW_COLOR",selectedColor);
        }
    }
    /**
     * The size is broadcast on every progress change, whether it comes from the user or from code,
     * because fromUser is not checked. It is stored only in onStopTrackingTouch, so a drag from 20
     * to 35 broadcasts each step but writes 35 once.
     */
    class SizeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            Intent intent = new Intent(getString(R.string.action_battery_view_size_changed));
            // You can also include some extra data.
            intent.putExtra("size", progress);
            localbroadcastmethod(intent);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(string_classname,""+seekBar.getProgress());
            sqlitehelper.saveSettingInt("BATTERY_VIEW_SIZE",seekBar.getProgress());
        }
    }


    /**
     * Paints the stored values onto the widgets. It runs before any listener is attached, so
     * setProgress here sends no size broadcast and the switch and radio changes write nothing
     * back. Any nonzero flag checks the switch. A position other than 0, 1 or 2 leaves all three
     * radio buttons unchecked, and this method only ever sets a radio button, never clears one.
     */
    private void showStoredSettings() {
        battery_view_size_seek_bar.setProgress(sqlitehelper.getSettingInt(9));
        int hide_battery_home_screen = sqlitehelper.getSettingInt(13);
        int battery_view_position = sqlitehelper.getSettingInt(8);
        image_button_color.setBackgroundColor(sqlitehelper.getSettingInt(10));
        if(hide_battery_home_screen==0){
            switch_hide_see.setChecked(false);
        }else {
            switch_hide_see.setChecked(true);
        }



        switch (battery_view_position){
            case 0:
                radio_button_item_top_view.setChecked(true);
                break;
            case 1:
                radio_button_item_middle_view.setChecked(true);
                break;
            case 2:
                radio_button_item_bottom_view.setChecked(true);
                break;
        }

    }

    /**
     * Every row contains a settings button and a summary that this screen does not use. GONE
     * removes them from the layout and frees their space.
     */
    private void hideSettingsButtons() {

        image_button_settings_item_top_view.setVisibility(View.GONE);
        image_button_settings_item_middle_view.setVisibility(View.GONE);
        image_button_settings_item_bottom_view.setVisibility(View.GONE);
    }

    private void setPositionImages() {

        image_view_item_middle_view.setBackgroundResource(R.drawable.middle);
        image_view_item_top_view.setBackgroundResource(R.drawable.top);
        image_view_item_bottom_view.setBackgroundResource(R.drawable.bottom);
    }


    private void setPositionTitles() {

        text_title_item_middle_view.setText(getString(R.string.middle));
        text_title_item_top_view.setText(getString(R.string.top));
        text_title_item_bottom_view.setText(getString(R.string.bottom));
    }

    private void hideSummaries() {
        text_summery_item_middle_view.setVisibility(View.GONE);
        text_summery_item_bottom_view.setVisibility(View.GONE);
        text_summery_item_top_view.setVisibility(View.GONE);

    }

    /**
     * The three rows reuse the same child ids, so each child is looked up inside its own row view.
     * A lookup from the activity would return the first match in the layout for every row.
     */
    private void findViews() {

        battery_view_size_seek_bar = (SeekBar)findViewById(R.id.battery_view_size_seek_bar);
        switch_hide_see = (Switch)findViewById(R.id.on_off_switch);

        hide_battery_home_screen_card_view = findViewById(R.id.hide_battery_home_screen_card_view);
        choose_color_card_view = findViewById(R.id.choose_color_card_view);
        image_button_color = (ImageButton)findViewById(R.id.image_button_color);
        item_bottom_view = findViewById(R.id.item_bottom);

        item_top_view = findViewById(R.id.item_top);
        item_middle_view = findViewById(R.id.item_middle);


        radio_button_item_top_view=(RadioButton)item_top_view.findViewById(R.id.radio_button);
        image_button_settings_item_top_view=(ImageButton)item_top_view.findViewById(R.id.image_button_settings);
        image_view_item_top_view=(ImageView)item_top_view.findViewById(R.id.image_view);
        text_title_item_top_view=(TextView)item_top_view.findViewById(R.id.text_title);
        text_summery_item_top_view=(TextView)item_top_view.findViewById(R.id.text_summery);

        radio_button_item_middle_view=(RadioButton)item_middle_view.findViewById(R.id.radio_button);
        image_button_settings_item_middle_view=(ImageButton)item_middle_view.findViewById(R.id.image_button_settings);
        image_view_item_middle_view=(ImageView)item_middle_view.findViewById(R.id.image_view);
        text_title_item_middle_view=(TextView)item_middle_view.findViewById(R.id.text_title);
        text_summery_item_middle_view=(TextView)item_middle_view.findViewById(R.id.text_summery);

        radio_button_item_bottom_view=(RadioButton)item_bottom_view.findViewById(R.id.radio_button);
        image_button_settings_item_bottom_view=(ImageButton)item_bottom_view.findViewById(R.id.image_button_settings);
        image_view_item_bottom_view=(ImageView)item_bottom_view.findViewById(R.id.image_view);
        text_title_item_bottom_view=(TextView)item_bottom_view.findViewById(R.id.text_title);
        text_summery_item_bottom_view=(TextView)item_bottom_view.findViewById(R.id.text_summery);


    }

    private void setup_onclicklistener(){
        // The radio buttons get no listener of their own; selection is driven by clicks on the row
        // views.
        item_top_view.setOnClickListener(onClickListener);
        item_middle_view.setOnClickListener(onClickListener);
        item_bottom_view.setOnClickListener(onClickListener);
        choose_color_card_view.setOnClickListener(onClickListener);
        hide_battery_home_screen_card_view.setOnClickListener(onClickListener);
    }
    private void setupseekbarchangelistner(){

        battery_view_size_seek_bar.setOnSeekBarChangeListener(new SizeSeekBarChangeListener());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is hidden while this screen is open, and the screen is kept on while it
        // is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_battery_settings);
        // This must be set before showStoredSettings runs and before any listener fires, because
        // all of them read or write through sqlitehelper.
        sqlitehelper=SqliteHelper.getInstance(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the Up arrow, the title and the back icon are
        // set only when a bar exists.
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.battery_settings));
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }

       findViews();
       hideSummaries();
       hideSettingsButtons();
       setPositionImages();
       setPositionTitles();
       // This comes after the field lookups and before the listeners are attached; see
       // showStoredSettings.
       showStoredSettings();

       setup_onclicklistener();
       setupseekbarchangelistner();
        Log.d("oncreate","on");


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is handled as a back press, and the item still falls through to the
        // superclass, whose result is returned.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
