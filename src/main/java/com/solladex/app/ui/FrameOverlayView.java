/*
 * Keeps a selection rectangle in view pixels that starts as the middle half of the view, dims
 * everything outside it, and outlines it with a circle at each corner. A touch down near a corner
 * resizes from that corner, one inside the frame drags the whole frame, and one elsewhere is not
 * consumed. Move events then apply the chosen mode until the gesture ends. getFrameRect rounds the
 * current frame to whole pixels.
 */
package com.solladex.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Overlay with a movable, corner-resizable selection rectangle drawn over a video. */
public class FrameOverlayView extends View {

    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Touch radius around a corner, 24dp in pixels; the outline width, the corner circles and the
     * smallest frame side (twice this) all derive from it.
     */
    private final float reach = 24 * getResources().getDisplayMetrics().density;
    // -1 none, 4 move, else corner bits: 1 right, 2 bottom
    private int mode = -1;
    private float lastX, lastY;

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(reach / 12);
    }

    /** The selection, in this view's pixels. */
    public Rect getFrameRect() {
        Rect r = new Rect();
        frame.round(r);
        return r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        frame.set(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f);
    }

    /**
     * Corner indices 0 to 3 use bit 1 for the right edge and bit 2 for the bottom edge, so 3 is
     * the bottom-right corner.
     */
    private float cornerX(int corner) { return (corner & 1) == 0 ? frame.left : frame.right; }

    private float cornerY(int corner) { return (corner & 2) == 0 ? frame.top : frame.bottom; }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(frame, paint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(cornerX(i), cornerY(i), reach / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY(), min = 2 * reach;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The nearest corner is chosen by which side of the centre the touch falls on, then
            // kept only if it is within reach; a touch 30 pixels away with reach 24 becomes a move
            // inside the frame, or none outside it.
            mode = (x > frame.centerX() ? 1 : 0) + (y > frame.centerY() ? 2 : 0);
            if (Math.hypot(x - cornerX(mode), y - cornerY(mode)) > reach) {
                mode = frame.contains(x, y) ? 4 : -1;
            }
        } else if (action != MotionEvent.ACTION_MOVE) {
            mode = -1;
        } else if (mode == 4) {
            // The offset is clamped so the frame never leaves the view: dragging 50 pixels right
            // when 20 remain to the right edge moves it 20.
            frame.offset(clamp(x - lastX, -frame.left, getWidth() - frame.right), clamp(y - lastY, -frame.top, getHeight() - frame.bottom));
        } else if (mode >= 0) {
            if ((mode & 1) == 0) {
                // Each edge stops at the view border and at least min from the opposite edge, so
                // the frame cannot shrink below 2*reach or turn inside out.
                frame.left = clamp(x, 0, frame.right - min);
            } else {
                frame.right = clamp(x, frame.left + min, getWidth());
            }
            if ((mode & 2) == 0) {
                frame.top = clamp(y, 0, frame.bottom - min);
            } else {
                frame.bottom = clamp(y, frame.top + min, getHeight());
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Returning false for a down outside the frame and away from the corners leaves the rest
        // of that gesture to other views.
        return mode >= 0;
    }

    private static float clamp(float value, float min, float max) { return Math.max(min, Math.min(value, max)); }
}
