/*
 * Tests two parts of the bar visualizer: the static magnitude-to-decibel conversion, and how
 * VisualizerView passes a colour to its renderers. An anonymous renderer stands in; it only
 * records what setColor receives.
 */
package tools.techno.navigationkey;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;

import tools.techno.navigationkey.audio.VisualizerView;
import tools.techno.navigationkey.audio.graphics.JOS_BARLW_BarsVisualizer;
import tools.techno.navigationkey.audio.graphics.JOS_BARLW_Renderer;

public class VisualizerTest extends AppTestBase {

    @Test
    public void magnitudeToDbIsScaledLogWithZeroForSilence() {
        // The results fit a scaled log10: 20 × log10(100) = 40 and 10 × log10(1000) = 30. A
        // magnitude of 0 gives 0 rather than negative infinity.
        assertEquals(40f, JOS_BARLW_BarsVisualizer.magnitudeToDb(20, 100), 0.001);
        assertEquals(30f, JOS_BARLW_BarsVisualizer.magnitudeToDb(10, 1000), 0.001);
        assertEquals(0f, JOS_BARLW_BarsVisualizer.magnitudeToDb(20, 0), 0.001);
    }

    @Test
    public void updateColorDarkensAllButZero() {
        final int[] given = new int[1];
        VisualizerView view = new VisualizerView(app);
        view.addRenderer(new JOS_BARLW_Renderer() {
            @Override
            public void onRender(Canvas canvas, byte[] data, Rect rect, int orientation, boolean isTablet) {
            }

            @Override
            public void setColor(int color) {
                given[0] = color;
            }
        });

        view.updateColor(Color.RED);
        // Red keeps its hue and saturation, while its HSV value drops from 1 to 0.6.
        assertEquals(Color.HSVToColor(new float[]{0f, 1f, 0.6f}), given[0]);
        view.updateColor(0);
        assertEquals(0, given[0]);
    }
}
