/*
 * Lets the user pick four emoji and set their spacing and size, previewing them in an EmojiView
 * whose container is as tall as the navigation bar. onCreate loads one EmojiPreferencesData object
 * from the SQLite settings table, or uses built-in defaults. It pushes that object into the four
 * pickers and two seek bars, and only then attaches the seek bar listeners. Every later change
 * edits that same object, refreshes the preview, writes it as JSON both to AppPreferences_ and to
 * the settings table, and then sends a local "onFeatureChange" broadcast titled EMOJI_UPDATE. An
 * interstitial ad is requested on each creation and shown when it finishes loading.
 */
package tools.techno.navigationkey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;

import java.util.ArrayList;

public class EmojiActivity extends AppCompatActivity implements EmojiChangedListener {

    /**
     * Value of the "title" extra in the broadcast sent by updateEmojiData, letting a receiver of
     * "onFeatureChange" identify an emoji update by its title.
     */
    public static final String EMOJI_UPDATE = "EMOJI_UPDATE";
    /**
     * Static so the static table loader can reuse it; onCreate sets it from the application
     * context, and saveEmojiPreferencedatafortable depends on it being set.
     */
    public static SqliteHelper sqliteHelper;
    /**
     * Emoji strings that isEmojiPopular matches against by equals.
     */
    ArrayList<String> popularEmojis = new ArrayList<>();
    FrameLayout emojiContainer;
    EmojiPickerView emojiPicker1;
    EmojiPickerView emojiPicker2;
    EmojiPickerView emojiPicker3;
    EmojiPickerView emojiPicker4;
    SeekBar seekbarMargins;
    SeekBar seekbarSize;
    EmojiView emojiView;

    Context context;

    /**
     * The single preferences object that onCreate loads and that every picker and seek bar
     * callback edits in place before saving it whole.
     */
    EmojiPreferencesData emojiPreferencesData;
    private ActionBar actionBar;
    Toolbar toolbar;
    private InterstitialAd interstitialAd;
    AppPreferences_ preferences;

    /**
     * Builds the fallback settings from four smiley code points above U+FFFF, so each
     * Character.toChars call yields a two-char surrogate pair. Spacing comes from the
     * emoji_picker_default_space dimension in pixels and size from the emoji_min_size integer
     * resource.
     */
    @SuppressLint("ResourceType")
    private static EmojiPreferencesData getDefaultEmojiPreferences(Context context) {
        EmojiPreferencesData mEmojiPreferencesData = new EmojiPreferencesData();
        EmojiData emojiData1 = new EmojiData();
        emojiData1.setEmoji(new String(Character.toChars(0x1F603)));
        emojiData1.setName("Smiling Face With Open Mouth");
        EmojiData emojiData2 = new EmojiData();
        emojiData2.setEmoji(new String(Character.toChars(0x1F604)));
        emojiData2.setName("Smiling Face With Open Mouth & Smiling Eyes");
        EmojiData emojiData3 = new EmojiData();
        emojiData3.setEmoji(new String(Character.toChars(0x1F605)));
        emojiData3.setName("Smiling Face With Open Mouth & Cold Sweat");
        EmojiData emojiData4 = new EmojiData();
        emojiData4.setEmoji(new String(Character.toChars(0x1F606)));
        emojiData4.setName("Smiling Face With Open Mouth & Closed Eyes");
        mEmojiPreferencesData.setEmoji1(emojiData1);
        mEmojiPreferencesData.setEmoji2(emojiData2);
        mEmojiPreferencesData.setEmoji3(emojiData3);
        mEmojiPreferencesData.setEmoji4(emojiData4);
        mEmojiPreferencesData.setMargins(context.getResources().getDimensionPixelSize(R.dimen.emoji_picker_default_space));
        mEmojiPreferencesData.setSize(context.getResources().getInteger(R.integer.emoji_min_size));
        return mEmojiPreferencesData;
    }

