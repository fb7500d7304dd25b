/*
 * Draws a vertical wheel of strings with the selected row at the centre, the others shrinking and
 * fading with distance, and turns vertical drags into a new selection. Each touch move goes to
 * scrollBy, which shifts moveOffset and moves selected by one whenever the offset passes half a
 * row, so the offset stays within half a row either way. On release, snap animates the offset back
 * to zero and only then reports the centred text. onDraw reads both selected and moveOffset to
 * place every row, so each change to either is followed by invalidate.
 */
package org.feezu.liuli.timeselector.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示一列文字，选中的一项大字显示在正中，离中间越远字越小越淡。
 * 上下拖动滚动；松手后停到最近的一项，再把它报给 onSelectListener。
 * 不循环：第一项和最后一项是两端。setData 保留传入的列表本身，列表之后的改动在下次绘制时生效。
 */
public class PickerView extends View {
    /** 中间一项上下各能看到的行数 */
    private static final float VISIBLE_ROWS_EACH_SIDE = 2.5f;
    /**
     * Milliseconds the snap animation takes to bring the offset back to zero.
     */
    private static final long SNAP_DURATION = 200;
    private static final int DEFAULT_WIDTH_DP = 60;
    private static final int DEFAULT_HEIGHT_DP = 180;
    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private static final int NORMAL_COLOR = 0xFF666666;

    private List<String> data = new ArrayList<String>();
    /**
     * Index into data of the row drawn at the centre when moveOffset is zero.
     */
    private int selected;
    /** 整列相对于“选中项正好居中”的竖直偏移，向下为正 */
    private float moveOffset;
    /**
     * Y of the previous touch event, so each move scrolls by the change since the last event
     * rather than since the press.
     */
    private float lastY;
    /** 拖动过、还没停稳报出结果 */
    private boolean pendingReport;
    /**
     * The running snap, or null; stopSnap cancels it before a new drag, a selection or another
     * snap, so two animations do not write moveOffset at once.
     */
    private ValueAnimator snapAnimator;
    private onSelectListener selectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Keeps the caller's list itself and starts again at the first row with no offset; the
     * listener is not called.
     */
    public void setData(List<String> data) {
        this.data = data;
        selected = 0;
        moveOffset = 0;
        invalidate();
    }

    /** 选中第 index 项（不通知监听器） */
    public void setSelected(int index) {
        stopSnap();
        pendingReport = false;
        selected = index;
        moveOffset = 0;
        invalidate();
    }

    /** 选中文字为 text 的一项（不通知监听器）；没有这一项时不变 */
    public void setSelectedByStr(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            setSelected(index);
        }
    }

    private float rowHeight() {
        // With 2.5 rows visible on each side the height holds five rows, so a 180 px tall view
        // gives 36 px rows.
        return getHeight() / (2 * VISIBLE_ROWS_EACH_SIDE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 60 by 180 dp, which resolveSize keeps unless the parent gives an exact size or
        // a smaller limit; at density 2 that is 120 by 360 px.
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        if (size == 0) {
            return;
        }
        // 外面改短了列表（如换月后天数变少）时，选中项落在最后一项
        if (selected > size - 1) {
            selected = size - 1;
        }
        float row = rowHeight();
        // At the centre, text fills three quarters of a row; at the edges it shrinks to 45% of
        // that size.
        float maxTextSize = row * 0.75f;
        float minTextSize = maxTextSize * 0.45f;
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Paints ceil(2.5) + 1 = 4 rows each way from the selected one, clamped to the list, so a
        // row scrolled partly in from beyond the visible 2.5 is still drawn.
        int reach = (int) Math.ceil(VISIBLE_ROWS_EACH_SIDE) + 1;
        for (int i = Math.max(0, selected - reach); i <= Math.min(size - 1, selected + reach); i++) {
            // Row i sits (i - selected) rows from the centre, shifted by the drag offset.
            float y = centerY + moveOffset + (i - selected) * row;
            float distance = Math.abs(y - centerY) / row;
            // Scale falls with the square of the distance over 3 rows: 1 at the centre, 1 - 0.5² =
            // 0.75 at 1.5 rows, and 0 at 3 rows or more.
            float scale = Math.max(0f, 1f - (distance / (VISIBLE_ROWS_EACH_SIDE + 0.5f)) * (distance / (VISIBLE_ROWS_EACH_SIDE + 0.5f)));
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            paint.setColor(distance < 0.5f ? SELECTED_COLOR : NORMAL_COLOR);
            // Alpha runs from 40 at scale 0 to 255 at scale 1; it comes after setColor because
            // setColor also replaces the alpha.
            paint.setAlpha((int) (40 + 215 * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting half their sum centres the
            // glyphs on y rather than standing them on it.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(data.get(i), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty list leaves the gesture to the views beneath.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSnap();
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag once it starts
                    // here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // Only a real movement marks the wheel as dragged, so a tap with no move neither
                // snaps nor reports.
                if (dy != 0) {
                    pendingReport = true;
                    scrollBy(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pendingReport) {
                    snap();
                }
                return true;
            default:
                return true;
        }
    }

    /** 按手指移动的距离滚动，越过半行就换选中项；两端最多拖出半行 */
    private void scrollBy(float dy) {
        float row = rowHeight();
        moveOffset += dy;
        // Dragging down more than half a row centres the previous item, and the offset is rebased
        // by a whole row so the text does not jump: with 36 px rows an offset of 50 becomes 14 and
        // selected drops by one.
        while (moveOffset > row / 2 && selected > 0) {
            selected--;
            moveOffset -= row;
        }
        while (moveOffset < -row / 2 && selected < data.size() - 1) {
            selected++;
            moveOffset += row;
        }
        // At the first or last item the loops stop, so this clamp keeps that end from being pulled
        // more than half a row away.
        moveOffset = Math.max(-row / 2, Math.min(row / 2, moveOffset));
        invalidate();
    }

    /** 把偏移动画归零，停稳后通知监听器 */
    private void snap() {
        stopSnap();
        // scrollBy has already moved selected, so this only eases the leftover offset of at most
        // half a row back to zero.
        snapAnimator = ValueAnimator.ofFloat(moveOffset, 0f);
        snapAnimator.setDuration(SNAP_DURATION);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            // An Android animator's cancel calls onAnimationCancel and then onAnimationEnd, so
            // this flag keeps a cancelled snap from resetting the offset or reporting.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                moveOffset = 0;
                pendingReport = false;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(data.get(selected));
                }
            }
        });
        snapAnimator.start();
    }

    /**
     * Does nothing when no snap is running.
     */
    private void stopSnap() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
            snapAnimator = null;
        }
    }
}
