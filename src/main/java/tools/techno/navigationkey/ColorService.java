/*
 * Draws a translucent green strip over the navigation bar area as an overlay window. onCreate
 * builds the view, picks overlay or phone layout params by SDK level, sizes them for the current
 * rotation and adds the view to the WindowManager. onConfigurationChanged resizes the same params
 * and updates the view, and onDestroy removes it. A listener hides the strip while the system UI
 * is fullscreen.
 */
package tools.techno.navigationkey;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

public class ColorService extends Service {
    private WindowManager windowManager;
    private View myview;
    /**
     * Both layout methods change these params in place. They are null until onCreate sets them, so
     * neither method may run before that.
     */
    private WindowManager.LayoutParams layoutParams = null;


    private final String logTag = "ACTION";
    /**
     * Example: with a navigation-bar height of 144 and a screen 1080 wide, the strip is 1080×144,
     * and y is set to the full screen height, which pushes it toward the bottom edge.
     */
    private void applyPortraitLayout(){
        layoutParams.gravity = Gravity.TOP;
        layoutParams.height = AppUtils.getNavigationBarHeight(getResources());
        layoutParams.width = AppUtils.getScreenWidth(windowManager);
        layoutParams.y = AppUtils.getScreenHeight(windowManager);
        layoutParams.x= 0;
    }
    private void applyLandscapeLayout(){
        // The strip turns vertical: its width takes the navigation-bar height, its height takes
        // the screen width, and x is set to the screen width.
        layoutParams.width =AppUtils.getNavigationBarHeight(getResources());
        layoutParams.height = AppUtils.getScreenWidth(windowManager);
        layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        layoutParams.y= 0;
        layoutParams.x=AppUtils.getScreenWidth(windowManager);

    }
    class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener{

        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // When the fullscreen bit (0x4) is clear the strip is shown. When it is set, INVISIBLE
            // hides the strip but keeps its window in place.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                Log.e("hell","SYSTEM_UI_FLAG_FULLSCREEN"+visibility);
                myview.setVisibility(View.VISIBLE);
            }else{
                myview.setVisibility(View.INVISIBLE);
            }
        }
    }
    private void registerVisibilityListener(){
        if(myview!=null){
            myview.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener());}
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only when started.
        return null;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Any orientation other than ORIENTATION_PORTRAIT, including an undefined one, gets the
        // landscape layout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("onConfigurationChanged","ORIENTATION_PORTRAIT");
            applyPortraitLayout();
        } else {
            Log.d("onConfigurationChanged","ORIENTATION_LANDSCAPE");
            applyLandscapeLayout();
        }
        windowManager.updateViewLayout(myview, layoutParams);
        // A new visibility listener replaces the previous one after each layout update.
        registerVisibilityListener();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("ColorService", "ColorService oncreate called");
        Log.d(logTag, "onCreate");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        myview = new View(this);
        myview.setBackgroundColor(Color.GREEN);
        myview.setAlpha(.4f);
        layoutParams = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O? AppUtils.getOverlayLayoutParams():AppUtils.getPhoneLayoutParams();
        int orientation = AppUtils.getRotation(windowManager);
        // Only ROTATION_0 counts as portrait here, so ROTATION_180 also takes the landscape
        // layout.
        if (orientation == Surface.ROTATION_0) {
            applyPortraitLayout();
        } else {
            applyLandscapeLayout();
        }
        windowManager.addView(myview, layoutParams);
        registerVisibilityListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(logTag, "onStartCommand");
        Log.e("colorservice", " colorservice onStartCommand ");
        // If the process is killed, the system restarts the service and delivers the last start
        // intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");
        Log.e("onDestroy", "colorservice onDestroy called");
        if (myview != null) {
            windowManager.removeView(myview);
        }
    }
}
