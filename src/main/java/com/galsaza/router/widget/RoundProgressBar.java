/*
 * Draws a square ring gauge: a full circle in one color, plus an arc in a second color that sweeps
 * clockwise from the top through progress/max of a turn. start runs a ProgressTask that counts
 * from 0 to max on a background thread, sleeping interval ms after each step. Each value goes back
 * through setProgress on the UI thread, which redraws. setDuration, if called before start,
 * derives interval from a total time and can register the OnFinishListener. That listener is told
 * when the count ends, after progress returns to 0.
 */
package com.galsaza.router.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.galsaza.router.R;

public class RoundProgressBar extends View {

    private int roundColor;
    private int roundProgressColor;
    /**
     * Stroke width in pixels; onDraw insets the ring by half of it so the stroke stays inside the
     * view.
     */
    private float roundWidth;
    /**
     * Replaced in the constructor, where a missing roundMax attribute gives 100; it is the divisor
     * in onDraw and setDuration.
     */
    private int max = 360;
    private int progress;
    /**
     * Milliseconds slept after each step; 10 unless setDuration sets it.
     */
    private int interval = 10;
    private int style;
    /**
     * Task from the latest start, kept so cancel can stop it.
     */
    private ProgressTask task;

    private Paint paint = new Paint();
    private Paint paintColorFul = new Paint();

    private OnFinishListener listener;

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Values of the roundStyle attribute: STROKE draws an open arc, FILL a filled wedge.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // Missing attributes fall back to a red ring, a green arc and a 2 pixel stroke.
        roundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xffff0000);
        roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xff00ff00);
        roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 2);
        max = typedArray.getInteger(R.styleable.RoundProgressBar_roundMax, 100);
        style = typedArray.getInt(R.styleable.RoundProgressBar_roundStyle, STROKE);

        typedArray.recycle();
    }

    /**
     * Returns the offered size only in EXACTLY mode; AT_MOST and UNSPECIFIED both give 100 pixels,
     * so wrap_content yields a 100 pixel gauge even when less room is offered.
     */
    private int measure(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        int result = 100;
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return size;
        }
        return result;
    }

    private synchronized void setMax(Context context, int max) {
        listener = (OnFinishListener) context;
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }

        this.max = max;
    }

    /**
     * Negative values throw; values above max are cut to max, so 150 with max 100 stores 100.
     * postInvalidate queues the redraw on the UI thread, so this can run on the worker thread.
     */
    private synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * cancel(true) interrupts the sleeping worker; AsyncTask then calls onCancelled instead of
     * onPostExecute, so finish does not run, progress stays where it stopped and the listener is
     * not told.
     */
    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle is centred on half the width; onMeasure makes the view square, so the height
        // agrees. With width 200 and roundWidth 10, radius is 95.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);

        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        paintColorFul.setStrokeWidth(roundWidth);
        paintColorFul.setColor(roundProgressColor);
        paintColorFul.setAntiAlias(true);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        paintColorFul.setStyle(Paint.Style.STROKE);
        switch (style) {
            case STROKE:
            {
                paintColorFul.setStyle(Paint.Style.STROKE);
                // Integer arithmetic: progress 25 of max 100 gives 25*360/100 = 90 degrees, a
                // quarter ring starting at the top (-90).
                canvas.drawArc(oval, -90, progress * 360 / max, false, paintColorFul);
                break;
            }
            case FILL:
            {
                paintColorFul.setStyle(Paint.Style.FILL_AND_STROKE);
                // A zero sweep is skipped; with useCenter true, a nonzero sweep is drawn as a pie
                // wedge.
                if(progress !=0 )
                    canvas.drawArc(oval, -90, progress * 360 / max, true, paintColorFul);
                break;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height are each measured alone and the smaller is used for both, so the gauge
        // is always square.
        int min = Math.min(measure(widthMeasureSpec), measure(heightMeasureSpec));
        setMeasuredDimension(min, min);
    }

    /**
     * No invalidate here; the new color shows at the next redraw.
     */
    public void setCircleColor(int color) {
        roundColor = color;
    }

    public void setCircleProgressColor(int color) {
        roundProgressColor = color;
    }

    /**
     * Only a context that implements OnFinishListener becomes the listener. interval is
     * duration/max in whole ms: 3000 ms over max 100 gives 30 ms per step. A max of 0 makes the
     * division throw ArithmeticException.
     */
    public RoundProgressBar setDuration(Context context, int duration) {
        if (context instanceof OnFinishListener) {
            listener = (OnFinishListener) context;
        }
        interval = duration / max;
        return this;
    }

    /**
     * Each call makes a new task; the params are the start value 0 and the target max.
     */
    public void start() {
        task = new ProgressTask();
        task.execute(0, max, null);
    }

    class ProgressTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Runs on the background thread; an interrupt is only printed, and the loop then checks
         * isCancelled to decide whether to go on.
         */
        protected Integer countUp(Integer... params) {
            int p = params[0];
            int target = params[1];
            // Publishes every value from 1 to target, sleeping interval ms after each, until
            // cancelled.
            while (p < target && !isCancelled()) {
                p++;
                publishProgress(p);
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after countUp returns without a cancel; the ring is emptied before
         * the listener is called.
         */
        protected void finish(Integer result) {
            super.onPostExecute(result);
            setProgress(0);
            if (listener != null) {
                listener.onFinish();
            }
        }

        /**
         * Runs on the UI thread with each value from publishProgress; values above max are
         * dropped.
         */
        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            int p = values[0];
            if (p <= max) {
                setProgress(p);
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return countUp(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            finish(result);
        }

        /**
         * Clears the ring on the UI thread before the count begins, so a restart starts from
         * empty.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(0);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

    }

}
