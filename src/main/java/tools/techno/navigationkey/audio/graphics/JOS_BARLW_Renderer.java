/*
 * Base for FFT renderers. render sizes the shared fftPoints buffer and then hands off to the
 * subclass's onRender.
 */
package tools.techno.navigationkey.audio.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class JOS_BARLW_Renderer {

    protected float[] fftPoints;

    public abstract void onRender(Canvas canvas, byte[] data, Rect rect, final int orientation, final boolean isTablet);

    public final void render(Canvas canvas, byte[] data, Rect rect, final int orientation, final boolean isTablet) {
        // The buffer holds four floats per data byte and is only reallocated when it is too small.
        if (fftPoints == null || fftPoints.length < data.length * 4) {
            fftPoints = new float[data.length * 4];
        }
        onRender(canvas, data, rect, orientation, isTablet);
    }
    
    public abstract void setColor(int color);
}
