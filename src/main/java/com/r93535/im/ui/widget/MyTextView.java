/*
 * Justified TextView that replaces the framework's text drawing: onDraw takes line breaks from the
 * view's Layout and paints each line itself. Every line except the last and those ending in a
 * newline is stretched to the measured width by adding equal space after each character.
 * drawScaledText keeps a leading pair of ASCII or full-width spaces as an indent that is not
 * stretched.
 */
package com.r93535.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * Description: 两端对齐的TextView
 */
public class MyTextView extends AppCompatTextView {
    private int mViewWidth;
    private int mLineY;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        mViewWidth = getMeasuredWidth();
        String text = getText().toString();
        mLineY = 0;
        // The first baseline sits one text size below the top; each later baseline steps down by
        // textHeight.
        mLineY += getTextSize();
        Layout layout = getLayout();
        if (layout == null) {
            // No Layout exists before the first layout pass, so nothing is drawn until then.
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        // Follows the layout's line spacing: an ascent-to-descent of 40.3 px rounds up to 41, and
        // with a multiplier of 1.2 and nothing added gives 49 px per line.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {

            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            // 最后一行不需要进行两边对齐处理

            if (i < layout.getLineCount() - 1) {

                // A line ending in a newline closes its paragraph and is drawn at natural width.
                if (needScale(line)) {
                    drawScaledText(canvas, lineStart, line, width);

                } else {
                    canvas.drawText(line, 0, mLineY, paint);
                }
            } else {
                canvas.drawText(line, 0, mLineY, paint);
            }
            mLineY += textHeight;
        }
    }

    private void drawScaledText(Canvas canvas, int lineStart, String line, float lineWidth) {
        float x = 0;
        if (isFirstLineOfParagraph(lineStart, line)) {
            String blanks = "  ";
            canvas.drawText(blanks, x, mLineY, getPaint());
            x += StaticLayout.getDesiredWidth(blanks, getPaint());
            // The two spaces are already drawn as an indent, so they are dropped and take no part
            // in the spacing.
            line = line.substring(2);
        }

        int gapCount = line.length() - 1;
        int i = 0;
        // leading two full-width spaces are drawn without extra spacing
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String substring = line.substring(0, 2);
            float dw = StaticLayout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, x, mLineY, getPaint());
            x += dw;
            i = 2;
        }
        // Extra space shared among the gaps between characters: a view 300 px wide with an
        // 11-character line measuring 280 px gives 10 gaps of 2 px.
        float d = (mViewWidth - lineWidth) / gapCount;
        for (; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, mLineY, getPaint());
            x += cw + d;
        }
    }

    private boolean isFirstLineOfParagraph(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }
    private boolean needScale(String line) {
        if (line == null || line.length() == 0) {
            return false;
        } else {
            return line.charAt(line.length() - 1) != '\n';
        }
    }
}
