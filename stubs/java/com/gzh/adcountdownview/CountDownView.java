// Stand-in for AdCountDownView (com.github.GuoZhiHao9396:AdCountDownViewDemo): a round "跳过 N" skip
// button that counts down (3 s) with a main-thread Handler and reports start and finish.
package com.gzh.adcountdownview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a translucent round button, 48 dp by default, labelled 跳过 and a count, and counts from 3
 * down once a second on a main-thread Handler. start() resets the count and reports onStartCount,
 * the last tick reports onFinishCount, and stop() or detaching cancels the pending tick without
 * reporting.
 */
public class CountDownView extends View {

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    private static final int TOTAL_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CountDownTimerListener listener;
    private int remaining = TOTAL_SECONDS;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            invalidate();
            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onFinishCount();
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(0x99000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) the countdown from 3 seconds. */
    public void start() {
        handler.removeCallbacks(tick);
        remaining = TOTAL_SECONDS;
        invalidate();
        if (listener != null) {
            listener.onStartCount();
        }
        handler.postDelayed(tick, 1000);
    }

    /** Stops the countdown; the finish callback is not reported. */
    public void stop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), bgPaint);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("跳过 " + Math.max(remaining, 0), cx, baseline, textPaint);
    }
}
