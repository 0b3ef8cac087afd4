package com.solladex.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Overlay with a movable, resizable selection rectangle drawn over a video. */
public class FrameOverlayView extends View {

    private static final int NONE = -1;
    private static final int MOVE = 4;
    // corners: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left

    private final RectF frame = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint();
    private final float density;
    private int mode = NONE;
    private float lastX, lastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    /** Returns a copy of the selection in this view's pixels. */
    public Rect getFrameRect() {
        Rect r = new Rect();
        frame.round(r);
        return r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.set(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f);
        mode = NONE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, w, h, shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
        canvas.drawRect(frame, borderPaint);

        float len = 12 * density;
        float thick = 4 * density;
        drawCorner(canvas, frame.left, frame.top, 1, 1, len, thick);
        drawCorner(canvas, frame.right, frame.top, -1, 1, len, thick);
        drawCorner(canvas, frame.right, frame.bottom, -1, -1, len, thick);
        drawCorner(canvas, frame.left, frame.bottom, 1, -1, len, thick);
    }

    // draws an L-shaped handle pointing into the frame
    private void drawCorner(Canvas c, float x, float y, int dx, int dy, float len, float thick) {
        c.drawRect(Math.min(x, x + dx * len), Math.min(y, y + dy * thick),
                Math.max(x, x + dx * len), Math.max(y, y + dy * thick), handlePaint);
        c.drawRect(Math.min(x, x + dx * thick), Math.min(y, y + dy * len),
                Math.max(x, x + dx * thick), Math.max(y, y + dy * len), handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = hitTest(x, y);
                if (mode == NONE) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    moveBy(x - lastX, y - lastY);
                } else if (mode != NONE) {
                    dragCorner(mode, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return mode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int hitTest(float x, float y) {
        float touch = 24 * density;
        float[] cx = {frame.left, frame.right, frame.right, frame.left};
        float[] cy = {frame.top, frame.top, frame.bottom, frame.bottom};
        int best = NONE;
        float bestDist = touch;
        for (int i = 0; i < 4; i++) {
            float d = (float) Math.hypot(x - cx[i], y - cy[i]);
            if (d <= bestDist) {
                bestDist = d;
                best = i;
            }
        }
        if (best != NONE) {
            return best;
        }
        return frame.contains(x, y) ? MOVE : NONE;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(dx, getWidth() - frame.right));
        dy = Math.max(-frame.top, Math.min(dy, getHeight() - frame.bottom));
        frame.offset(dx, dy);
    }

    private void dragCorner(int corner, float x, float y) {
        float minW = Math.min(40 * density, getWidth());
        float minH = Math.min(40 * density, getHeight());
        if (corner == 0 || corner == 3) {
            frame.left = clamp(x, 0, frame.right - minW);
        } else {
            frame.right = clamp(x, frame.left + minW, getWidth());
        }
        if (corner == 0 || corner == 1) {
            frame.top = clamp(y, 0, frame.bottom - minH);
        } else {
            frame.bottom = clamp(y, frame.top + minH, getHeight());
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }
}
