/*
 * Lists every launcher activity on the device, sorted by label, and marks each one checked when
 * its package is stored in the selected-packages table. onCreate sets the window flags, toolbar
 * and RecyclerView, then starts Asynccaller. Its onPreExecute shows a blocking progress dialog
 * through the InterfaceActivityAppSetting bridge, doInBackground builds the list from the package
 * manager and SqliteHelper, and onPostExecute hands the list to showApps, which attaches a new
 * adapter and dismisses the dialog. LoadAppsRunnable and SetAdapterRunnable build the same list
 * into the arraylist field and attach the adapter on the main thread. onStart and onStop raise and
 * lower the static AppConstants.enabled flag.
 */
package tools.techno.navigationkey;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private RecyclerView recyclerview;

    Toolbar toolbar;
    SqliteHelper sqlitehelper;
    RecyclerViewAdapter recyclerviewadapter;
    /**
     * Only LoadAppsRunnable fills this list; Asynccaller returns its own list, and showApps builds
     * its adapter from that one instead.
     */
    private ArrayList<CustomAppsModel> arraylist = new ArrayList<>();
    /**
     * Built in the field initializer with this activity, so the bridge exists before onCreate
     * hands it to Asynccaller; the task reaches the activity only through it.
     */
    InterfaceActivityAppSetting interfaceActivityAppSettingobj = new InterfaceImplementation(this);
    /**
     * Set by showLoadingDialog and dismissed by checkprogressdialog; it stays null until the task
     * first starts.
     */
    ProgressDialog progresdialoge;

    /**
     * Dismisses only a dialog that exists and is showing, and returns true just in that case; both
     * callers ignore the result, and a second call, e.g. from onDestroy after showApps, finds it
     * hidden and does nothing.
     */
    private boolean checkprogressdialog() {
        if (progresdialoge != null && progresdialoge.isShowing()) {
            progresdialoge.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread, because the RecyclerView may only be touched there, and attaches
     * the adapter LoadAppsRunnable's activity holds.
     */
    class SetAdapterRunnable implements Runnable {
        final LoadAppsRunnable runner;

        SetAdapterRunnable(LoadAppsRunnable runner) {
            this.runner = runner;
        }

        @Override
        public void run() {
            this.runner.activity.recyclerview.setAdapter(this.runner.activity.recyclerviewadapter);
        }
    }

    /**
     * Does what Asynccaller.doInBackground does on whichever thread runs it, but appends to the
     * activity's arraylist and then posts SetAdapterRunnable; the activity field must be set
     * before run, which reads it on its first line.
     */
    class LoadAppsRunnable implements Runnable {
        SettingsActivity activity;

        @Override
        public void run() {
            PackageManager packageManager = activity.getPackageManager();
            ArrayList<String> selectedPackages = activity.sqlitehelper.getSelectedPackageNames();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);


            // Sorts by each activity's shown label, so the list follows display names rather than
            // package names.
            Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(packageManager));
            for (int a = 0; a < pkgAppsList.size(); a++) {
                String appname = pkgAppsList.get(a).activityInfo.loadLabel(packageManager).toString();
                String packagename = pkgAppsList.get(a).activityInfo.packageName;
                boolean checked = selectedPackages.contains(packagename);

                activity.arraylist.add(new CustomAppsModel(packagename, appname, checked));
            }
            // The Handler is built on the main looper, so this post works even from a thread that
            // has no looper of its own.
            new Handler(Looper.getMainLooper()).post(new SetAdapterRunnable(this));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar, and KEEP_SCREEN_ON keeps the display from timing out
        // while this screen is up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_active_app_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.custom_colors));
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
        recyclerview = (RecyclerView) findViewById(R.id.recyclerView);
        // The shared singleton, so reads here and in Asynccaller go through the same connection.
        sqlitehelper = SqliteHelper.getInstance(getApplicationContext());
        recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        // The task's weak reference gets the application context, not the activity; the activity
        // is reached only through the bridge, whose callbacks run on the main thread.
        new Asynccaller(interfaceActivityAppSettingobj, getApplicationContext()).execute();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still up when the activity is destroyed before the task has
        // delivered its list.
        checkprogressdialog();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow set in onCreate closes this screen rather than navigating to
            // a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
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
        // True from onStart until onStop, i.e. while this screen is visible.
        AppConstants.enabled = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppConstants.enabled = false;
    }


    /**
     * Bridge that the static Asynccaller calls back into; it holds the activity strongly, and both
     * methods touch views, so they must run on the main thread, as onPreExecute and onPostExecute
     * do.
     */
    class InterfaceImplementation implements InterfaceActivityAppSetting {
        final SettingsActivity activity;

        InterfaceImplementation(SettingsActivity activity_in) {
            activity = activity_in;
        }

        @Override
        public void showLoadingDialog() {
            // Built on the activity rather than the application context because a dialog needs an
            // activity window; it cannot be cancelled, so the user waits until showApps dismisses
            // it.
            activity.progresdialoge = new ProgressDialog(activity);
            activity.progresdialoge.setMessage(activity.getString(R.string.loading));
            activity.progresdialoge.setCancelable(false);
            activity.progresdialoge.show();
        }

        @Override
        public void showApps(ArrayList<CustomAppsModel> apps) {
            // A null list means the task's context was gone; the old adapter then stays, but the
            // dialog below is still dismissed so the screen is not left blocked.
            if (apps != null) {
                activity.recyclerviewadapter = new RecyclerViewAdapter(apps, activity.getApplicationContext());
                activity.recyclerview.setAdapter(activity.recyclerviewadapter);
            }
            activity.checkprogressdialog();
        }
    }

    private interface InterfaceActivityAppSetting {
        void showLoadingDialog();

        void showApps(ArrayList<CustomAppsModel> apps);
    }

    /**
     * Static, so it holds no hidden reference to the activity; it keeps the context only weakly
     * and reaches the UI through the bridge interface.
     */
    private static class Asynccaller extends AsyncTask<Void, Void, ArrayList<CustomAppsModel>> {
        private InterfaceActivityAppSetting interfaceActivityAppSetting;
        private WeakReference<Context> contextWeakReference;

        Asynccaller(InterfaceActivityAppSetting interfaceActivityAppSetting_in, Context context_in) {
            interfaceActivityAppSetting = interfaceActivityAppSetting_in;
            contextWeakReference = new WeakReference<Context>(context_in);
        }

        @Override
        protected ArrayList<CustomAppsModel> doInBackground(Void... voids) {
            // Null if the context was collected before the task ran; returning null then makes
            // showApps skip setting the adapter.
            Context context = contextWeakReference.get();
            ArrayList<CustomAppsModel> modelArrayList = new ArrayList<>();
            Log.e("Context", ":===" + context);
            if (context == null)
                return null;
            SqliteHelper sqlitehelper1 = SqliteHelper.getInstance(context);
            PackageManager packageManager = context.getPackageManager();
            // Read once before the loop; contains below scans this list once per app, so n apps
            // and m stored packages cost up to n times m string compares.
            ArrayList<String> selectedPackages = sqlitehelper1.getSelectedPackageNames();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities shown in the home
            // launcher, with one entry per activity, so an app with two launcher icons appears
            // twice under one package name.
            List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);


            Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(packageManager));
            for (int a = 0; a < pkgAppsList.size(); a++) {
                String appname = pkgAppsList.get(a).activityInfo.loadLabel(packageManager).toString();
                String packagename = pkgAppsList.get(a).activityInfo.packageName;
                // Both launcher activities of a single package get the same checked mark, since
                // the check goes by package name.
                boolean checked = selectedPackages.contains(packagename);

                modelArrayList.add(new CustomAppsModel(packagename, appname, checked));
            }
            return modelArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts, so the dialog covers the whole
            // load.
            interfaceActivityAppSetting.showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ArrayList<CustomAppsModel> models) {
            super.onPostExecute(models);
            // The result passes through handleResult and deliverResult to the bridge's showApps,
            // still on the main thread.
            handleResult(models);
        }

        protected void handleResult(ArrayList<CustomAppsModel> modelArrayList) {
            deliverResult(modelArrayList);
        }

        protected void deliverResult(ArrayList<CustomAppsModel> customAppsModels) {
            super.onPostExecute(customAppsModels);
            Log.d("onpost", "post");
            interfaceActivityAppSetting.showApps(customAppsModels);
        }
    }
}
