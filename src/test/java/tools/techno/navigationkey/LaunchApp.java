/*
 * Starts MainActivity with the package's launcher intent and lays its window out at 480×800. It
 * draws the window onto a white bitmap, writes it as a PNG to target/screen.png relative to the
 * working directory, and prints the absolute path. Nothing is asserted, and native graphics mode
 * lets the drawing produce real pixels.
 */
package tools.techno.navigationkey;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app as the launcher does, with the launcher intent of the
 * manifest, and saves what its screen shows as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
        idle(0);
        View screen = activity.getWindow().getDecorView();
        // Exact measure specs fix the size regardless of the shadow display, and measure must come
        // before layout and draw.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // A white fill makes transparent areas of the window show as white in the PNG.
        bitmap.eraseColor(0xFFFFFFFF);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM working directory; if the target directory is
        // missing, FileOutputStream throws.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file);
    }
}
