package tools.techno.navigationkey;

import java.io.Serializable;

/**
 * One launcher app in SettingsActivity's list; checked when SELECTED_PACKAGES holds it. Passed to
 * CustomAppActivity as the "data" extra.
 */
public class CustomAppsModel implements Serializable {
    private final String packageName;
    private final String appName;
    private final boolean checked;

    public CustomAppsModel(String packageName, String appName, boolean checked) {
        this.packageName = packageName;
        this.appName = appName;
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isChecked() {
        return checked;
    }
}
