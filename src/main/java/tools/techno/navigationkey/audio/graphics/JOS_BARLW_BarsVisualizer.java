/*
 * Draws FFT data as one line per group of divisions bytes, with its length set by log-scaled
 * magnitude. Setters change the shared paint's color, width and cap. onRender fills the inherited
 * fftPoints buffer, four floats per line, and draws them in one call.
 */
package tools.techno.navigationkey.audio.graphics;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class JOS_BARLW_BarsVisualizer extends JOS_BARLW_Renderer{

	private int color = 0xFFFFFFFF;
	private int barWidth = 40;
	
	private int size=20;
	
	/**
	 * Returns size times log10(real), with 0 standing in for log of zero. With size 20 and real
	 * 100, the result is 40.
	 */
	public static float magnitudeToDb(int size, float real){
		if (real == 0){
			return 0;
			
		}			
		return  (float)(size*Math.log10(real));
	}
	
	Paint paint = new Paint();
	
	private int divisions = 20;
	public JOS_BARLW_BarsVisualizer() {
		
			paint.setStrokeWidth(barWidth);
			paint.setAntiAlias(true);
			
			paint.setColor(color);
			if (isRounded())
				paint.setStrokeCap(Paint.Cap.ROUND);
			else
				paint.setStrokeCap(Paint.Cap.SQUARE);
		}
	
	/**
	 * Field initializers run before the constructor body, so the constructor sees true and sets a
	 * round cap.
	 */
	private boolean rounded=true;
	
	
    public boolean isRounded() {
		return rounded;
	}
    
    public void setDivisions(int div){
    	divisions = div;
    }
    
    

	public void setRounded(boolean rounded) {
		this.rounded = rounded;
		if (isRounded())
			paint.setStrokeCap(Paint.Cap.ROUND);
		else
			paint.setStrokeCap(Paint.Cap.SQUARE);
	}

	private boolean useStaticColor = false;
    private int staticColor = 0xFFFFFFFF;
    /**
     * The static color wins when its flag is set or when the color is 0.
     */
    void updateColor(){
    	paint.setColor( (useStaticColor || color==0) ?  staticColor : color );
    }
    
    public void setUseStaticColor(boolean useStaticColor){
    	this.useStaticColor = useStaticColor;
    	updateColor();
    }

    public void setStaticColor(int staticColor) {
    	this.staticColor = staticColor;
    	updateColor();
	}
    
    @Override
    public void setColor(int color){
    	this.color = color;
    	updateColor();
    }
    
    public void setBarWidth(int width){
    	barWidth = width;
    	paint.setStrokeWidth(barWidth);
    }


	@Override
	public void onRender(Canvas canvas, byte[] data, Rect rect,
			final int orientation, final boolean isTablet) {
		// With 1024 bytes and 20 divisions, this draws 51 lines spaced 80 pixels apart.
		for (int i = 0; i < data.length / divisions; i++) {
			if ((orientation == Configuration.ORIENTATION_PORTRAIT
					 || isTablet)) {
				fftPoints[i * 4] = i * 4 * divisions;
				fftPoints[i * 4 + 2] = i * 4 * divisions;
			} else {
				fftPoints[i * 4 + 1] = i * 4 * divisions;
				fftPoints[i * 4 + 3] = i * 4 * divisions;
			}
			// The two bytes are read as a real and imaginary pair. For 10 and 0 the sum of squares
			// is 100, which gives 40 at size 20.
			byte rfk = data[divisions * i];
			byte ifk = data[divisions * i + 1];
			int magnitude = (int) magnitudeToDb(size,(rfk * rfk + ifk * ifk));
			if ((orientation == Configuration.ORIENTATION_PORTRAIT
					 || isTablet)) {
				// The length runs on the other axis than the bars' positions: up from the bottom
				// edge. Line length is twice the magnitude minus 10 pixels; magnitude 40 gives 70.
				fftPoints[i * 4 + 1] = rect.height();
				fftPoints[i * 4 + 3] = rect.height() - (magnitude * 2 - 10);
			} else {
				// In landscape, lines grow left from the right edge.
				fftPoints[i * 4] = rect.width();
				fftPoints[i * 4 + 2] = rect.width() - (magnitude * 2 - 10);
			}

		}

		canvas.drawLines(fftPoints, paint);
	}


	/**
	 * @param size the size to set
	 */
	public void setSize(int size) {
		// Sets the scale factor passed to magnitudeToDb.
		this.size = size;
	}
    
	
}
