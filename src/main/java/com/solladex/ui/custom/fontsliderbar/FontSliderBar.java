/*
 * A custom view that draws a horizontal bar with evenly spaced ticks, a text label under each tick
 * and a round thumb. The labels come from the tickLabels XML attribute. The chained setters set
 * size and colours, and applay re-measures and redraws. While a finger is down, the thumb follows
 * it between the end ticks. On release it snaps to the nearest tick through setThumbIndex, which
 * tells the listener when the index changes.
 */
package com.solladex.ui.custom.fontsliderbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solladex.app.R;

/** Horizontal slider with labelled ticks whose thumb snaps to the nearest tick. */
public class FontSliderBar extends View {

    /** Hears of index changes. */
    public interface OnSliderBarChangeListener {
        /**
         * Gets the new index, already clamped to the tick range.
         */
        void onIndexChanged(FontSliderBar rangeBar, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence[] labels;
    private int tickCount, index, barColor, textColor, thumbColorNormal, thumbColorPressed;
    private float tickHeight, textPadding, thumbRadius, thumbX;
    private boolean pressed;
    private OnSliderBarChangeListener listener;

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontSliderBar);
        labels = a.getTextArray(R.styleable.FontSliderBar_tickLabels);
        a.recycle();
        // setTickCount can change this later, but onDraw reads one label per tick, so the count
        // must not exceed the number of labels.
        tickCount = labels.length;
        paint.setStrokeWidth(3);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public FontSliderBar setTickCount(int count) { tickCount = count; return this; }
    public FontSliderBar setTickHeight(float height) { tickHeight = height; return this; }
    public FontSliderBar setBarColor(int color) { barColor = color; return this; }
    public FontSliderBar setTextColor(int color) { textColor = color; return this; }
    public FontSliderBar setTextPadding(float padding) { textPadding = padding; return this; }
    public FontSliderBar setTextSize(float size) { paint.setTextSize(size); return this; }
    public FontSliderBar setThumbRadius(float radius) { thumbRadius = radius; return this; }
    public FontSliderBar setThumbColorNormal(int color) { thumbColorNormal = color; return this; }
    public FontSliderBar setThumbColorPressed(int color) { thumbColorPressed = color; return this; }
    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener l) { listener = l; return this; }
    public FontSliderBar withAnimation(boolean animation) { return this; }
    public void applay() { requestLayout(); invalidate(); }

    /**
     * Clamps to the range 0 to tickCount-1, so 7 with 4 ticks becomes 3. The listener fires only
     * on a real change and runs before index is updated.
     */
    public FontSliderBar setThumbIndex(int i) {
        i = Math.max(0, Math.min(i, tickCount - 1));
        if (i != index && listener != null) {
            listener.onIndexChanged(this, i);
        }
        index = i;
        invalidate();
        return this;
    }

    /**
     * Keeps a margin of padding, thumb radius and text size at each end and spreads the ticks over
     * the rest. With width 400, no padding, radius 10 and text size 30, the margin is 40, and 4
     * ticks sit at 40, 146.7, 253.3 and 360. At least two ticks are needed because of the division
     * by tickCount-1.
     */
    private float tickX(int i) {
        float inset = getPaddingLeft() + thumbRadius + paint.getTextSize();
        return inset + i * (getWidth() - 2 * inset) / (tickCount - 1);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The height fits the thumb and the top padding above and below the bar line, plus the
        // label's gap and line height; the width is whatever the parent allows.
        int height = (int) (2 * (thumbRadius + getPaddingTop()) + textPadding + paint.getFontSpacing());
        setMeasuredDimension(getDefaultSize(0, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // y is the bar's centre line, one thumb radius below the top padding; each tick reaches h
        // above and below it.
        float y = getPaddingTop() + thumbRadius, h = tickHeight / 2;
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            paint.setColor(barColor);
            canvas.drawLine(x, y - h, x, y + h, paint);
            if (i > 0) {
                canvas.drawLine(tickX(i - 1), y, x, y, paint);
            }
            paint.setColor(textColor);
            // The label's baseline sits below the thumb's lower edge by textPadding plus the text
            // size.
            canvas.drawText(labels[i].toString(), x, y + thumbRadius + textPadding + paint.getTextSize(), paint);
        }
        paint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        // During a drag the thumb follows the finger; otherwise it sits on the tick of the current
        // index.
        canvas.drawCircle(pressed ? thumbX : tickX(index), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The finger's x is clamped to the first and last tick, so the thumb never leaves the bar.
        thumbX = Math.max(tickX(0), Math.min(event.getX(), tickX(tickCount - 1)));
        pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (!pressed) {
            // Any action other than down or move, such as up or cancel, snaps to the nearest tick.
            // In the example above, x=200 gives (200-40)/106.7=1.5, which rounds to index 2.
            setThumbIndex(Math.round((thumbX - tickX(0)) / (tickX(1) - tickX(0))));
        }
        invalidate();
        // Returning true claims the gesture, so this view keeps getting the move and up events.
        return true;
    }
}
