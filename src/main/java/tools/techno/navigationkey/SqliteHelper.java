/*
 * Stores the app's settings in a SQLite database named SETTINGS_DB through one shared helper,
 * whose onCreate makes three tables: a settings table holding one row with key 0, a
 * selected-packages table keyed by package name, and an emoji table. Writes to settings name a
 * column and update the key-0 row, inserting it when it is absent. Reads take a column index and
 * return the first row's value, so the indexes follow the column order declared in onCreate. Each
 * method reopens the db handle when it is null, since insertDefaultEmojiData closes the handle and
 * clears the field.
 */
package tools.techno.navigationkey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SqliteHelper extends SQLiteOpenHelper {

    /**
     * Set lazily by getInstance and then reused.
     */
    private static SqliteHelper instance;

    /**
     * Column names used by the write methods and by callers; the read methods take positions
     * instead, so a name here and an index elsewhere must both agree with the CREATE statement in
     * onCreate.
     */
    public final String primaryKey = "PRIMARY_KEY";
    public final String onOff = "ON_OFF";
    public final String whichRadioItemSelected = "WHICH_RADIO_ITEM_SELECTED";
    public final String deviceHasNavBar = "DEVICE_HAS_NAV_BAR";
    /**
     * Shared handle; each method reopens it when it is null, as it is after
     * insertDefaultEmojiData.
     */
    private SQLiteDatabase db = null;

    public final String showBatteryView = "SHOW_BATTERY_VIEW";


    public final String staticColorInteger = "STATIC_COLOR_INTEGER";
    public final String whichDefaultImage = "WHICH_DEFAULT_IMAGE";
    public final String customImageUri = "CUSTOM_IMAGE_URI";
    public final String batteryViewPosition = "BATTERY_VIEW_POSITION";
    public final String batteryViewSize = "BATTERY_VIEW_SIZE";
    public final String batteryViewColor = "BATTERY_VIEW_COLOR";
    public final String batteryViewStyle = "BATTERY_VIEW_STYLE";
    public final String hideImageOnHomeScreen = "HIDE_IMAGE_ON_HOME_SCREEN";
    public final String hideBatteryOnHomeScreen = "HIDE_BATTERY_ON_HOME_SCREEN";



    public final String packageNameColumn = "PACKAGE_NAME";
    public final String useCustom = "USE_CUSTOM";
    public final String isBlackList = "IS_BLACK_LIST";
    public final String customColor = "CUSTOM_COLOR";

    private final String settingsTable = "SETTINGS_TABLE";
    private final String createSettingsTableSql = "CREATE TABLE " + settingsTable + "("
            + primaryKey + " INTEGER PRIMARY KEY,"
            + onOff + " INTEGER DEFAULT " + 0 + ","
            + whichRadioItemSelected + " INTEGER DEFAULT " + 0 + ","
            + deviceHasNavBar + " INTEGER DEFAULT " + -1 + ","
            + showBatteryView + " INTEGER DEFAULT " + 0 + ","

            + staticColorInteger + " INTEGER DEFAULT " + 16739122 + ","
            + whichDefaultImage + " INTEGER DEFAULT " + 0 + ","
            + customImageUri + " TEXT DEFAULT nil,"
            + batteryViewPosition + " INTEGER DEFAULT " + 0 + ","
            + batteryViewSize + " INTEGER DEFAULT " + 100 + ","
            + batteryViewColor + " INTEGER DEFAULT " + -16711809 + ","
            + batteryViewStyle + " INTEGER DEFAULT " + 0 + ","
            + hideImageOnHomeScreen + " INTEGER DEFAULT " + 0 + ","
            + hideBatteryOnHomeScreen + " INTEGER DEFAULT " + 0 + ","
            + "SHOW_MUSIC_VIEW INTEGER DEFAULT " + 0 + ","
            + "BAR_SIZE INTEGER DEFAULT " + 1 + ","
            + "BAR_STYLE INTEGER DEFAULT " + 1 + ","
            + "DEFAULT_COLOR INTEGER DEFAULT " + 16777215 +
            ")";

    private final String selectedPackagesTable = "SELECTED_PACKAGES";
    private final String createSelectedPackagesTableSql = "CREATE TABLE " + selectedPackagesTable + "("
            + packageNameColumn + " TEXT PRIMARY KEY,"
            + useCustom + " INTEGER DEFAULT " + 0 + ","
            + isBlackList + " INTEGER DEFAULT " + 0 + ","
            + customColor + " INTEGER DEFAULT " + -689152 +
            ")";


    private SqliteHelper(Context context) {
        // Version 1 with no cursor factory; getWritableDatabase below creates the file and runs
        // onCreate the first time it is opened.
        super(context, "SETTINGS_DB", null, 1);

        if (db == null) {
            db = getWritableDatabase();
        }
    }

    /**
     * Every call shares the one helper in the static field, and so its one database connection;
     * passing the application context keeps callers' activities out of it.
     */
    public static synchronized SqliteHelper getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new SqliteHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Position 0 is PACKAGE_NAME in the table onCreate builds; an empty table yields an empty
     * list, not null.
     */
    public ArrayList<String> getSelectedPackageNames() {
        if (db == null) {
            db = getWritableDatabase();
        }
        Cursor cursor = db.rawQuery("select * from SELECTED_PACKAGES", null);
        ArrayList<String> appList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                appList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return appList;
    }


    /**
     * Inserts four fixed rows with ids 1 to 4, one statement at a time and without a transaction.
     * A second call fails on id 1's primary key, so the exception is printed and the remaining
     * rows are skipped; a failure at row 3 keeps rows 1 and 2.
     */
    public void insertDefaultEmojiData() {
        if (db == null) {
            db = getWritableDatabase();
        }
        try {

            String emoji1 = "INSERT INTO `EMOJI_TABLE` (EMOJI_ID,category,emoji,header,name,popular) VALUES\n" +
                    "(1,'People','\u00F0\u0178\u02DC\u0192','false','smiling face with open mouth','true');";
            db.execSQL(emoji1);
            String emoji2 = "INSERT INTO `EMOJI_TABLE` (EMOJI_ID,category,emoji,header,name,popular) VALUES(2,'People','\u00F0\u0178\u02DC\u201E','false','Smiling Face With Open Mouth \\u0026 Smiling Eyes','false');";
            db.execSQL(emoji2);
            String emoji3 = "INSERT INTO `EMOJI_TABLE` (EMOJI_ID,category,emoji,header,name,popular) VALUES(3,'People','\u00F0\u0178\u02DC\u2026','false','Smiling Face With Open Mouth \\u0026 Cold Sweat','false');";
            db.execSQL(emoji3);
            String emoji4 = "INSERT INTO `EMOJI_TABLE` (EMOJI_ID,category,emoji,header,name,popular) VALUES(4,'People','\u00F0\u0178\u02DC\u2020','false','Smiling Face With Open Mouth \\u0026 Closed Eyes','false');";
            db.execSQL(emoji4);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Closes the db handle even when an insert failed; the next call opens it again.
            db.close();
            db = null;
        }
    }


    /**
     * Reads the first settings row; with no row yet it returns the four-letter text null, while a
     * SQL NULL cell such as an unset CUSTOM_IMAGE_URI comes back as a Java null.
     */
    public String getSettingString(int columnIndex) {
        if (db == null) {
            db = getWritableDatabase();
        }
        String result = "null";
        Cursor cursor = db.query(settingsTable, null, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(columnIndex);
        }
        cursor.close();
        return result;
    }

    /**
     * Changes one column of an existing package row; unlike saveSettingInt it never inserts, so
     * for a package that was never added nothing is stored.
     */
    public void updateSelectedPackageValue(String columnName, String packageName, int value) {
        if (db == null) {
            db = getWritableDatabase();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnName, value);
        db.update(selectedPackagesTable, contentValues, packageNameColumn + "=?", new String[]{String.valueOf(packageName)});
    }

    /**
     * Deleting a package that is not stored removes nothing and raises no error.
     */
    public void removeSelectedPackage(String packageName) {
        try {
            if (db == null) {
                db = getWritableDatabase();
            }
            db.delete(selectedPackagesTable, packageNameColumn + " = ?", new String[]{String.valueOf(packageName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores only the name, so the other three columns take their defaults, e.g. IS_BLACK_LIST 0.
     * Adding a stored name again conflicts with the primary key, and SQLiteDatabase.insert returns
     * -1 rather than throwing, so the old row keeps its values.
     */
    public void addSelectedPackage(String packagName) {
        try {
            if (db == null) {
                db = getWritableDatabase();
            }
            ContentValues values = new ContentValues();
            values.put(packageNameColumn, packagName);

            db.insert(selectedPackagesTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert on the single settings row: it updates where PRIMARY_KEY is 0 and inserts when no row
     * changed. E.g. the first call with ON_OFF and 1 on an empty table updates 0 rows, then
     * inserts key 0 with ON_OFF 1 and every other column at its default.
     */
    public void saveSettingInt(String columnName, int value) {
        if (db == null) {
            db = getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        // Putting key 0 into the values makes an inserted row land at key 0, where later updates
        // look for it.
        values.put(primaryKey, 0);
        int a = db.update(settingsTable, values, primaryKey + "=0", null);
        if (a <= 0) {
            db.insert(settingsTable, null, values);
        }
    }

    /**
     * Positions 0 to 3 are PACKAGE_NAME, USE_CUSTOM, IS_BLACK_LIST and CUSTOM_COLOR, in the order
     * onCreate declares them; the primary key keeps each name to one row, so no map entry is
     * overwritten.
     */
    public HashMap<String, OneAppInfoModel> getSelectedPackagesMap() {
        if (db == null) {
            db = getWritableDatabase();
        }
        Cursor cursor = db.query(selectedPackagesTable, null, null, null, null, null, null, null);
        HashMap<String, OneAppInfoModel> selectedPackages = new HashMap<>();
        if (cursor.moveToFirst()) {
            do {
                OneAppInfoModel oneAppInfoModel = new OneAppInfoModel();
                oneAppInfoModel.setPackageName(cursor.getString(0));
                oneAppInfoModel.setUseCustom(cursor.getInt(1));
                oneAppInfoModel.setBlackList(cursor.getInt(2));
                oneAppInfoModel.setCustomColor(cursor.getInt(3));
                selectedPackages.put(oneAppInfoModel.getPackageName(), oneAppInfoModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return selectedPackages;
    }


    /**
     * When the package is not stored, this returns a fresh model with no setters called rather
     * than null, so callers cannot detect absence with a null check.
     */
    public OneAppInfoModel getSelectedPackage(String packageName) {
        if (db == null) {
            db = getWritableDatabase();
        }
        String selection = packageNameColumn + "=?";
        String[] selectionArgs = {packageName};
        Cursor cursor = db.query(this.selectedPackagesTable, null, selection, selectionArgs, null, null, null);

        OneAppInfoModel oneAppInfoModel = new OneAppInfoModel();
        if (cursor.moveToFirst()) {
            oneAppInfoModel = new OneAppInfoModel();
            oneAppInfoModel.setPackageName(cursor.getString(0));
            oneAppInfoModel.setUseCustom(cursor.getInt(1));
            oneAppInfoModel.setBlackList(cursor.getInt(2));
            oneAppInfoModel.setCustomColor(cursor.getInt(3));
        }
        cursor.close();
        return oneAppInfoModel;
    }

    /**
     * Returns 0 when no settings row exists, whatever the column's SQL default; after the first
     * save the row exists and unset columns read their defaults. E.g. index 3, DEVICE_HAS_NAV_BAR,
     * reads 0 before any save and -1 after one, and index 9, BATTERY_VIEW_SIZE, reads 100 once the
     * row is there.
     */
    public int getSettingInt(int columnIndex) {
        if (db == null) {
            db = getWritableDatabase();
        }
        int result = 0;
        Cursor cursor = db.query(settingsTable, null, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            result = cursor.getInt(columnIndex);
        }
        cursor.close();
        return result;
    }

    /**
     * The same key-0 upsert as saveSettingInt, but with a text value; a null value stores SQL
     * NULL.
     */
    public void saveSettingString(String columnName, String value) {
        if (db == null) {
            db = getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        // Key 0 as in saveSettingInt, so a text saved first stays in the one settings row.
        values.put(primaryKey, 0);
        int a = db.update(settingsTable, values, primaryKey + "=0", null);
        if (a <= 0) {
            db.insert(settingsTable, null, values);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d("onCreate", "SQLiteDatabase");
        // Column order sets the indexes the getters use: 0 PRIMARY_KEY, 1 ON_OFF, 2
        // WHICH_RADIO_ITEM_SELECTED, 3 DEVICE_HAS_NAV_BAR, and so on up to 19
        // EMOJI_PREFERENCE_DATA; adding a column in the middle shifts every index after it.
        sqLiteDatabase.execSQL("CREATE TABLE SETTINGS_TABLE(PRIMARY_KEY INTEGER PRIMARY KEY,ON_OFF INTEGER DEFAULT 0,WHICH_RADIO_ITEM_SELECTED INTEGER DEFAULT 0,DEVICE_HAS_NAV_BAR INTEGER DEFAULT -1,SHOW_BATTERY_VIEW INTEGER DEFAULT 0,STATIC_COLOR_INTEGER INTEGER DEFAULT -695786,WHICH_DEFAULT_IMAGE INTEGER DEFAULT 0,CUSTOM_IMAGE_URI TEXT DEFAULT null,BATTERY_VIEW_POSITION INTEGER DEFAULT 0,BATTERY_VIEW_SIZE INTEGER DEFAULT 100,BATTERY_VIEW_COLOR INTEGER DEFAULT -16711809,BATTERY_VIEW_STYLE INTEGER DEFAULT 0,HIDE_IMAGE_ON_HOME_SCREEN INTEGER DEFAULT 0,HIDE_BATTERY_ON_HOME_SCREEN INTEGER DEFAULT 0,SHOW_MUSIC_VIEW INTEGER DEFAULT 0, BAR_SIZE INTEGER DEFAULT 1,BAR_STYLE INTEGER DEFAULT 1,DEFAULT_COLOR INTEGER DEFAULT -1,SHOW_EMOJI_VIEW INTEGER DEFAULT 0,EMOJI_PREFERENCE_DATA TEXT DEFAULT '' )");
        // A newly added package reads these defaults until updateSelectedPackageValue changes a
        // column.
        sqLiteDatabase.execSQL("CREATE TABLE SELECTED_PACKAGES(PACKAGE_NAME TEXT PRIMARY KEY,USE_CUSTOM INTEGER DEFAULT 0,IS_BLACK_LIST INTEGER DEFAULT 0,CUSTOM_COLOR INTEGER DEFAULT -695786)");
        // insertDefaultEmojiData fills header and popular with the words true and false as text.
        String emojiTable = "create TABLE EMOJI_TABLE (EMOJI_ID INTEGER PRIMARY KEY,category TEXT,emoji TEXT,header BOOLEAN DEFAULT 'false',name TEXT ,popular BOOLEAN DEFAULT 'false');";
        sqLiteDatabase.execSQL(emojiTable);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

}
