package com.solladex.ui.custom.fontsliderbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solladex.app.R;

/** Horizontal slider with labelled ticks whose thumb snaps to the nearest tick. */
public class FontSliderBar extends View {

    /** Receives the tick index whenever the selection changes. */
    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar rangeBar, int index);
    }

    private int tickCount = 3;
    private float tickHeight;
    private int barColor = Color.GRAY;
    private int textColor = Color.BLACK;
    private float textPadding;
    private float textSize;
    private float thumbRadius;
    private int thumbColorNormal = Color.GRAY;
    private int thumbColorPressed = Color.DKGRAY;
    private boolean animation;
    private OnSliderBarChangeListener listener;
    private String[] labels = new String[0];

    private int currentIndex;
    private boolean pressed;
    private float thumbX;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickHeight = 10 * density;
        textPadding = 8 * density;
        textSize = 14 * density;
        thumbRadius = 10 * density;
        barPaint.setStrokeWidth(Math.max(1f, 1.5f * density));
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontSliderBar);
            try {
                int labelsRes = a.getResourceId(R.styleable.FontSliderBar_tickLabels, 0);
                if (labelsRes != 0) {
                    labels = getResources().getStringArray(labelsRes);
                }
            } finally {
                a.recycle();
            }
        }
    }

    public FontSliderBar setTickCount(int tickCount) {
        this.tickCount = Math.max(1, tickCount);
        currentIndex = Math.min(currentIndex, this.tickCount - 1);
        return this;
    }

    public FontSliderBar setTickHeight(float tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar setTextPadding(float textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    public FontSliderBar setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int color) {
        this.thumbColorNormal = color;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int color) {
        this.thumbColorPressed = color;
        return this;
    }

    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** Selects a tick; the listener hears about it if the index changes. */
    public FontSliderBar setThumbIndex(int index) {
        selectIndex(Math.max(0, Math.min(index, tickCount - 1)));
        invalidate();
        return this;
    }

    /** Kept for callers; the thumb always snaps without animating. */
    public FontSliderBar withAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    /** Applies the settings made through the setters. */
    public void applay() {
        requestLayout();
        invalidate();
    }

    private void selectIndex(int index) {
        if (index != currentIndex) {
            currentIndex = index;
            if (listener != null) {
                listener.onIndexChanged(this, index);
            }
        }
    }

    private void syncPaints() {
        barPaint.setColor(barColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    // horizontal inset of the first and last tick, so the thumb and labels fit
    private float sideInset() {
        float inset = thumbRadius;
        for (String label : labels) {
            if (label != null) {
                inset = Math.max(inset, textPaint.measureText(label) / 2f);
            }
        }
        return inset;
    }

    private float barLeft() {
        return getPaddingLeft() + sideInset();
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - sideInset();
    }

    private float tickX(int index) {
        if (tickCount < 2) {
            return (barLeft() + barRight()) / 2f;
        }
        return barLeft() + index * (barRight() - barLeft()) / (tickCount - 1);
    }

    private int nearestIndex(float x) {
        if (tickCount < 2 || barRight() <= barLeft()) {
            return 0;
        }
        float step = (barRight() - barLeft()) / (tickCount - 1);
        int index = Math.round((x - barLeft()) / step);
        return Math.max(0, Math.min(index, tickCount - 1));
    }

    private float textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    // half the height taken by the thumb or the ticks, whichever is taller
    private float halfTrack() {
        return Math.max(thumbRadius, tickHeight / 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        syncPaints();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        float content = halfTrack() * 2 + textPadding + textHeight();
        int desired = (int) Math.ceil(content) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        syncPaints();
        float content = halfTrack() * 2 + textPadding + textHeight();
        float free = getHeight() - getPaddingTop() - getPaddingBottom() - content;
        float barY = getPaddingTop() + Math.max(0f, free / 2f) + halfTrack();

        canvas.drawLine(barLeft(), barY, barRight(), barY, barPaint);
        float baseline = barY + halfTrack() + textPadding - textPaint.getFontMetrics().ascent;
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, barY - tickHeight / 2f, x, barY + tickHeight / 2f, barPaint);
            if (i < labels.length && labels[i] != null) {
                canvas.drawText(labels[i], x, baseline, textPaint);
            }
        }

        thumbPaint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        canvas.drawCircle(pressed ? thumbX : tickX(currentIndex), barY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = Math.max(barLeft(), Math.min(event.getX(), barRight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pressed = true;
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                selectIndex(nearestIndex(x));
                invalidate();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