    /**
     * Reads JSON from settings slot 19 and creates the static helper on first use, so callers
     * outside a running activity also work. A null or empty string, text that parses to null, or
     * any parse exception all fall back to getDefaultEmojiPreferences.
     */
    public static EmojiPreferencesData getEmojiPreferenceDatafromTable(Context context) {
        if (sqliteHelper == null) {
            sqliteHelper = SqliteHelper.getInstance(context);
        }
        String output = sqliteHelper.getSettingString(19);
        if (output != null && !TextUtils.isEmpty(output)) {
            try {

                Gson gson = new Gson();
                EmojiPreferencesData mEmojiPreferencesData = gson.fromJson(output, EmojiPreferencesData.class);
                // With no settings row yet the stored text is "null", which parses to null.
                return mEmojiPreferencesData != null ? mEmojiPreferencesData : getDefaultEmojiPreferences(context);
            } catch (Exception e) {
                e.printStackTrace();
                return getDefaultEmojiPreferences(context);
            }
        } else {
            return getDefaultEmojiPreferences(context);
        }
    }

    /**
     * Same fallback rules as the table reader, but reads the JSON kept under the AppPreferences_
     * emojiData entry. Any exception, including one thrown while reading the preference, returns
     * the defaults, so callers never get null.
     */
    public static EmojiPreferencesData getEmojiPreferencesData(Context context, AppPreferences_ sharedPreferences) {
        try {
            Gson gson = new Gson();
            EmojiPreferencesData mEmojiPreferencesData = gson.fromJson(sharedPreferences.emojiData().get(), EmojiPreferencesData.class);
            // Nothing stored yet is the empty text, which parses to null.
            return mEmojiPreferencesData != null ? mEmojiPreferencesData : getDefaultEmojiPreferences(context);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefaultEmojiPreferences(context);
        }
    }

