/*
 * Shows and edits one app's settings: a switch that turns its custom color on or off, a checkbox
 * stored as a blacklist flag, and a card that opens a color picker. The app comes from a
 * serialized CustomAppsModel in the "data" extra, and its stored row is read through
 * SqliteHelper.getSelectedPackage. Each change is written straight to the database and followed by
 * a local broadcast with the action_fill_AppInfo_Model_HashMap action, so receivers in the process
 * can reload. The widgets are filled from the stored row before any listener is attached, and
 * AppConstants.enabled is true only between onStart and onStop.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class CustomAppActivity extends AppCompatActivity {

    private final String classnamestring = getClass().getSimpleName();
    Toolbar toolbar;
    private View mainview;
    private ActionBar actionBar;
    private SqliteHelper sqlitehelper;
    private CustomAppsModel customappmodel;
    private OneAppInfoModel oneAppInfoModel;
    private Switch on_off_switch;
    private ImageButton image_button_color;
    private CheckBox checkbox;
    /**
     * Mirrors the checkbox's enabled state, which follows the switch; the color card opens the
     * picker only while this is true.
     */
    private boolean enableordisable=false;


    /**
     * Opens a circle-wheel picker seeded with the stored custom color, after showing that value in
     * a toast. ColorSelectedListener writes and broadcasts each wheel selection at once, so
     * leaving the dialog without pressing OK still keeps the last color picked. OK writes the
     * final color again.
     */
    private void colorpickerdialouge(){
        // read again: the copy from onCreate misses the row that the switch adds and later picks
        oneAppInfoModel = sqlitehelper.getSelectedPackage(customappmodel.getPackageName());
        Toast.makeText(CustomAppActivity.this,"value color = "+oneAppInfoModel.getCustomColor(),Toast.LENGTH_LONG).show();
        ColorPickerDialogBuilder
                .with(CustomAppActivity.this).setTitle(getString(R.string.select_color))
                .initialColor(oneAppInfoModel.getCustomColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12)
                .setOnColorSelectedListener(new ColorSelectedListener(this))
                .setPositiveButton(android.R.string.ok, new ColorOkClickListener(this))
                .build()
                .show();

    }
    /**
     * No extras are attached, so receivers learn only the action and must read the database
     * themselves. LocalBroadcastManager delivers only within this process.
     */
    private void sendLocalBroadcast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    /**
     * The flag and the checkbox's enabled state are changed here and nowhere else, so they stay in
     * step.
     */
    private void setCheckBoxEnabled(boolean b) {
        checkbox.setEnabled(b);
        enableordisable =b;
    }
    /**
     * Maps stored flags to widgets: 1 means checked, 0 means unchecked, and any other value leaves
     * the widget as the layout made it. Example: a row with useCustom 1 and blackList 0 shows the
     * switch on and the checkbox enabled but unchecked, over a swatch in the stored color.
     */
    private void updateViews() {
        switch (oneAppInfoModel.getUseCustom()) {
            case 0:
                on_off_switch.setChecked(false);
                setCheckBoxEnabled(false);
                break;
            case 1:
                on_off_switch.setChecked(true);
                setCheckBoxEnabled(true);
                break;
        }
        switch (oneAppInfoModel.getBlackList()) {
            case 0:
                checkbox.setChecked(false);
                break;
            case 1:
                checkbox.setChecked(true);
                break;
        }
        image_button_color.setBackgroundColor(oneAppInfoModel.getCustomColor());
    }
    private void setupCheckedChangeListeners() {
        on_off_switch.setOnCheckedChangeListener(new CustomColorSwitchListener(this));
        checkbox.setOnCheckedChangeListener( new BlackListCheckBoxListener(this));
        mainview.setOnClickListener(new ColorCardClickListener(this));
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_app);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// to make full screen
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// keep the screen on

         toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();


        sqlitehelper = SqliteHelper.getInstance(CustomAppActivity.this);
        oneAppInfoModel = new OneAppInfoModel();

         // Without a "data" extra the screen closes before any view is looked up; every later
         // method assumes customappmodel is set.
         if (getIntent().getExtras() != null && getIntent().hasExtra("data")) {
                customappmodel = (CustomAppsModel) getIntent().getSerializableExtra("data");
                 oneAppInfoModel = sqlitehelper.getSelectedPackage(customappmodel.getPackageName());
        }
        else {

            finish();
            return;
        }
        on_off_switch = findViewById(R.id.on_off_switch);
        checkbox = findViewById(R.id.black_list_checkbox);
        image_button_color = findViewById(R.id.image_button_color);
        mainview = findViewById(R.id.choose_color_card_view);
        // Must run before the listeners are attached: otherwise its setChecked calls would fire
        // them, write the same values back and broadcast.
        updateViews();
        setupCheckedChangeListeners();

        if (actionBar != null)

        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back);

            String title = customappmodel.getAppName();
            actionBar.setTitle( "  " + title); // set the top title
        }

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the reset in onStop, so the flag is true while this activity is started.
        AppConstants.enabled =true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppConstants.enabled =false;
    }

    class ColorSelectedListener implements OnColorSelectedListener {

        final CustomAppActivity activity;

        ColorSelectedListener(CustomAppActivity customappactivity)  {
            activity = customappactivity;

        }

        /**
         * Runs for each color chosen on the wheel, before OK: it paints the swatch button, stores
         * CUSTOM_COLOR for this package and broadcasts.
         */
        public void onColorSelected(int selectedColor) {
            Log.e(activity.classnamestring,"onColorSelected");
            activity.image_button_color.setBackgroundColor(selectedColor);
            activity.sqlitehelper.updateSelectedPackageValue("CUSTOM_COLOR", activity.customappmodel.getPackageName(), selectedColor);
            activity.sendLocalBroadcast(activity.getString(R.string.action_fill_AppInfo_Model_HashMap));

        }
    }
    class ColorOkClickListener implements ColorPickerClickListener {

        final CustomAppActivity activity;

        ColorOkClickListener(CustomAppActivity customappactivity)  {
            activity = customappactivity;

        }

        /**
         * Writes the confirmed color again; no broadcast is sent from here.
         */
        public void onClick(DialogInterface dialog, int selectedColor, Integer allColors[])
        {
            activity.sqlitehelper.updateSelectedPackageValue("CUSTOM_COLOR", activity.customappmodel.getPackageName(), selectedColor);
        }
    }
    class CustomColorSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        final CustomAppActivity activity;
        CustomColorSwitchListener(CustomAppActivity customappactivity)  {

            activity = customappactivity;
        }
        /**
         * Turning the switch on first adds a row for the package, then sets USE_CUSTOM to 1 on it,
         * then enables the checkbox and the card.
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {

                activity.sqlitehelper.addSelectedPackage(activity.customappmodel.getPackageName());

                activity.sqlitehelper.updateSelectedPackageValue("USE_CUSTOM", activity.customappmodel.getPackageName() , 1);

                activity.setCheckBoxEnabled(true);
            } else {
                // Unchecking a checked box fires the checkbox listener, which writes IS_BLACK_LIST
                // 0 and broadcasts before removeSelectedPackage runs.
                activity.checkbox.setChecked(false);
                // Resets the swatch button to the off color from resources.
                activity.image_button_color.setBackgroundColor(activity.getResources().getColor(R.color.onoffcolortext));

                activity.sqlitehelper.removeSelectedPackage(activity.customappmodel.getPackageName());
                activity.sqlitehelper.updateSelectedPackageValue("USE_CUSTOM", activity.customappmodel.getPackageName(), 0);
                activity.setCheckBoxEnabled(false);

            }
            // Sent after either branch. Example: turning the switch off while the checkbox is
            // checked sends two broadcasts, first from the checkbox listener, then this one.
            activity.sendLocalBroadcast(activity.getString(R.string.action_fill_AppInfo_Model_HashMap));

        }

    }
    class ColorCardClickListener implements View.OnClickListener {
        final CustomAppActivity activity;
        ColorCardClickListener(CustomAppActivity customappactivity) {
            activity = customappactivity;
        }
        /**
         * Taps are ignored while the switch is off, because enableordisable is false then.
         */
        public void onClick(View view) {

                if (activity.enableordisable) {

                    activity.colorpickerdialouge();

                }



        }

    }
    class BlackListCheckBoxListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        final CustomAppActivity activity;
        BlackListCheckBoxListener(CustomAppActivity customappactivity) {
            activity = customappactivity;
        }

        /**
         * Stores 1 when checked and 0 when unchecked, then broadcasts. It also runs when the
         * switch listener unchecks the box.
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                 activity.sqlitehelper.updateSelectedPackageValue("IS_BLACK_LIST", activity.customappmodel.getPackageName(), 1);


            }
            else {

                activity.sqlitehelper.updateSelectedPackageValue("IS_BLACK_LIST",  activity.customappmodel.getPackageName(), 0);
            }
            activity.sendLocalBroadcast(activity.getString(R.string.action_fill_AppInfo_Model_HashMap));

        }

    }

}
