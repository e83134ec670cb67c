package tools.techno.navigationkey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The colour view over the navigation bar. A colour change shows as a circle of the new colour
 * growing from the centre over the old colour; once it covers the view, the view shows the new
 * colour. A background colour set while the circle grows is kept and applied when it ends.
 */
public class MyAnimatingView extends View {

    private CircularObject circularObject;
    private ValueAnimator animator;
    private int color;

    public MyAnimatingView(Context context) {
        super(context);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        if (animator == null || !animator.isRunning()) {
            super.setBackgroundColor(color);
        }
    }

    public void startCircleAnimation(int newColor) {
        if (animator != null) {
            animator.cancel();
        }
        color = newColor;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(newColor);
        circularObject = new CircularObject(paint, 0f);
        // Half the diagonal reaches the corners from the centre.
        animator = ValueAnimator.ofFloat(0f, (float) Math.hypot(getWidth(), getHeight()) / 2f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circularObject.setRadius((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                circularObject = null;
                MyAnimatingView.super.setBackgroundColor(color);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circularObject != null) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circularObject.getRadius(), circularObject.getPaint());
        }
    }
}
