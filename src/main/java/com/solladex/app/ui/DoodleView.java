/*
 * Draws a mutable copy of a photo, scaled to fit and centred in the view, and paints finger
 * strokes into that copy rather than onto the screen. onSizeChanged builds the fit matrix and
 * onDraw shows the copy through it. onTouchEvent maps each touch back through the inverse matrix,
 * so strokes land in photo pixels; getBitmap returns the edited copy.
 */
package com.solladex.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** Shows a photo fitted into the view; a finger paints on the photo itself. */
public class DoodleView extends View {
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private float lastX, lastY;

    public DoodleView(Context context, Bitmap photo, int color, float size) {
        super(context);
        // Copying gives a mutable ARGB_8888 bitmap, so the Canvas below can draw into it while the
        // passed photo stays as it was.
        bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        paint.setColor(color);
        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The smaller ratio fits the whole photo: a 1000x500 photo in a 500x500 view scales by 0.5
        // and is shifted down by (500-250)/2=125.
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        viewCanvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the touch in the photo's pixels
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        canvas.drawLine(lastX, lastY, point[0], point[1], paint);
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
