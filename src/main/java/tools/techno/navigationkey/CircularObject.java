/*
 * Holds a Paint together with a radius; the paint is fixed at construction, while the radius can
 * change later.
 */
package tools.techno.navigationkey;

import android.graphics.Paint;

public class CircularObject {
	private Paint paint;
	private float radius;

	public CircularObject(Paint paint,float radius){
		this.paint = paint;
		this.radius = radius;
	}
	
	public Paint getPaint() {
		return paint;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}
	public float getRadius() {
		return radius;
	}
}
