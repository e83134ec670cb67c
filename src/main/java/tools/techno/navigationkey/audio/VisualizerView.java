/*
 * Draws audio FFT bytes through a set of renderers into an offscreen bitmap, then shows that
 * bitmap on the view's canvas. updateFft stores the data and asks for a redraw. updateSize marks
 * the bitmap and layout for rebuilding on the next draw. Each onDraw runs every renderer, dims the
 * whole bitmap so older frames fade, and draws it shifted by the matrix.
 */
package tools.techno.navigationkey.audio;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import tools.techno.navigationkey.R;
import tools.techno.navigationkey.audio.graphics.JOS_BARLW_Renderer;

public class VisualizerView extends View {

	private static final String TAG = VisualizerView.class.getSimpleName();

	private byte[] fftBytes;
	private Rect rect = new Rect();

	private Set<JOS_BARLW_Renderer> renderers;
	private Paint paintFade = new Paint();

	private Bitmap canvasBitmap;
	private Canvas canvasReal;

	
	/**
	 * Set by updateSize and cleared once onDraw has rebuilt the bitmap.
	 */
	private boolean invalidateSize = false;

	/**
	 * Extra pixels added to the render rect, and twice this is the left shift in portrait or on
	 * tablets.
	 */
	private int capFix=0;
	boolean isTablet;
	int orientation;
	Matrix matrix;

	public VisualizerView(Context context) {
		this(context, null, 0);
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}

	private void init() {
		
		this.setLayerType(View.LAYER_TYPE_HARDWARE,null);
		fftBytes = null;
		capFix = getContext().getResources().getDimensionPixelSize(R.dimen.music_space_fix);
		isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
		orientation = getContext().getResources().getConfiguration().orientation;
		matrix = new Matrix();
		// With capFix 4, the bitmap is drawn 8 pixels to the left.
		if (orientation == Configuration.ORIENTATION_PORTRAIT || isTablet) {
			
			matrix.setTranslate(-capFix*2,0);
		}else{
			matrix.setTranslate(0,0);
		}
		paintFade.setColor(Color.argb(150, 255, 255, 255));
		// MULTIPLY with white at alpha 150 scales each channel by about 150/255, so a full 255
		// pixel drops to about 150 per redraw.
		paintFade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

		renderers = new HashSet<JOS_BARLW_Renderer>();
	}

	public void addRenderer(JOS_BARLW_Renderer renderer) {
		if (renderer != null) {
			renderers.add(renderer);
		}
	}

	public void clearRenderers() {
		renderers.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A canvas with no area would make createBitmap fail below.
		if (canvas == null || canvas.getWidth() <=0 ||  canvas.getHeight() <= 0) {
			return;
		}

		if (invalidateSize || canvasBitmap == null) {
			if (this.getContext() == null) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = this.getContext().getResources()
						.getConfiguration().orientation;
			}
			if (orientation == Configuration.ORIENTATION_PORTRAIT
					|| isTablet) {
				setScaleY(1);
				matrix.setTranslate(-capFix*2,0);
			} else {
				// Landscape on a phone mirrors the view vertically.
				setScaleY(-1);
				matrix.setTranslate(0,0);
			}
			// The rect is larger than the view by capFix on each side, while the bitmap matches
			// the canvas.
			rect.set(0, 0, getWidth()+capFix, getHeight()+capFix);
			canvasBitmap = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.ARGB_8888);
			canvasReal = new Canvas(canvasBitmap);
			invalidateSize = false;
		}

		// Until the first updateFft, frames only fade what is already there.
		if (fftBytes != null) {
			for (JOS_BARLW_Renderer r : renderers) {
				r.render(canvasReal, fftBytes, rect, orientation, isTablet);
			}
		}
		
		// Runs after rendering, so the newest bars are also dimmed before they are shown.
		canvasReal.drawPaint(paintFade); // Fade out old contents
		canvas.drawBitmap(canvasBitmap, matrix, null);
	}

	public void updateColor(int color){
		if(renderers != null){
			// Zero is passed on unchanged, and the bars renderer then uses its static color. Other
			// colors keep hue and saturation, with brightness cut to 60%, so a value of 1.0
			// becomes 0.6.
			if(color != 0){
				float[] hsv = new float[3];
				Color.colorToHSV(color, hsv);
				hsv[2] *= 0.6f;
				color = Color.HSVToColor(hsv);
			}
			for( JOS_BARLW_Renderer ren : renderers){
				ren.setColor(color);
			}
		}
	}
	public void updateFft(byte[] fft) {

		// Keeps the caller's array, not a copy.
		this.fftBytes = fft;
		invalidate();
	}

	public void updateSize() {
		invalidateSize = true;
		invalidate();
	}
}
