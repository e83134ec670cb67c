/*
 * Starts ColorService and checks its overlay strip. In portrait the strip is as tall as the
 * navigation bar and as wide as the screen; after the display is rotated and a landscape
 * configuration is delivered, it is bar-wide; and it is removed when the service is destroyed.
 */
package tools.techno.navigationkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplay;

import static org.robolectric.Shadows.shadowOf;

public class ColorServiceTest extends AppTestBase {

    private View strip() {
        // The first window in the shadow window manager, which here is the one the service added.
        return overlay(View.class);
    }

    @Test
    public void stripFollowsTheOrientationAndGoesWithTheService() {
        ServiceController<ColorService> controller = Robolectric.buildService(ColorService.class).create().startCommand(0, 1);
        // This params object is re-read after rotation, so the assertions rely on the service
        // updating the same LayoutParams instance.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) strip().getLayoutParams();
        assertEquals(navBarHeight(), params.height);
        assertEquals(AppUtils.getScreenWidth(windowManager()), params.width);

        // Rotation is set before onConfigurationChanged so the service reads the rotated display
        // when it lays the strip out again.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.get().onConfigurationChanged(landscape);
        assertEquals(navBarHeight(), params.width);

        controller.destroy();
        assertTrue(strip() == null);
    }
}