    /**
     * Serializes the whole object with Gson, using field names as keys, and stores it under
     * emojiData. Failures are printed and swallowed, so callers cannot tell that a save failed.
     */
    public static void saveEmojiPreferencesData(EmojiPreferencesData emojiPreferencesData, AppPreferences_ sharedPreferences) {
        try {
            Gson gson = new Gson();
            sharedPreferences.edit().emojiData().put(gson.toJson(emojiPreferencesData)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an interstitial for the fb_inter placement string and shows it from onAdLoaded. The
     * other callbacks do nothing, so a load error leaves the screen as it is. Called from each
     * onCreate, so recreating the activity requests a new ad.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                } else {
                    // Ad was loaded, show it!
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // The ad appears only once onAdLoaded runs and finds the field still holding a loaded ad.
        interstitialAd.loadAd();

    }

    /**
     * True when popularEmojis holds an equal string; ArrayList.contains checks the elements one by
     * one.
     */
    boolean isEmojiPopular(String emoji) {
        if (popularEmojis.contains(emoji))
            return true;
        else
            return false;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_emoji);
        // Must exist before any listener fires, since every save path writes through it.
        preferences = new AppPreferences_(this);


        showFbFullAd();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Emoji Setting");
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }

        emojiContainer = (FrameLayout) findViewById(R.id.emojiContainer);
        emojiPicker1 = (EmojiPickerView) findViewById(R.id.emojiPicker1);
        emojiPicker2 = (EmojiPickerView) findViewById(R.id.emojiPicker2);
        emojiPicker3 = (EmojiPickerView) findViewById(R.id.emojiPicker3);
        emojiPicker4 = (EmojiPickerView) findViewById(R.id.emojiPicker4);
        seekbarMargins = (SeekBar) findViewById(R.id.seekbarMargins);
        seekbarSize = (SeekBar) findViewById(R.id.seekbarSize);
        emojiView = (EmojiView) findViewById(R.id.emojiView);

        // Set before loading, so the loader reuses this helper rather than creating one from the
        // activity context.
        sqliteHelper = SqliteHelper.getInstance(getApplicationContext());
        // The preview container is given the navigation bar height reported by AppUtils.
        ViewGroup.LayoutParams layoutParams = emojiContainer.getLayoutParams();
        layoutParams.height = AppUtils.getNavigationBarHeight(getResources());
        emojiContainer.setLayoutParams(layoutParams);
        emojiPreferencesData = EmojiActivity.getEmojiPreferenceDatafromTable(this);
        // Max is set before progress because SeekBar clamps progress to the current max, which
        // defaults to 100. A stored margin of 150 with a larger resource max would otherwise show
        // as 100.
        seekbarMargins.setMax(getResources().getDimensionPixelSize(R.dimen.emoji_picker_max_space));
        seekbarMargins.setProgress(emojiPreferencesData.getMargins());
        // The bar runs from 0 to emoji_max_size, so sizes below the emoji_min_size default can
        // also be chosen.
        seekbarSize.setMax(getResources().getInteger(R.integer.emoji_max_size));
        seekbarSize.setProgress(emojiPreferencesData.getSize());
        // All four pickers report back to this activity, which tells them apart by reference in
        // onEmojiChanged.
        emojiPicker1.setEmojiChangedListener(this);
        emojiPicker2.setEmojiChangedListener(this);
        emojiPicker3.setEmojiChangedListener(this);
        emojiPicker4.setEmojiChangedListener(this);
        emojiPicker1.setSelectedEmoji(emojiPreferencesData.getEmoji1());
        emojiPicker2.setSelectedEmoji(emojiPreferencesData.getEmoji2());
        emojiPicker3.setSelectedEmoji(emojiPreferencesData.getEmoji3());
        emojiPicker4.setSelectedEmoji(emojiPreferencesData.getEmoji4());
        // Slot numbers 1 to 4 follow the same order as emoji1 to emoji4.
        emojiPicker1.setNumber(1);
        emojiPicker2.setNumber(2);
        emojiPicker3.setNumber(3);
        emojiPicker4.setNumber(4);
        emojiView.setStayHorizontal(true);
        emojiView.setEmojiPreferencesData(emojiPreferencesData);
        // Listeners are attached last, so the setProgress calls above do not trigger a save and
        // broadcast during startup.
        seekbarMargins.setOnSeekBarChangeListener(new MarginsSeekBarChangeListener());
        seekbarSize.setOnSeekBarChangeListener(new SizeSeekBarChangeListener());
    }

