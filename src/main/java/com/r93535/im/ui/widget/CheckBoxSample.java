/*
 * Draws a circular check box on a canvas, with no image resources. The checked flag is changed
 * only through setChecked; toggle and performClick call it, and setChecked redraws and tells the
 * listener. onMeasure asks for a square of 20dp plus padding, and onDraw scales everything from
 * the smaller side of the content area.
 */
package com.r93535.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.r93535.im.R;
import com.r93535.im.util.UIUtils;

/**
 * 自绘的勾选框：未选中是灰色圆框，选中是蓝色实心圆加白色对勾。
 * 可点击时点一下切换状态；setClickable(false) 后由外层（如列表行）调用 setChecked 控制。
 */
public class CheckBoxSample extends View {
    /**
     * The default diameter in dp. onMeasure converts it to pixels and adds padding before the
     * parent's constraints apply.
     */
    private static final int DEFAULT_SIZE_DP = 20;

    private boolean checked;
    private OnCheckedChangedListener onCheckedChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final RectF oval = new RectF();

    public CheckBoxSample(Context context) {
        this(context, null);
    }

    public CheckBoxSample(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxSample(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public interface OnCheckedChangedListener {
        void onChecked(boolean isChecked);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * 状态改变时重绘并通知监听器；与当前状态相同时什么也不做。
     */
    public void setChecked(boolean checked) {
        // Because of this early return, calling setChecked(true) twice redraws and notifies the
        // listener only once.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onChecked(checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // The state is toggled before super.performClick, so any OnClickListener already sees the
        // new value.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = UIUtils.dip2px(DEFAULT_SIZE_DP);
        // resolveSize keeps the 20dp-plus-padding request unless the parent fixes the size or caps
        // it lower.
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Using the smaller side keeps the circle round and centred on the longer axis.
        float d = Math.min(w, h);
        if (d <= 0) {
            return;
        }
        // The stroke is one twelfth of the diameter. For d = 60px the stroke is 5px, and the oval
        // is inset 2.5px on each side so the stroke stays inside the box.
        float stroke = d / 12f;
        float left = getPaddingLeft() + (w - d) / 2f;
        float top = getPaddingTop() + (h - d) / 2f;
        oval.set(left + stroke / 2, top + stroke / 2, left + d - stroke / 2, top + d - stroke / 2);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.widget_check_on));
            canvas.drawOval(oval, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The tick is drawn 1.5 times thicker than the ring stroke, with round caps and joins
            // so its ends and corner look soft.
            paint.setStrokeWidth(stroke * 1.5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(getResources().getColor(R.color.widget_check_tick));
            tickPath.reset();
            // The tick's three points are fractions of d measured from the circle's top-left, so
            // the tick scales with any size.
            tickPath.moveTo(left + d * 0.27f, top + d * 0.52f);
            tickPath.lineTo(left + d * 0.44f, top + d * 0.68f);
            tickPath.lineTo(left + d * 0.74f, top + d * 0.36f);
            canvas.drawPath(tickPath, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(getResources().getColor(R.color.widget_check_off));
            canvas.drawOval(oval, paint);
        }
    }
}
