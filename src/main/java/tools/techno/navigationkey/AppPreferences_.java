/*
 * Gives typed read and write access to the settings declared in AppPreferences, all kept in one
 * private SharedPreferences file named AppPreferences. Each reader method builds a field bound to
 * a key name and to the value returned while that key is unset. edit() returns an editor whose
 * methods pick the same keys for writing. A change is made by chaining, such as
 * edit().batteryX().put(10).apply(), and is stored only once the editor is applied. Reader and
 * editor must use identical key strings, or writes land under a key that no reader sees.
 */
package tools.techno.navigationkey;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPreferences_
		extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

	/**
	 * Opens the file with MODE_PRIVATE, so only this app can read it, and instances built from any
	 * Context of the app share the same stored data.
	 */
	public AppPreferences_(Context context_) {
		super(context_.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE));
	}

	/**
	 * Each call builds a new editor over the same preferences, and puts on it stay pending until
	 * that editor is applied.
	 */
	public AppPreferences_.AppPreferencesEditor_ edit() {
		return new AppPreferences_.AppPreferencesEditor_(getSharedPreferences());
	}

	/**
	 * The key name matches the method name, and the second argument is what get() returns while
	 * the key is unset; the same pattern holds for every reader below.
	 */
	public IntPrefField staticNavigationBarColor() {
		return intField("staticNavigationBarColor", -16777216);
	}

	public BooleanPrefField detectKeyboardState() {
		return booleanField("detectKeyboardState", true);
	}

	public IntPrefField batterySizePercentage() {
		return intField("batterySizePercentage", 100);
	}

	public IntPrefField keyboardColor() {
		return intField("keyboardColor", -893911);
	}

	public BooleanPrefField keyboardColorEnabled() {
		return booleanField("keyboardColorEnabled", false);
	}

	/**
	 * Defaults to an empty string here even though the interface gives no default annotation for
	 * it.
	 */
	public StringPrefField blacklistedApps() {
		return stringField("blacklistedApps", "");
	}

	/**
	 * Unset, the animation mode reads as 2, while changeColorOfNavigationBarMode below reads as 0.
	 */
	public IntPrefField animationMode() {
		return intField("animationMode", 2);
	}

	public BooleanPrefField showTutorial() {
		return booleanField("showTutorial", true);
	}

	public BooleanPrefField changeColorOfNavigationBar() {
		return booleanField("changeColorOfNavigationBar", true);
	}

	public IntPrefField changeColorOfNavigationBarMode() {
		return intField("changeColorOfNavigationBarMode", 0);
	}

	/**
	 * -666 is what callers see until an image resource is stored, and the interface declares the
	 * same value.
	 */
	public IntPrefField imageNavigationBarResource() {
		return intField("imageNavigationBarResource", -666);
	}

	/**
	 * Unset, the image path reads as the literal string colors rather than an empty string.
	 */
	public StringPrefField imageNavigationBarPath() {
		return stringField("imageNavigationBarPath", "colors");
	}

	public BooleanPrefField hideImageWhenTransparent() {
		return booleanField("hideImageWhenTransparent", false);
	}

	/**
	 * The battery style, circle, rotation, position and gravity keys all read as 0 until written.
	 */
	public IntPrefField batteryStyle() {
		return intField("batteryStyle", 0);
	}

	public IntPrefField batteryStyleCircle() {
		return intField("batteryStyleCircle", 0);
	}

	public IntPrefField batteryStyleCircleRotation() {
		return intField("batteryStyleCircleRotation", 0);
	}

	public BooleanPrefField showBatteryPercentage() {
		return booleanField("showBatteryPercentage", false);
	}

	public IntPrefField batteryX() {
		return intField("batteryX", 0);
	}

	public IntPrefField batteryY() {
		return intField("batteryY", 0);
	}

	/**
	 * Radius and transparency both read as 50 when unset, not 0.
	 */
	public IntPrefField batteryRadius() {
		return intField("batteryRadius", 50);
	}

	public IntPrefField batteryGravity() {
		return intField("batteryGravity", 0);
	}

	public IntPrefField batteryColorPick() {
		return intField("batteryColorPick", -13893785);
	}

	public IntPrefField batteryTransparency() {
		return intField("batteryTransparency", 50);
	}

	public BooleanPrefField didOrder() {
		return booleanField("didOrder", false);
	}

	public BooleanPrefField showEmoji() {
		return booleanField("showEmoji", false);
	}

	public IntPrefField appDetectionMethod() {
		return intField("appDetectionMethod", 0);
	}

	/**
	 * This key and emojiData both read as an empty string when unset, so get() gives callers empty
	 * text, never null, until a value is stored.
	 */
	public StringPrefField customColorsDatabase() {
		return stringField("customColorsDatabase", "");
	}

	public StringPrefField emojiData() {
		return stringField("emojiData", "");
	}

	public BooleanPrefField useColorFromLauncherApp() {
		return booleanField("useColorFromLauncherApp", false);
	}

	public BooleanPrefField showImageNavigationBar() {
		return booleanField("showImageNavigationBar", false);
	}

	public BooleanPrefField showMusicEqualizer() {
		return booleanField("showMusicEqualizer", false);
	}

	public BooleanPrefField musicEqualizerUseColorFromRunningApp() {
		return booleanField("musicEqualizerUseColorFromRunningApp", true);
	}

	/**
	 * Main and accent equalizer colors both read as -1 until a color is stored.
	 */
	public IntPrefField musicEqualizerMainColor() {
		return intField("musicEqualizerMainColor", -1);
	}

	public IntPrefField musicEqualizerAccentColor() {
		return intField("musicEqualizerAccentColor", -1);
	}

	public IntPrefField musicEqualizerSize() {
		return intField("musicEqualizerSize", 0);
	}

	/**
	 * Unset, the equalizer style reads as the string rounded.
	 */
	public StringPrefField musicEqualizerStyleSelected() {
		return stringField("musicEqualizerStyleSelected", "rounded");
	}

	/**
	 * Last reader key; any key added to AppPreferences needs a reader here and a matching editor
	 * method below.
	 */
	public BooleanPrefField showColorInLauncher() {
		return booleanField("showColorInLauncher", false);
	}

	/**
	 * Write side of the same file: each method returns a field whose put() stages a value under
	 * its key and hands back this editor, so several keys can be chained before one apply().
	 */
	public static final class AppPreferencesEditor_
			extends EditorHelper<AppPreferencesEditor_> {

		/**
		 * Package-private, so code outside this package reaches an editor only through edit().
		 */
		AppPreferencesEditor_(SharedPreferences sharedPreferences_) {
			super(sharedPreferences_);
		}

		/**
		 * Editor fields carry no default because they only write, and their key strings must stay
		 * identical to the readers above.
		 */
		public IntPrefEditorField<AppPreferencesEditor_> staticNavigationBarColor() {
			return intField("staticNavigationBarColor");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> detectKeyboardState() {
			return booleanField("detectKeyboardState");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batterySizePercentage() {
			return intField("batterySizePercentage");
		}

		public IntPrefEditorField<AppPreferencesEditor_> keyboardColor() {
			return intField("keyboardColor");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> keyboardColorEnabled() {
			return booleanField("keyboardColorEnabled");
		}

		/**
		 * Putting an empty string here stores it explicitly, which reads the same as the unset
		 * default.
		 */
		public StringPrefEditorField<AppPreferencesEditor_> blacklistedApps() {
			return stringField("blacklistedApps");
		}

		public IntPrefEditorField<AppPreferencesEditor_> animationMode() {
			return intField("animationMode");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> showTutorial() {
			return booleanField("showTutorial");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> changeColorOfNavigationBar() {
			return booleanField("changeColorOfNavigationBar");
		}

		public IntPrefEditorField<AppPreferencesEditor_> changeColorOfNavigationBarMode() {
			return intField("changeColorOfNavigationBarMode");
		}

		public IntPrefEditorField<AppPreferencesEditor_> imageNavigationBarResource() {
			return intField("imageNavigationBarResource");
		}

		public StringPrefEditorField<AppPreferencesEditor_> imageNavigationBarPath() {
			return stringField("imageNavigationBarPath");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> hideImageWhenTransparent() {
			return booleanField("hideImageWhenTransparent");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batteryStyle() {
			return intField("batteryStyle");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batteryStyleCircle() {
			return intField("batteryStyleCircle");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batteryStyleCircleRotation() {
			return intField("batteryStyleCircleRotation");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> showBatteryPercentage() {
			return booleanField("showBatteryPercentage");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batteryX() {
			return intField("batteryX");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batteryY() {
			return intField("batteryY");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batteryRadius() {
			return intField("batteryRadius");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batteryGravity() {
			return intField("batteryGravity");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batteryColorPick() {
			return intField("batteryColorPick");
		}

		public IntPrefEditorField<AppPreferencesEditor_> batteryTransparency() {
			return intField("batteryTransparency");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> didOrder() {
			return booleanField("didOrder");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> showEmoji() {
			return booleanField("showEmoji");
		}

		public IntPrefEditorField<AppPreferencesEditor_> appDetectionMethod() {
			return intField("appDetectionMethod");
		}

		public StringPrefEditorField<AppPreferencesEditor_> customColorsDatabase() {
			return stringField("customColorsDatabase");
		}

		public StringPrefEditorField<AppPreferencesEditor_> emojiData() {
			return stringField("emojiData");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> useColorFromLauncherApp() {
			return booleanField("useColorFromLauncherApp");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> showImageNavigationBar() {
			return booleanField("showImageNavigationBar");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> showMusicEqualizer() {
			return booleanField("showMusicEqualizer");
		}

		public BooleanPrefEditorField<AppPreferencesEditor_> musicEqualizerUseColorFromRunningApp() {
			return booleanField("musicEqualizerUseColorFromRunningApp");
		}

		public IntPrefEditorField<AppPreferencesEditor_> musicEqualizerMainColor() {
			return intField("musicEqualizerMainColor");
		}

		public IntPrefEditorField<AppPreferencesEditor_> musicEqualizerAccentColor() {
			return intField("musicEqualizerAccentColor");
		}

		public IntPrefEditorField<AppPreferencesEditor_> musicEqualizerSize() {
			return intField("musicEqualizerSize");
		}

		public StringPrefEditorField<AppPreferencesEditor_> musicEqualizerStyleSelected() {
			return stringField("musicEqualizerStyleSelected");
		}

		/**
		 * Pairs with the showColorInLauncher reader; the reader and editor lists cover the same
		 * keys in the same order.
		 */
		public BooleanPrefEditorField<AppPreferencesEditor_> showColorInLauncher() {
			return booleanField("showColorInLauncher");
		}
	}
}
