/*
 * Picks a color for an app package from a built-in table, a small cache of recent results, or the
 * vibrant color of the app's icon. It also lists home-screen launcher packages and reads the
 * primary color from an app's theme. One shared instance, made by getInstance, holds the
 * PackageManager and every map. getColorForPackage looks in the built-in table first, then the
 * cache, and only then draws the icon through loadColorFromIcon and caches the result. The
 * built-in table is filled only by getDefaultColors, so that must be called first for the table to
 * have any effect; the launcher list is likewise filled lazily by getLauncherPackages.
 */
package tools.techno.navigationkey;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.graphics.Palette;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColorUtils {

    /**
     * Set by the first getInstance call and never reset in this class; the Context given on that
     * call is the one every method uses.
     */
    private static ColorUtils sInstance;
    /**
     * Written by loadColorFromIcon from inside its Runnable, which by Java rules cannot assign a
     * local of the enclosing method; it is shared by every caller of the instance and holds the
     * last icon color read.
     */
    int color;
    private Context context;
    /**
     * Maps a package name to a fixed color. It is empty until getDefaultColors fills it and
     * nothing here evicts from it, so an entry always wins over an icon color.
     */
    private HashMap<String, Integer> defaultColors = new HashMap<String,Integer>();
    private PackageManager packageManager;
    private ArrayList<String> launcherPackages = new ArrayList<>();
    private HashMap<String, GradientDrawable> gradientCache = new HashMap<>();
    private ArrayList<String> unusedPackages = new ArrayList<>();
    /**
     * Colors computed from icons. recentPackages holds the same keys in insertion order with index
     * 0 the oldest, so together the two act as a first-in first-out cache.
     */
    private HashMap<String,Integer> recentColors = new HashMap<>();
    private ArrayList<String> recentPackages = new ArrayList<>();

    /**
     * Private, so instances come only from getInstance.
     */
    private ColorUtils(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }
    /**
     * Rebuilds the table from scratch: clear drops old entries, one manufacturer-specific block is
     * added, then the shared entries follow. Example: when the manufacturer check matches,
     * com.android.settings maps to the light #e8e8e8; otherwise it maps to the dark #263238, and
     * one extra package is added only in the else branch.
     */
    private HashMap<String,Integer> buildDefaultColors() {
        defaultColors.clear();

        // The null check keeps equalsIgnoreCase off a missing manufacturer string; the match
        // itself ignores case.
        if(Build.MANUFACTURER!=null && Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            defaultColors.put("com.android.settings",Color.parseColor("#e8e8e8"));
            defaultColors.put("com.android.vending", Color.parseColor("#0c7e46"));
            defaultColors.put("com.google.android.apps.maps",Color.parseColor("#4285f4"));
            defaultColors.put("com.facebook.katana",Color.parseColor("#2f477a"));
            defaultColors.put("com.google.earth",Color.parseColor("#4985ec"));
            defaultColors.put("com.google.android.apps.docs",Color.parseColor("#4285f4"));
            defaultColors.put("com.google.android.apps.playconsole",Color.parseColor("#37474f"));
            defaultColors.put("com.instagram.android",Color.parseColor("#e95950"));
            // Some packages map to 0, the same value loadColorFromIcon returns when it finds no
            // color; getColorForPackage hands it back unchanged.
            defaultColors.put("com.google.android.apps.photos", 0);
            defaultColors.put("com.google.android.play.games", 0);
            defaultColors.put("com.android.documentsui", Color.parseColor("#21272b"));
            defaultColors.put("com.whatsapp", Color.parseColor("#075e54"));
            defaultColors.put("com.exampledev.android.reddit", Color.parseColor("#9aadc2"));
            defaultColors.put("com.exampledev.android.redditdonation", Color.parseColor("#9aadc2"));
            defaultColors.put("free.reddit.news", Color.parseColor("#3575e0"));
            defaultColors.put("reddit.news", Color.parseColor("#3575e0"));
            defaultColors.put("com.google.android.apps.walletnfcrel", Color.parseColor("#757575"));
            defaultColors.put("com.gamemalt.navbar.tools", context.getResources().getColor(R.color.onoffcolortext));
        }
        else {
            defaultColors.put("com.saavn.android", Color.parseColor("#31b458"));
            defaultColors.put("com.android.settings",Color.parseColor("#263238"));
            defaultColors.put("com.android.vending", Color.parseColor("#0c7e46"));
            defaultColors.put("com.google.android.apps.maps",Color.parseColor("#4285f4"));
            defaultColors.put("com.facebook.katana",Color.parseColor("#2f477a"));
            defaultColors.put("com.google.earth",Color.parseColor("#4985ec"));
            defaultColors.put("com.google.android.apps.docs",Color.parseColor("#4285f4"));
            defaultColors.put("com.google.android.apps.playconsole",Color.parseColor("#37474f"));
            defaultColors.put("com.instagram.android",Color.parseColor("#e95950"));
            defaultColors.put("com.google.android.apps.photos", 0);
            defaultColors.put("com.google.android.play.games", 0);
            defaultColors.put("com.android.documentsui", Color.parseColor("#21272b"));
            defaultColors.put("com.whatsapp", Color.parseColor("#075e54"));
            defaultColors.put("com.exampledev.android.reddit", Color.parseColor("#9aadc2"));
            defaultColors.put("com.exampledev.android.redditdonation", Color.parseColor("#9aadc2"));
            defaultColors.put("free.reddit.news", Color.parseColor("#3575e0"));
            defaultColors.put("reddit.news", Color.parseColor("#3575e0"));
            defaultColors.put("com.google.android.apps.walletnfcrel", Color.parseColor("#757575"));
            defaultColors.put("com.example.newnavbar", context.getResources().getColor(R.color.onoffcolortext));
        }


        // Entries from here on are added whichever branch ran.
        defaultColors.put("com.sampledev.reddit", Color.parseColor("#243447"));
        defaultColors.put("com.android.chrome",Color.parseColor("#4587f3"));

        defaultColors.put("com.samsung.knox.securefolder",0);
        defaultColors.put("com.google.android.packageinstaller",0);
        defaultColors.put("com.samsung.android.incallui", 0);
        defaultColors.put("com.sec.android.app.voicenote", Color.parseColor("#e8e8e8"));
        defaultColors.put("com.sec.android.app.samsungapps",Color.parseColor("#1f99ef"));
        defaultColors.put("com.sec.android.gallery3d",Color.parseColor("#ed920f"));
        defaultColors.put("com.sec.android.app.shealth",Color.parseColor("#8edb4f"));
        defaultColors.put("com.samsung.android.themestore",Color.parseColor("#9177f3"));
        defaultColors.put("com.sec.android.easyMover",Color.parseColor("#878ff9"));
        defaultColors.put("com.sec.android.app.camera",Color.BLACK);
        return defaultColors;
    }

    /**
     * Builds the launcher list from ten fixed package names, then adds each package whose activity
     * answers a HOME intent, skipping null entries and names already listed, and finally drops the
     * settings package. Example: if the query returns one of the fixed names plus
     * com.android.settings, the first is a duplicate and the second is removed, leaving the ten
     * fixed names.
     */
    private ArrayList<String> findLauncherPackages() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            ArrayList<String> localLauncherPackageList = new ArrayList<>();
            localLauncherPackageList.add("com.teslacoilsw.launcher");
            localLauncherPackageList.add("com.asus.launcher");
            localLauncherPackageList.add("com.google.android.apps.nexuslauncher");
            localLauncherPackageList.add("me.craftsapp.nlauncher");
            localLauncherPackageList.add("is.shortcut");
            localLauncherPackageList.add("com.google.android.launcher");
            localLauncherPackageList.add("com.anddoes.launcher");
            localLauncherPackageList.add("com.i.miui.launcher");
            localLauncherPackageList.add("com.teslacoilsw.launcher.prime");
            localLauncherPackageList.add("com.google.android.googlequicksearchbox");

            for(ResolveInfo resolveInfo: list) {
                if(resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName !=null && !localLauncherPackageList.contains(resolveInfo.activityInfo.packageName)) {
                    localLauncherPackageList.add(resolveInfo.activityInfo.packageName);
                }
            }
            // Settings is taken out even when one of its activities resolves for HOME, so it is
            // not treated as a launcher.
            if(localLauncherPackageList.contains("com.android.settings")) {
                localLauncherPackageList.remove("com.android.settings");
            }
            // The field is replaced only on success. On an exception it keeps its old contents, so
            // a still-empty list makes getLauncherPackages query again on its next call.
            launcherPackages = localLauncherPackageList;
            return launcherPackages;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Creates the instance on the first call only; any Context passed later is ignored.
     */
    public static ColorUtils getInstance(Context context) {
        if (sInstance == null) {
            Log.d("ColorUtils","creating new instance of ColorUtils");

            sInstance = new ColorUtils(context);
        }
        return sInstance;
    }
    /**
     * Lookup order is the null check, then the built-in table, then the recent cache, then the
     * icon. A null name returns black without touching any map, and only the icon path writes to
     * the cache.
     */
    public int getColorForPackage (String packageName) {
        if (packageName==null) {

            Log.e("ColorUtils","packageName == null pass default");
            return Color.BLACK;
        }
        if (defaultColors.containsKey(packageName)) {
            Log.e("ColorUtils","get colorfrom packagename from c");

            return defaultColors.get(packageName);
        }
        else if(recentColors.containsKey(packageName)) {
            Log.e("ColorUtils","It was already in recentlyAccessedAppsSolidColorMap");
            return recentColors.get(packageName);
        }
        else {
            // Eviction needs both lists above 10 entries. Example: with 11 cached, the name at
            // index 0 is dropped from both before the new one is added, so the cache peaks at 11
            // and stays there. Order is by first insertion, not by last use, because a cache hit
            // does not move a name.
            if(recentColors.size() > 10 && recentPackages.size() > 10) {
                Log.e("ColorUtils", "size is greater than 10 so we re cleaning recentlyAccessedAppsSolidColorMap");
                recentColors.remove(recentPackages.get(0));
                this.recentPackages.remove(0);
            }
            // The value cached is this package's icon color, and it stays until evicted.
            int i = loadColorFromIcon(packageName);
            // A 0 result is stored like any other, so an icon that yields no color is not redrawn
            // while its name stays cached.
            this.recentColors.put(packageName,i);
            // Appended last so that index 0 stays the oldest entry.
            this.recentPackages.add(packageName);
            return i;
        }

    }
    /**
     * Fills the table on first use. The puts in buildDefaultColors always leave it non-empty, so
     * it is built once. The field itself is returned, so a caller's changes alter what
     * getColorForPackage sees.
     */
    public HashMap<String,Integer> getDefaultColors() {
        if(defaultColors.isEmpty()) {
            Log.d("ColorUtils","Creating static color HashMap");
            defaultColors = buildDefaultColors();
        }
        return defaultColors;
    }


    /**
     * The palette is computed before this returns, so the color is this package's icon color, or 0
     * when the icon gives none. Any exception is caught and returns 0.
     */
    public int loadColorFromIcon(final String packageName) {
        try {
           Log.d("ColorUtils","getting color from app icon");
            color = 0;
            // run() is called directly, not posted or started, so the body executes on the calling
            // thread and finishes before color is read below; icon drawing and palette work
            // therefore block the caller.
            new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = null;
                    try {
                        // A missing package is only logged: drawable stays null and the early
                        // return leaves color at 0.
                        drawable = packageManager.getApplicationIcon(packageName);
                    }
                    catch(PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (drawable == null) {
                        return;
                    }
                    // createBitmap needs both intrinsic dimensions to be positive. The icon is
                    // drawn at exactly that size, into a bitmap of this call's own.
                    final Bitmap iconBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(iconBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    // generate() is the synchronous Palette call, so the swatches exist when the
                    // next line reads them.
                    Palette palette = Palette.from(iconBitmap).generate();
                    // Only a vibrant swatch gives a color. Without one, color stays 0.
                    Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                    if (vibrantSwatch != null) {
                        color = vibrantSwatch.getRgb();
                        iconBitmap.recycle();
                    }
                }
            }.run();
            // Read after run() has returned. The reset to 0 at the top keeps an earlier call's
            // color out of this result.
            return color;
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Fills the list on first use and returns the field itself. On success the ten fixed names
     * keep it non-empty, so the lookup runs again only after a failed attempt.
     */
    public ArrayList<String> getLauncherPackages() {
        if(launcherPackages.isEmpty()) {
            Log.d("ColorUtils","Creating Launcher list");
            findLauncherPackages();
        }
        return launcherPackages;
    }

    /**
     * Reads the primary color from the theme of the package's launch activity. The app's own
     * colorPrimary attribute is tried first, then the framework's, then 0. Any failure, including
     * a package with no launch intent, ends in the catch and returns 0.
     */
    public int getColorFromResources(String packageName) {
        Log.d("ColorUtils","getting color from app resources");
        int color = 0;
        try {
            // getIdentifier gives 0 when the app declares no colorPrimary attribute; the framework
            // attribute is listed second as the fallback.
            int colorPrimary = packageManager.getResourcesForApplication(packageName)
                    .getIdentifier("colorPrimary", "attr", packageName);

            final int[] attrs = { colorPrimary, android.R.attr.colorPrimary };

            Resources.Theme themeRight = packageManager.getResourcesForApplication(packageName)
                    .newTheme();
            // The theme comes from the launch activity. getLaunchIntentForPackage returns null for
            // a package without one, and the exception that follows is caught below.
            themeRight.applyStyle(packageManager.getActivityInfo(
                            packageManager.getLaunchIntentForPackage(packageName)
                                    .getComponent(), 0).theme,
                    false);
            TypedArray appsTypedArray;
            appsTypedArray = themeRight.obtainStyledAttributes(attrs);
            // Nested defaults: the app's colorPrimary wins if the theme sets it; if only the
            // framework colorPrimary is set, that is used; if neither is set, the result is 0.
            color = appsTypedArray.getColor(0,
                    appsTypedArray.getColor(1, 0));
            appsTypedArray.recycle();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return color;
    }
    /**
     * The same lookup as getColorFromResources, but white is the last fallback and nothing is
     * caught. A missing package throws NameNotFoundException to the caller, and a package with no
     * launch intent fails with a NullPointerException.
     */
    public int get_primarycolor(String packageName) throws PackageManager.NameNotFoundException {
        final int[] attrs;
        final int color;
        // A local PackageManager from the stored context, shadowing the field of the same name.
        PackageManager packageManager = context.getPackageManager();
        int colorPrimary = packageManager.getResourcesForApplication(packageName).getIdentifier("colorPrimary", "attr", packageName);
        attrs = new int[]{colorPrimary, android.R.attr.colorPrimary};
        Resources.Theme themeRight = packageManager.getResourcesForApplication(packageName).newTheme();
        themeRight.applyStyle(packageManager.getActivityInfo(packageManager.getLaunchIntentForPackage(packageName).getComponent(), 0).theme, false);
        TypedArray appsTypedArray = null;
        appsTypedArray = themeRight.obtainStyledAttributes(attrs);
        color = appsTypedArray.getColor(0, appsTypedArray.getColor(1, Color.WHITE));

        Log.e("service", "colorPrimary = " + color);
        appsTypedArray.recycle();

        return color;
    }

}