    @Override
    public void onEmojiChanged(EmojiData emojiData, EmojiPickerView emojiPickerView) {
        // The picker is matched by identity to choose the slot. A view that is none of the four
        // leaves the data unchanged, yet the data is still saved and broadcast.
        if (emojiPreferencesData != null) {
            if (emojiPickerView == emojiPicker1) {
                emojiPreferencesData.setEmoji1(emojiData);
                Log.e("EmojiActivity", "setEmoji1");
                Log.e("EmojiActivity", "getCategory = " + emojiData.getCategory());
                Log.e("EmojiActivity", "getEmoji = " + emojiData.getEmoji());
                Log.e("EmojiActivity", "getName = " + emojiData.getName());
                Log.e("EmojiActivity", "isPopular = " + emojiData.isPopular());
                Log.e("EmojiActivity", "isHeader = " + emojiData.isHeader());
            } else if (emojiPickerView == emojiPicker2) {
                emojiPreferencesData.setEmoji2(emojiData);
                Log.e("EmojiActivity", "setEmoji2");
                Log.e("EmojiActivity", "getCategory = " + emojiData.getCategory());
                Log.e("EmojiActivity", "getEmoji = " + emojiData.getEmoji());
                Log.e("EmojiActivity", "getName = " + emojiData.getName());
                Log.e("EmojiActivity", "isPopular = " + emojiData.isPopular());
                Log.e("EmojiActivity", "isHeader = " + emojiData.isHeader());
            } else if (emojiPickerView == emojiPicker3) {
                emojiPreferencesData.setEmoji3(emojiData);
                Log.e("EmojiActivity", "setEmoji3");
                Log.e("EmojiActivity", "getCategory = " + emojiData.getCategory());
                Log.e("EmojiActivity", "getEmoji = " + emojiData.getEmoji());
                Log.e("EmojiActivity", "getName = " + emojiData.getName());
                Log.e("EmojiActivity", "isPopular = " + emojiData.isPopular());
                Log.e("EmojiActivity", "isHeader = " + emojiData.isHeader());
            } else if (emojiPickerView == emojiPicker4) {
                emojiPreferencesData.setEmoji4(emojiData);
                Log.e("EmojiActivity", "setEmoji4");
                Log.e("EmojiActivity", "getCategory = " + emojiData.getCategory());
                Log.e("EmojiActivity", "getEmoji = " + emojiData.getEmoji());
                Log.e("EmojiActivity", "getName = " + emojiData.getName());
                Log.e("EmojiActivity", "isPopular = " + emojiData.isPopular());
                Log.e("EmojiActivity", "isHeader = " + emojiData.isHeader());
            }
            // The preview is refreshed first, and both stores are written before the broadcast, so
            // a receiver that reads the stored JSON on the broadcast sees the new emoji.
            emojiView.setEmojiPreferencesData(emojiPreferencesData);
            try {
                saveEmojiPreferencesData(emojiPreferencesData, preferences);
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveEmojiPreferencedatafortable(emojiPreferencesData);
            updateEmojiData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar up arrow, closes the screen. Nothing is saved here
        // because each change was saved as it happened.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Margins bar: writes to AppPreferences_, which the service reads, and to the table store.
     * onProgressChanged fires on every step while dragging, so each step saves and broadcasts.
     * onStopTrackingTouch repeats the save with the final value.
     */
    class MarginsSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Runs for user drags and for programmatic setProgress alike, since the fromUser flag is
         * ignored. i lies between 0 and the max set in onCreate.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            emojiPreferencesData.setMargins(i);
            saveEmojiPreferencesData(emojiPreferencesData, preferences);
            saveEmojiPreferencedatafortable(emojiPreferencesData);
            emojiView.setEmojiPreferencesData(emojiPreferencesData);
            updateEmojiData();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // No preview refresh here, because the last onProgressChanged already showed this
            // value.
            emojiPreferencesData.setMargins(seekBar.getProgress());
            saveEmojiPreferencesData(emojiPreferencesData, preferences);
            saveEmojiPreferencedatafortable(emojiPreferencesData);
            updateEmojiData();
        }
    }

    /**
     * Size bar: same flow as the margins bar.
     */
    class SizeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // i is the new size, from 0 up to emoji_max_size.
            emojiPreferencesData.setSize(i);
            try {
                saveEmojiPreferencesData(emojiPreferencesData, preferences);
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveEmojiPreferencedatafortable(emojiPreferencesData);
            emojiView.setEmojiPreferencesData(emojiPreferencesData);
            updateEmojiData();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            emojiPreferencesData.setSize(seekBar.getProgress());
            try {
                saveEmojiPreferencesData(emojiPreferencesData, preferences);
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveEmojiPreferencedatafortable(emojiPreferencesData);
            updateEmojiData();
        }
    }

    /**
     * Stores the JSON under the "EMOJI_PREFERENCE_DATA" key through the static helper, which
     * onCreate must have set. Errors are printed and ignored.
     */
    void saveEmojiPreferencedatafortable(EmojiPreferencesData emojiPreferencedata) {
        try {
            sqliteHelper.saveSettingString("EMOJI_PREFERENCE_DATA", new Gson().toJson(emojiPreferencedata));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies receivers inside this app process through LocalBroadcastManager, with action
     * "onFeatureChange", title EMOJI_UPDATE and turned set to true. The intent carries no emoji
     * data, so a receiver has to read the settings from storage.
     */
    void updateEmojiData() {
        Intent intent = new Intent("onFeatureChange");
        intent.putExtra("title", EMOJI_UPDATE);
        intent.putExtra("turned", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
