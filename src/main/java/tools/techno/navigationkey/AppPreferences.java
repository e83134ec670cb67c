/*
 * Declares the app's persisted settings as typed accessors, and AppPreferences_ exposes the same
 * names as keys in one private preferences file with the same defaults. A default annotation sets
 * the value read while a key has never been written. Methods without one read as 0, false or an
 * empty string, as AppPreferences_ shows.
 */
package tools.techno.navigationkey;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope keeps these keys in a file named after the interface, which is the AppPreferences
 * file opened by AppPreferences_.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface AppPreferences {
    @DefaultInt(-16777216)
    int staticNavigationBarColor();

    @DefaultBoolean(true)
    boolean detectKeyboardState();

    @DefaultInt(100)
    int batterySizePercentage();

    @DefaultInt(-893911)
    int keyboardColor();

    @DefaultBoolean(false)
    boolean keyboardColorEnabled();

    /**
     * Has no default annotation, so an unset list reads as an empty string.
     */
    String blacklistedApps();

    @DefaultInt(2)
    int animationMode();

    @DefaultBoolean(true)
    boolean showTutorial();

    @DefaultBoolean(true)
    boolean changeColorOfNavigationBar();

    /**
     * Unset, this mode reads as 0, unlike animationMode whose default is 2.
     */
    int changeColorOfNavigationBarMode();

    @DefaultInt(-666)
    int imageNavigationBarResource();

    @DefaultString("colors")
    String imageNavigationBarPath();

    boolean hideImageWhenTransparent();

    int batteryStyle();

    int batteryStyleCircle();

    int batteryStyleCircleRotation();

    boolean showBatteryPercentage();

    int batteryX();

    int batteryY();

    @DefaultInt(50)
    int batteryRadius();

    int batteryGravity();

    @DefaultInt(-13893785)
    int batteryColorPick();

    @DefaultInt(50)
    int batteryTransparency();

    boolean didOrder();

    @DefaultBoolean(false)
    boolean showEmoji();

    @DefaultInt(0)
    int appDetectionMethod();

    @DefaultString("")
    String customColorsDatabase();

    @DefaultString("")
    String emojiData();

    boolean useColorFromLauncherApp();

    boolean showImageNavigationBar();

    boolean showMusicEqualizer();

    @DefaultBoolean(true)
    boolean musicEqualizerUseColorFromRunningApp();

    @DefaultInt(-1)
    int musicEqualizerMainColor();

    @DefaultInt(-1)
    int musicEqualizerAccentColor();

    @DefaultInt(0)
    int musicEqualizerSize();

    @DefaultString("rounded")
    String musicEqualizerStyleSelected();

    @DefaultBoolean(false)
    boolean showColorInLauncher();
}
