/*
 * Stand-in for the colour picker library, which no registry here serves: a colour wheel. The angle
 * around the centre gives the hue and the distance from it the saturation, each in `density` steps;
 * a touch picks that colour and reports it to the listener.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int density;
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        this.selectedColor = initialColor;
        this.density = Math.max(2, density);
        setMinimumHeight((int) (240 * getResources().getDisplayMetrics().density));
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The colour at (x, y), or 0 outside the wheel.
     */
    public int colorAt(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        double dx = x - getWidth() / 2f;
        double dy = y - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        if (radius <= 0 || distance > radius) {
            return 0;
        }
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        float hue = (float) (Math.floor(angle / 360 * density) * 360 / density);
        float saturation = (float) Math.min(1, Math.ceil(distance / radius * density) / density);
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int color = colorAt(event.getX(), event.getY());
        if (color != 0 && event.getAction() != MotionEvent.ACTION_CANCEL) {
            selectedColor = color;
            invalidate();
            if (listener != null) {
                listener.onColorSelected(color);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float step = radius / density;
        for (int ring = density; ring > 0; ring--) {
            for (int part = 0; part < density; part++) {
                paint.setColor(Color.HSVToColor(new float[]{part * 360f / density, ring / (float) density, 1f}));
                canvas.drawArc(getWidth() / 2f - ring * step, getHeight() / 2f - ring * step,
                        getWidth() / 2f + ring * step, getHeight() / 2f + ring * step,
                        part * 360f / density, 360f / density, true, paint);
            }
        }
        // the chosen colour as a dot in the centre
        paint.setColor(selectedColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, step / 2f, paint);
    }
}
