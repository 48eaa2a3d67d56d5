/*
 * Draws one round progress view whose look depends on a single int state. showState stores the
 * value and asks for a redraw. onDraw then sizes everything from the smaller side of the view and
 * picks the branch for that state. The loading branch schedules its own next frame and the two
 * result branches do not, so the animation stops once a result is shown.
 */
package com.common.lib.bestsellerterriblepwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * LoadingDialog's progress view: a turning arc while loading; showState(2) draws a success
 * mark, showState(3) a failure mark.
 */
public class CarelessTract extends View {
    private static final int STATE_LOADING = 0;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILURE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int state = STATE_LOADING;

    public CarelessTract(Context context) {
        this(context, null);
    }

    public CarelessTract(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Takes any int without a check; every value other than 2 and 3, such as 1 or -1, draws the
     * spinning arc.
     */
    public void showState(int mode) {
        state = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the smaller side but never under 2 px: a 120 px view gets 10,
        // and an 18 px view gets 2.
        float stroke = Math.max(size / 12f, 2f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius keeps one stroke width inside the edge so the round caps stay in bounds; a
        // 120 by 80 view gives size 80, stroke about 6.67 and r about 33.3.
        float r = size / 2f - stroke;
        paint.setStrokeWidth(stroke);
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        if (state == STATE_SUCCESS) {
            paint.setColor(Color.parseColor("#2E7D32"));
            canvas.drawCircle(cx, cy, r, paint);
            // Tick points are fractions of r around the centre, so the mark scales with the view.
            canvas.drawLine(cx - r * 0.5f, cy, cx - r * 0.1f, cy + r * 0.4f, paint);
            canvas.drawLine(cx - r * 0.1f, cy + r * 0.4f, cx + r * 0.5f, cy - r * 0.35f, paint);
        } else if (state == STATE_FAILURE) {
            paint.setColor(Color.parseColor("#C62828"));
            canvas.drawCircle(cx, cy, r, paint);
            canvas.drawLine(cx - r * 0.4f, cy - r * 0.4f, cx + r * 0.4f, cy + r * 0.4f, paint);
            canvas.drawLine(cx + r * 0.4f, cy - r * 0.4f, cx - r * 0.4f, cy + r * 0.4f, paint);
        } else {
            paint.setColor(Color.parseColor("#FB8C00"));
            // The start angle follows the clock, so each frame turns the arc a little further.
            float start = (SystemClock.uptimeMillis() / 3) % 360;
            // A 270 degree sweep leaves a quarter gap; the start moves one degree every 3 ms, so
            // one full turn takes 1080 ms.
            canvas.drawArc(arcBounds, start, 270, false, paint);
            // Asks for the next frame about 16 ms later; once state changes, the next onDraw takes
            // a result branch and no further frame is scheduled.
            postInvalidateDelayed(16);
        }
    }
}
