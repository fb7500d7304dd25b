/*
 * Draws one nested ring per Model: a background track of the configured sweep angle, a coloured
 * progress arc over it, and a dot with two text labels at the top of the ring. setModels stores
 * the list and starts one ValueAnimator per entry. Each animator raises its model's progress from
 * 0 to the model's target and asks for a redraw, and onDraw reads every model's current progress.
 * Ring sizes come from the styled attributes read in init, and horizontal centring uses the width
 * cached in onMeasure. Progress runs on a 0 to 100 scale.
 */
package com.r93535.im.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.r93535.im.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ProgressView extends View
{
    /**
     * Progress that covers the whole sweep: 100 fills the full angle and 50 fills half of it.
     */
    private final static float MAX_PROGRESS = 100f;

    private final static float MIN_PROGRESS = 0f;

    private Paint bgPaint = new Paint();

    private Paint circlePaint = new Paint();

    private Paint pathPaint = new Paint();

    private Paint textPaint = new Paint();

    /**
     * Outer diameter in pixels of the outermost ring. onAttachedToWindow also uses it as the
     * view's height.
     */
    private float diam;
    
    /**
     * Per-ring inset: ring i shrinks by margin*i on every side, so each ring nests inside the one
     * before it.
     */
    private float margin;

    /**
     * Base size: both arcs are drawn at half this width, and the dots use a radius of a quarter of
     * it.
     */
    private float strokeWidth;

    private float textSize;

    /**
     * Full sweep of the track in degrees, 360 by default; each progress arc is this angle scaled
     * by progress/100.
     */
    private int angle;

    private List<Model> models = new ArrayList<>();
    
    /**
     * Cached by onMeasure and used in onDraw to centre the rings horizontally.
     */
    private int measuredWidth;

    public ProgressView(Context context)
    {
        super(context);
        init(context, null);
    }
    
    public ProgressView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }
    
    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the size attributes, each with a dp default converted by dip2px (a 200 dp diameter at
     * density 2 gives 400 px), then configures the four paints. onDraw overwrites the paint
     * colours set here for each model.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
    
        diam = typedArray.getDimension(R.styleable.ProgressView_pv_diam, dip2px(200));
        strokeWidth = typedArray.getDimension(R.styleable.ProgressView_pv_strokeWidth, dip2px(20));
        margin = typedArray.getDimension(R.styleable.ProgressView_pv_margin, dip2px(20));
        textSize = typedArray.getDimension(R.styleable.ProgressView_pv_textSize, dip2px(12));
        angle = typedArray.getInteger(R.styleable.ProgressView_pv_angle, 360);
    
        // Recycled once every value has been read; the TypedArray must not be read after this.
        typedArray.recycle();
    
    
        bgPaint.setColor(getResources().getColor(android.R.color.holo_red_dark));
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setDither(true);
        // Both arc paints use half the configured stroke width.
        bgPaint.setStrokeWidth(strokeWidth/2);
    
        circlePaint.setColor(getResources().getColor(android.R.color.holo_red_dark));
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setDither(true);
    
    
        pathPaint.setColor(getResources().getColor(android.R.color.darker_gray));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setDither(true);
        pathPaint.setStrokeWidth(strokeWidth/2);
    
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
        measuredWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
    
        // First pass finds the widest numeric label, so that every title in the second pass starts
        // at the same x and the titles line up in a column.
        float maxTextWidth = 0;
        for(int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float textWidth = textPaint.measureText(model.getNumsTitle());
            if(maxTextWidth < textWidth) {
                maxTextWidth = textWidth;
            }
        }
        for(int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            // With margin 40 px, ring 2 is inset 80 px on each side.
            float marginDiam = margin * i;
            // Left edge of a diam-wide square centred in the view: width 1080 and diam 400 give
            // 540 - 200 = 340.
            float offsetLeft = measuredWidth/2 - diam / 2;
            // Left and top are inset by half strokeWidth, right and bottom by a quarter of it,
            // each plus the ring inset. The arc stroke itself is half strokeWidth wide.
            final RectF oval = new RectF(strokeWidth/2 + offsetLeft + marginDiam, 0 + strokeWidth/2 + marginDiam, diam + offsetLeft - strokeWidth/4 - marginDiam, diam - strokeWidth/4 - marginDiam);
    
            bgPaint.setColor(getResources().getColor(model.getBgColor()));
            // The arc starts at -90 degrees, which is 12 o'clock. The negative sweep runs
            // counter-clockwise for the full angle.
            canvas.drawArc(oval, -90, -angle, false, bgPaint);
    
            pathPaint.setColor(getResources().getColor(model.getColor()));
            // Same start and direction as the track. Progress 25 with angle 360 gives a sweep of
            // -90 degrees, a quarter turn.
            canvas.drawArc(oval, -90, -model.getProgress()/MAX_PROGRESS*angle, false, pathPaint);
    
    
            // The dot sits right of the horizontal centre by half the stroke plus 10 dp. Its y is
            // this ring's top edge, so the dots and labels stack downward, one row per ring.
            float seminalXY = offsetLeft + diam / 2 + strokeWidth/2 + dip2px(10);
            circlePaint.setColor(getResources().getColor(model.getColor()));
            canvas.drawCircle(seminalXY, 0 + strokeWidth/2 + marginDiam, strokeWidth/4, circlePaint);
    
            textPaint.setColor(getResources().getColor(model.getColor()));
            textPaint.setFakeBoldText(true);
            // The numeric label is drawn in the model's colour, with its baseline half a text size
            // below the dot's y.
            canvas.drawText(model.mNumsTitle, seminalXY + strokeWidth/4 + dip2px(10), 0 + strokeWidth/2 + textPaint.getTextSize()/2 + marginDiam, textPaint);
            float letterSpacing = textPaint.getLetterSpacing();
            // The title's x offset is the widest numeric label from the first pass plus the
            // paint's letter-spacing value.
            float startDrawTitle = maxTextWidth + letterSpacing;
            // Titles are drawn black and not bold. The bold flag is set again for the next ring's
            // numeric label on the next iteration.
            textPaint.setColor(Color.BLACK);
            textPaint.setFakeBoldText(false);
            canvas.drawText(model.mTitle, seminalXY + strokeWidth/4 + dip2px(20) + startDrawTitle, 0 + strokeWidth/2 + textPaint.getTextSize()/2 + marginDiam, textPaint);
        }
        
        
        canvas.restore();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Sets the height to the outer diameter, replacing the layout's height. It changes the
        // existing LayoutParams object in place and does not call setLayoutParams.
        layoutParams.height = (int) diam;
    }

    /**
     * Keeps the given list object itself, so later changes to it are seen by onDraw. It then
     * starts one animation per model, all running at once. Each model keeps its previous progress
     * until its animator's first update.
     */
    public void setModels(List<Model> models)
    {
        this.models = models;
        //启动动画
        for(int i = 0; i < models.size(); i++) {
            animateProgress(i);
        }
    }
    
    /**
     * Converts dp to pixels, rounding half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int dip2px(int dpValue)
    {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Animates one model's progress from 0 to its target mLastProgress over 3000 ms with
     * ease-in-out timing. Each frame truncates the value to two decimals, so 42.378 becomes 42.37.
     * It then stores the value through setProgress, which caps it at the target, and posts a
     * redraw. The index is captured, so it must stay valid in models for the animator's whole run.
     */
    public void animateProgress(final int currentAnimatePosition)
    {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, models.get(currentAnimatePosition).mLastProgress);
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float progress = (Float) animation.getAnimatedValue();
                BigDecimal bigDecimal = new BigDecimal((Float) animation.getAnimatedValue());
                progress = bigDecimal.setScale(2, RoundingMode.DOWN).floatValue();
                models.get(currentAnimatePosition).setProgress(progress);
                // postInvalidate may be called from any thread. Every frame of every model's
                // animator redraws all rings.
                postInvalidate();
            }
        });

        valueAnimator.start();

    }

    /**
     * Data for one ring: title, numeric label, target progress, animated current progress and
     * colour resource IDs. onDraw resolves the colours through getResources().getColor, so they
     * must be resource IDs, not ARGB values.
     */
    public static class Model
    {
        private String mTitle;
        
        /**
         * Empty by default, so measureText and drawText in onDraw always receive a string when a
         * constructor without numsTitle is used.
         */
        private String mNumsTitle = "";

        private float mProgress;

        // Colour resources for a model built without one: a grey ring, a red progress.
        private int mColor = android.R.color.holo_red_dark;
        
        private int mBgColor = android.R.color.darker_gray;

        private SweepGradient mSweepGradient;

        private final RectF mBounds = new RectF();

        private final Rect mTextBounds = new Rect();

        private final RectF mRightTextBounds = new RectF();

        /**
         * Target set by the constructors. The animation ends at this value, and setProgress never
         * stores more than it.
         */
        private float mLastProgress;
    
        public Model(String title, float lastProgress, int bgColor) {
            setTitle(title);
            mLastProgress = lastProgress;
            setBgColor(bgColor);
        }
    
        public Model(String title, float lastProgress, int bgColor, int color) {
            setTitle(title);
            mLastProgress = lastProgress;
            setColor(color);
            setBgColor(bgColor);
        }
    
    
        /**
         * Only the first array entry is used, as the progress colour.
         */
        public Model(String title, float lastProgress, int bgColor, int[] color) {
            setTitle(title);
            mLastProgress = lastProgress;
            setBgColor(bgColor);
            setColor(color[0]);
        }
    
        public Model(String title, float lastProgress, int[] color) {
            setTitle(title);
            mLastProgress = lastProgress;
            setColor(color[0]);
        }
    
    
        public Model(String title, String numsTitle, float lastProgress, int bgColor, int color) {
            setTitle(title);
            setNumsTitle(numsTitle);
            mLastProgress  = lastProgress;
            setColor(color);
            setBgColor(bgColor);
        }
        
        public String getTitle()
        {
            return mTitle;
        }
        
        public void setTitle(String title)
        {
            mTitle = title;
        }
    
        public String getNumsTitle()
        {
            return mNumsTitle;
        }
    
        public void setNumsTitle(String numsTitle)
        {
            mNumsTitle = numsTitle;
        }
    
        public float getProgress()
        {
            return mProgress;
        }

        public void setProgress(@FloatRange(from = MIN_PROGRESS, to = MAX_PROGRESS) float progress)
        {
            // Caps from above only, at the target: with target 60, setProgress(75) stores 60,
            // while setProgress(-5) stores -5.
            mProgress = Math.min(progress, mLastProgress);
        }

        public int getColor()
        {
            return mColor;
        }

        public void setColor(int color)
        {
            mColor = color;
        }
    
        public int getBgColor()
        {
            return mBgColor;
        }
    
        public void setBgColor(int mBgColor)
        {
            this.mBgColor = mBgColor;
        }
    }
}
