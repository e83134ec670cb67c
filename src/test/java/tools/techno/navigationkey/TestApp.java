package tools.techno.navigationkey;

import android.app.Application;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * Does the phone's part that Robolectric leaves out: it creates no manifest provider, so Picasso's
 * is set up here.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
