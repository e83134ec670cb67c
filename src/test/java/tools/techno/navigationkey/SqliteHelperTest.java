/*
 * Tests the db helper directly. Settings are read by column position and get their row only on the
 * first save. Selected packages are added once per name, then updated or removed by name.
 */
package tools.techno.navigationkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SqliteHelperTest extends AppTestBase {

    @Test
    public void firstSaveCreatesTheSettingsRowWithItsDefaults() {
        // Before any save there is no settings row: the int read gives 0 and the string read gives
        // the text "null".
        assertEquals(0, db.getSettingInt(3));
        assertEquals("null", db.getSettingString(7));

        db.saveSettingInt("BATTERY_VIEW_SIZE", 50);
        db.saveSettingInt("ON_OFF", 1);
        // positional reads follow the created column order
        assertEquals(1, db.getSettingInt(1));
        // After the first save, unsaved columns hold their defaults, for example -1 in column 3
        // and a real null in column 7.
        assertEquals(-1, db.getSettingInt(3));
        assertEquals(-695786, db.getSettingInt(5));
        assertNull(db.getSettingString(7));
        assertEquals(50, db.getSettingInt(9));
        assertEquals(1, db.getSettingInt(15));
        assertEquals(-1, db.getSettingInt(17));
        db.saveSettingString("CUSTOM_IMAGE_URI", "/data/picture");
        assertEquals("/data/picture", db.getSettingString(7));
        // Saving a string leaves the earlier int value in column 9 untouched.
        assertEquals(50, db.getSettingInt(9));
    }

    @Test
    public void selectedPackagesAreAddedUpdatedAndRemoved() {
        db.addSelectedPackage("com.example.mail");
        db.addSelectedPackage("com.example.mail");
        OneAppInfoModel added = db.getSelectedPackage("com.example.mail");
        assertEquals(0, added.getUseCustom());
        assertEquals(0, added.getBlackList());
        assertEquals(-695786, added.getCustomColor());

        db.updateSelectedPackageValue("USE_CUSTOM", "com.example.mail", 1);
        db.updateSelectedPackageValue("CUSTOM_COLOR", "com.example.mail", 0xFF112233);
        // Updating a package that was never added creates no row; together with the duplicate add
        // above, the map still holds exactly one entry.
        db.updateSelectedPackageValue("IS_BLACK_LIST", "com.example.other", 1);
        assertEquals(1, db.getSelectedPackagesMap().size());
        OneAppInfoModel updated = db.getSelectedPackagesMap().get("com.example.mail");
        assertEquals(1, updated.getUseCustom());
        assertEquals(0xFF112233, updated.getCustomColor());

        db.removeSelectedPackage("com.example.mail");
        assertTrue(db.getSelectedPackageNames().isEmpty());
        // After removal, getSelectedPackage returns a model with a null package name rather than
        // null itself.
        assertNull(db.getSelectedPackage("com.example.mail").getPackageName());
    }
}
