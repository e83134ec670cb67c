package tools.techno.navigationkey;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small flags of the app itself, such as the first-run flag, kept in their own preferences file.
 */
public class LocalPreference {

    private final SharedPreferences sharedPreferences;

    public LocalPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("LocalPreference", Context.MODE_PRIVATE);
    }

    public boolean getBooleanPref(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setBooleanPref(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
