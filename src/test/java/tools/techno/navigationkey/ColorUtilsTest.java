/*
 * Tests ColorUtils, which gives a colour for each package. The built-in table of known apps
 * changes with Build.MANUFACTURER, colours derived from icons are cached for eleven apps, and the
 * launcher list is built from HOME activities plus a fixed entry. Each test gets a new ColorUtils
 * because the base class clears its singleton.
 */
package tools.techno.navigationkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

public class ColorUtilsTest extends AppTestBase {

    @Test
    public void knownAppTableDependsOnTheMaker() {
        ColorUtils colorUtils = ColorUtils.getInstance(app);
        // until the table is built, a known app falls through to the icon colour: none here
        assertEquals(0, colorUtils.getColorForPackage("com.android.chrome"));
        // Building the table makes known packages resolve from it, and a null package maps to
        // black.
        colorUtils.getDefaultColors();
        assertEquals(Color.parseColor("#263238"), colorUtils.getColorForPackage("com.android.settings"));
        assertEquals(Color.BLACK, colorUtils.getColorForPackage(null));

        String maker = Build.MANUFACTURER;
        // MANUFACTURER is a static field written by reflection and restored in finally, so later
        // tests see the real value.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        try {
            // Clearing the returned map makes the next getDefaultColors call rebuild it for the
            // new maker, which is why the settings entry changes value.
            colorUtils.getDefaultColors().clear();
            assertEquals(Color.parseColor("#e8e8e8"), (int) colorUtils.getDefaultColors().get("com.android.settings"));
            assertFalse(colorUtils.getDefaultColors().containsKey("com.saavn.android"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recentColoursKeepElevenAppsAndDropTheOldest() {
        ColorUtils colorUtils = ColorUtils.getInstance(app);
        installApp("app0", "App", Color.RED);
        // The first lookup derives the colour from the red icon; after reinstalling with a blue
        // icon the same value comes back, showing it came from the cache.
        assertEquals(0xFFF80000, colorUtils.getColorForPackage("app0"));
        installApp("app0", "App", Color.BLUE);
        assertEquals(0xFFF80000, colorUtils.getColorForPackage("app0"));
        // app1 to app11 are not installed, yet each lookup still takes a cache slot.
        for (int i = 1; i <= 11; i++) {
            colorUtils.getColorForPackage("app" + i);
        }
        // app11 pushed app0 out; app2 stays cached
        assertEquals(0xFF0000F8, colorUtils.getColorForPackage("app0"));
        installApp("app2", "App", Color.RED);
        // app2 was cached as 0 while uninstalled, so installing it with a red icon does not change
        // the answer until it is evicted.
        assertEquals(0, colorUtils.getColorForPackage("app2"));
    }

    @Test
    public void launcherListAddsHomeAppsButNotSettings() {
        // Registers a HOME activity both for an ordinary package and for the settings package.
        for (String packageName : new String[]{"com.example.home", "com.android.settings"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = packageName;
            info.activityInfo.name = packageName + ".Home";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), info);
        }
        ArrayList<String> launchers = ColorUtils.getInstance(app).getLauncherPackages();
        assertTrue(launchers.contains("com.example.home"));
        // This package was never registered, so getLauncherPackages adds it on its own.
        assertTrue(launchers.contains("com.google.android.launcher"));
        assertFalse(launchers.contains("com.android.settings"));
    }
}
