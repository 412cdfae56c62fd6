/*
 * Draws a horizontal strip of coloured bars whose widths are percentages of the view width, with
 * vertical line segments over them, and can animate those segments sliding apart until none is
 * visible. setData builds the bars; onMeasure or setData then calls layoutBars, which places the
 * bars end to end and, on the first layout only, creates the segments and sorts them. onDraw
 * paints the bars and, when the noclean flag is set, either draws the segments as they are or runs
 * one step of the clean animation. The clean animation loops by calling invalidate from onDraw
 * until drawLines finds nothing left on screen, then notifies the listener. The segment list, the
 * laidOut and initialized flags and the cleaning flag are the state these steps share.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.easy.analysis.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PercentageLineView extends View {
    private List<Bar> bars;

    /**
     * percent is on a 0–100 scale; barWidth and left are pixel values filled in by layoutBars.
     */
    private class Bar {
        public float percent;
        public Paint paint;
        public float barWidth;
        public float left;
    }

    private List<Segment> lines;

    /**
     * position is the segment's left edge in pixels from the view's left edge, width its pixel
     * width, and offset the horizontal shift built up by animateLines.
     */
    class Segment {
        public float position;
        public float width;
        public float offset = 0;

        private Segment() {}
    }

    // 线条的颜色
    public int lineColor = Color.BLACK;

    /**
     * Set on the first layoutBars call, so segments are created once per view; later relayouts
     * after a width change or new data keep the existing segments.
     */
    private boolean initialized = false;

    /**
     * Field initializers run after the View constructor has stored the context, so dpToPx can read
     * the display density here.
     */
    private int thinWidth = dpToPx(1);  // 细线宽度
    private int mediumWidth = dpToPx(4);
    private int thickWidth = dpToPx(6);         // 宽的线条

    private int viewHeight;
    private int viewWidth;
    private boolean laidOut = false;
    private boolean cleaning = false;
    private float totalPercent = 0;     // 各个bar百分比之和
    private float cornerRadius = dpToPx(3);
    /**
     * When false, no segments are created at layout and startClean does nothing.
     */
    private boolean drawnLine = true;

    private OnCleanFinishListener cleanFinishListener;

    /**
     * createLinesForBar multiplies these by the bar width in dp and swaps the results, so a bar
     * gets between width/15 and width/8 random segments.
     */
    private float minLineRatio = 1 / 15f; // 最多线条，占bar宽度的比例
    private float maxLineRatio = 1 / 8f; // 最少线条，占bar宽度的比例

    /**
     * getLineWidth compares one Math.random() draw against running sums of these: up to 0.6 is
     * thin, up to 0.66 medium, up to 0.68 thick, and anything higher yields width 0, which callers
     * skip.
     */
    private double thinChance = 0.6;
    private double mediumChance = 0.06;
    private double thickChance = 0.02;

    /**
     * Zero or less means segments are made per bar; a positive value means this many random
     * attempts spread over the whole filled width.
     */
    private int maxLineNumber = 0;

    public interface OnCleanFinishListener {
        public void onCleanFinished();
    }

    public PercentageLineView(Context context) {
        super(context);
        init();
    }

    public PercentageLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PercentageLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PercentageLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 设置清除动画结束时的监听器
     */
    public void setCleanAnimationFinishListener(OnCleanFinishListener listener) {
        cleanFinishListener = listener;
    }

    private void init() {
        lines = new ArrayList<>();
    }

    /**
     * 开始清理
     */
    public void startClean() {
        // With no segments created there is nothing to animate, so the cleaning state is not
        // entered.
        if (!drawnLine) {
            return;
        }

        cleaning = true;
        invalidate();
    }

    /**
     * 随机减少line数量
     *
     * @param percent 要移除的线条比例
     */
    public void removeRandomLines(float percent) {
        if (percent == 1.0f) {
            lines.clear();
            invalidate();
            return;
        }
        // Truncates, and each removal picks from the list's current size; e.g. 10 segments at 0.35
        // removes 3 random entries.
        int removeCount = (int) (lines.size() * percent);

        for (int a = 0; a < removeCount; a++) {
            int limit = lines.size();
            int position = new Random().nextInt(limit);
            if (position < limit) {
                lines.remove(position);
            }
        }
        invalidate();
    }

    /**
     * 是否要画线
     */
    public void setDrawnLine(boolean drawnLine) {
        this.drawnLine = drawnLine;
    }

    /**
     * 设置显示的最大线条数
     */
    public void setMaxLineNumber(int maxLineNumber) {
        this.maxLineNumber = maxLineNumber;
    }

    /**
     * 设置动画数据
     * data是各个状态bar所占的百分比
     *
     * @param percentArray 各个状态占的百分比
     * @param colorArray   各个状态的颜色
     */
    public void setData(List<Float> percentArray, List<Integer> colorArray) {
        int percentSize = percentArray.size();

        if (bars == null) {
            bars = new ArrayList<>();
        }

        bars.clear();
        totalPercent = 0;

        for (int i = 0; i < percentSize; i++) {
            Bar bar = new Bar();
            bar.percent = percentArray.get(i);
            totalPercent += percentArray.get(i);

            Paint paint = new Paint();
            // Colours repeat by index modulo the colour count; with 5 percents and 3 colours, bar
            // 3 takes colour 0 and bar 4 colour 1.
            paint.setColor(colorArray.get(i % colorArray.size()));
            bar.paint = paint;

            bars.add(bar);
        }

        // Clearing laidOut makes layoutBars recompute bar widths; it runs now only if a width is
        // already known, otherwise the next onMeasure does it.
        laidOut = false;
        if (viewWidth != 0) {
            layoutBars(bars, viewWidth);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int oldWidth = viewWidth;
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A changed width forces layoutBars to recompute pixel widths from the stored percentages.
        if (viewWidth != oldWidth) {
            laidOut = false;
        }
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Once bars are laid out, this returns at once unless the width has changed. A zero width
        // is not laid out.
        if (bars != null && viewWidth != 0) {
            layoutBars(bars, viewWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars != null) {
            drawBars(canvas, bars);
            // Segments are drawn only when the noclean flag is set; the bars are drawn either way.
            if (nocleanFlag) {
                if (cleaning) {
                    animateLines(canvas, lines);
                } else {
                    drawLines(canvas, lines);
                }
            }
        }
    }

    private void layoutBars(List<Bar> bars, int width) {
        // Returns early until setData or a width change clears laidOut.
        if (laidOut) {
            return;
        }

        laidOut = true;
        boolean firstLayout = false;

        if (!initialized) {
            initialized = true;
            firstLayout = true;
        }

        // 当maxLineNumber大于0时，画maxLineNumber根线
        boolean normalway = false;
        if (maxLineNumber <= 0) {
            normalway = true;
        }

        float maxLeft = 0;

        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            // Bars are placed end to end from the left: with width 1000 and percents 30 and 50,
            // bar 0 spans 0–300 and bar 1 spans 300–800, leaving maxLeft at 800.
            bar.barWidth = bar.percent / 100 * width;
            maxLeft += bar.barWidth;

            int prev = i - 1;
            if (prev >= 0 && prev < bars.size()) {
                Bar prevBar = bars.get(prev);
                bar.left = prevBar.left + prevBar.barWidth;
            } else {
                bar.left = 0;
            }

            if (normalway) {
                // 目前只有大于3dp才会产生纵线
                if (drawnLine && firstLayout && bar.barWidth >= dpToPx(3)) {
                    List<Segment> newLines = createLinesForBar(bar.left, bar.barWidth);
                    lines.addAll(newLines);
                }
            }
        }

        // maxLeft must exceed cornerRadius so the random range in createRandomLines stays above
        // its lower bound.
        if (!normalway && drawnLine && firstLayout && maxLeft > cornerRadius) {
            List<Segment> newLines = createRandomLines(maxLeft);
            lines.addAll(newLines);
        }

        if (lines.size() > 1) {
            // animateLines pairs segments by index from both ends of this sorted list, so its
            // outward motion depends on this order.
            Collections.sort(lines, new PercentageComparator(this));
        }
    }


    /**
     * 创建最大数量线条
     */
    private List<Segment> createRandomLines(float maxLeft) {
        List<Segment> linesArray = new ArrayList<Segment>();

        // Keeps positions clear of the rounded ends; e.g. maxLeft 800 and cornerRadius 9 give
        // positions from 10 up to 791.
        int maxValue = (int) (maxLeft - cornerRadius);
        int minValue = (int) (cornerRadius + 1);

        for (int i = 0; i < maxLineNumber; i++) {
            // nextInt(maxValue) gives 0..maxValue-1, the modulo folds that into the span size and
            // minValue shifts it; with 791 and 10 the span is 782, so results run 10..791.
            int position = new Random().nextInt(maxValue) % (maxValue - minValue + 1) + minValue;
            int width = getLineWidth();

            // Zero-width draws are skipped, so fewer than maxLineNumber segments may come back.
            if (width == 0) {
                continue;
            }

            // Pulls a segment back so its right edge does not pass maxValue.
            if ((position + width) > maxValue) {
                position = maxValue - width;
            }

            Segment newLine = new Segment();
            newLine.position = position;
            newLine.width = width;
            linesArray.add(newLine);
        }

        return linesArray;
    }


    private List<Segment> createLinesForBar(float barLeft, float barWidth) {
        // Keyed by exact float position, so a random segment is rejected only when another starts
        // at exactly the same pixel.
        Map<Float, Segment> positionMap = new HashMap<>();

        List<Segment> linesArray = new ArrayList<Segment>();

        int minPattern = 50;
        // Bars of about 50dp or more get the fixed pattern first; this also keeps barWidth minus
        // 30dp positive for the nextInt bound in createPatternLines.
        if (pxToDp(barWidth) >= minPattern) {
            List<Segment> patternLines = createPatternLines(barLeft, barWidth);
            linesArray.addAll(patternLines);
            for (Segment line : linesArray) {
                positionMap.put(line.position, line);
            }
        }

        int maxValue = (int) (minLineRatio * pxToDp(barWidth));
        int minValue = (int) (maxLineRatio * pxToDp(barWidth));

        if (minValue == 0) {
            minValue = 1;
        }

        // 做下max和min值互换
        if (maxValue <= minValue) {
            int tmpValue = maxValue;
            maxValue = minValue;
            minValue = tmpValue;
        }

        // Same folding as in createRandomLines; e.g. a 120dp bar gives bounds 8 and 15 after the
        // swap, so nextInt(15)%8+8 yields 8..15 attempts.
        int numberOfLines = (new Random().nextInt(maxValue) % (maxValue - minValue + 1) + minValue);
        if (numberOfLines == 0) {
            numberOfLines = 1;
        }

        for (int i = 0; i < numberOfLines; i++) {
            // 构造lines
            int width = getLineWidth();
            if (width == 0) {
                continue;
            }

            // Offset within the bar is drawn from 0..barWidth-1 and then clamped so the segment
            // ends inside the bar.
            float position = new Random().nextInt((int) barWidth);

            if ((position + width) > barWidth) {
                position = barWidth - width;
            }

            Segment newLine = new Segment();
            newLine.position = barLeft + position;

            // 线条不要太靠近左边的圆角
            if (newLine.position < cornerRadius / 3) {
                newLine.position = cornerRadius / 3;
            }
            newLine.width = width;
            Segment lineAdded = addLineIfFree(positionMap, newLine, barWidth);
            if (lineAdded != null) {
                linesArray.add(lineAdded);
            }
        }

        positionMap.clear();
        return linesArray;
    }

    private List<Segment> createPatternLines(float barLeft, float barWidth) {
        ArrayList<Segment> patternLines = new ArrayList<>();

        float singleLineNeedWidth = dpToPx(30);

        // All 13 pattern segments start from one random offset inside the bar.
        int xoffset = new Random().nextInt((int) (barWidth - singleLineNeedWidth));
        // 固定图案：细、中、粗、中、细
        addPatternLines(2, barLeft, 5, thinWidth, xoffset, patternLines);

        addPatternLines(2, barLeft, 1, mediumWidth, xoffset, patternLines);

        addPatternLines(2, barLeft, 1, thickWidth, xoffset, patternLines);

        addPatternLines(2, barLeft, 1, mediumWidth, xoffset, patternLines);

        addPatternLines(2, barLeft, 5, thinWidth, xoffset, patternLines);

        return patternLines;
    }

    /**
     * Reads the last element of the shared list, so successive calls form one continuous chain:
     * each segment starts offset px after the previous one's right edge, and only the very first
     * starts at barLeft + xoffset.
     */
    private void addPatternLines(int offset, float barLeft, int patternSize, float lineWidth, int xoffset, List<Segment> patternLines) {
        for (int i = 0; i < patternSize; i++) {
            Segment lastLine = null;
            if (patternLines.size() != 0) {
                lastLine = patternLines.get(patternLines.size() - 1);
            }
            Segment newLine = new Segment();

            if (lastLine != null) {
                newLine.position = lastLine.position + lastLine.width + offset;
            } else {
                newLine.position = barLeft + xoffset;
            }
            newLine.width = lineWidth;

            patternLines.add(newLine);
        }
    }

    /**
     * 若是不重合，就添加到map里，并返回用于添加到linesList
     *
     * @param rightPositionMap 保存line的hash数组
     * @param newLine          要检查的新的line
     * @param width            bar的宽度（未使用）
     * @return 添加的line，位置已被占用时为null
     */
    private Segment addLineIfFree(Map<Float, Segment> rightPositionMap, Segment newLine, float width) {
        Segment existLine = rightPositionMap.get(newLine.position);
        if (existLine == null) {
            rightPositionMap.put(newLine.position, newLine);
            return newLine;
        }
        return null;
    }

    private int getLineWidth() {
        double probability = Math.random();
        int lineWidthType = 0;

        if (probability >= 0 && probability <= thinChance) {
            lineWidthType = 1;
        } else if (probability >= thinChance && probability <= thinChance + mediumChance) {
            lineWidthType = 2;
        } else if (probability >= thinChance + mediumChance && probability <= thinChance + mediumChance + thickChance) {
            lineWidthType = 3;
        }

        int width = 0;
        switch (lineWidthType) {
            case 1:
                width = thinWidth;
                break;
            case 2:
                width = mediumWidth;
                break;
            case 3:
                width = thickWidth;
                break;
        }

        return width;
    }


    private void drawBars(Canvas canvas, List<Bar> bars) {
        // 先绘制对称bar
        int barSize = bars.size();
        // Rounds up so an odd count includes the middle bar; 5 bars are drawn in the order 0, 4,
        // 1, 3, 2.
        int total = barSize % 2 == 0 ? barSize / 2 : barSize / 2 + 1;
        for (int i = 0; i < total; i++) {
            int leftNum = i;
            int rightNum = bars.size() - 1 - i;//对称index

            drawBar(canvas, bars.get(leftNum));

            if (leftNum != rightNum) { //中间的bar只绘制一次
                drawBar(canvas, bars.get(rightNum));
            }
        }
    }

    private void drawBar(Canvas canvas, Bar bar) {
        // The first bar (left 0) is drawn as a rounded rectangle stretched cornerRadius past its
        // right edge so only its left corners show rounded, and the last bar likewise reaches
        // cornerRadius back to the left; bars drawn later cover those overhangs.
        if (bar.left == 0) {
            RectF rect = new RectF();
            rect.left = bar.left;
            rect.top = 0;
            rect.right = bar.left + bar.barWidth + cornerRadius;
            rect.bottom = viewHeight;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bar.paint);
        } else if ((bar.left + bar.barWidth) >= viewWidth) {
            RectF rect = new RectF();
            rect.left = bar.left - cornerRadius;
            rect.top = 0;
            rect.right = viewWidth;
            rect.bottom = viewHeight;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bar.paint);
        } else {
            canvas.drawRect(bar.left, 0, bar.left + bar.barWidth, viewHeight, bar.paint);
        }
    }

    private boolean nocleanFlag;

    private void animateLines(Canvas canvas, List<Segment> linesArray) {
        Paint paint = new Paint();
        paint.setColor(lineColor);

        int barSize = linesArray.size();
        int total = barSize % 2 == 0 ? barSize / 2 : barSize / 2 + 1;
        // Each frame moves the left member of a pair 8px left and the right member 8px right.
        int offset = -8;
        for (int i = 0; i < total; i++) {
            int leftNum = i;
            int rightNum = linesArray.size() - 1 - i;//对称index

            Segment leftLine = linesArray.get(leftNum);
            leftLine.offset += offset;
            Segment rightLine = null;
            if (leftNum != rightNum) { //中间的line只移动一次
                rightLine = linesArray.get(rightNum);
                rightLine.offset -= offset;
            }

            // Left offsets are negative, so Math.sqrt returns NaN and their test always passes;
            // the loop stops at the first pair whose right offset is not above dpToPx(3) squared.
            // With dpToPx(3)=9 the outer right segment reaches 88 on frame 11, and the next pair
            // starts moving then.
            if (!(Math.sqrt(leftLine.offset) > dpToPx(3))
                    && (rightLine == null || !(Math.sqrt(rightLine.offset) > dpToPx(3)))) {
                break;
            }
        }

        // cleaning stays true, and another frame is requested, while any segment is still drawn;
        // once none is, the listener fires once and later frames use drawLines.
        cleaning = drawLines(canvas, linesArray);
        if (cleaning) {
            invalidate();
        } else {
            if (cleanFinishListener != null) {
                cleanFinishListener.onCleanFinished();
            }

            Logger.d("viewheight", "stop  ->>>>>>>>>>>>");
        }
    }

    private boolean drawLines(Canvas canvas, List<Segment> linesArray) {
        Paint paint = new Paint();
        paint.setColor(lineColor);
        boolean needRefresh = false;
        // The filled width; segments starting at or beyond it are not drawn.
        float maxRight = totalPercent / 100 * viewWidth;
        for (Segment line : linesArray) {
            float left = line.position + line.offset;
            if ((left + line.width) <= 0) {
                continue;
            }

            if (left >= maxRight) {
                continue;
            }

            float top = 0;
            float bottom = viewHeight;
            // Segments near the left rounded corner, or near the right one when the bars fill the
            // whole width, are shortened vertically to stay inside the curve.
            if (left < cornerRadius || (maxRight == viewWidth && (left + line.width) > (maxRight - cornerRadius))) {
                // A segment crossing either end is inset by the full corner radius at top and
                // bottom.
                if (left <= 0 || (left + line.width) >= maxRight) {
                    top = cornerRadius;
                    bottom = viewHeight - cornerRadius;
                } else {
                    double x;
                    if ((left + line.width) > (maxRight - cornerRadius)) {
                        float nx = left + line.width - (maxRight - cornerRadius);
                        // Height of the corner circle at the segment's right edge: nx is how far
                        // that edge has entered the right corner.
                        x = Math.sqrt(Math.pow(cornerRadius, 2) - Math.pow(nx, 2));
                    } else {
                        // Chord of the left corner circle; e.g. radius 9 and left 3 give
                        // sqrt(81-36)=6.71, so top is about 2.29 px and bottom sits the same
                        // distance above viewHeight.
                        x = Math.sqrt(Math.pow(cornerRadius, 2) - Math.pow(Math.abs(cornerRadius - left), 2));
                    }

                    top = (float) (cornerRadius - x);
                    bottom = viewHeight - (float) (cornerRadius - x);
                }
            }

            canvas.drawRect(left, top, left + line.width, bottom, paint);
            needRefresh = true;
        }

        return needRefresh;
    }

    private int dpToPx(float dp) {
        // Adds 0.5 before the int cast to round to the nearest pixel; pxToDp does the same in
        // reverse.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private int pxToDp(float px) {
        return (int) (px / getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setNocleanFlag(boolean noclean) {
        this.nocleanFlag = noclean;
    }
}
