/*
 * Draws a bar chart: four labelled grid lines over a thicker zero line, and a vertical bar with a
 * bottom label for each value. setData finds the largest value and rounds up an axis top counted
 * in units of 60 raw values. onSizeChanged derives the grid spacing from the height, and both
 * methods recompute the spacing between bars. onDraw only reads these stored results.
 */
package cn.mivevia.android.clanshelper.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 ****************************************
 * 自定义柱形图
 ****************************************
 */
public class MyBarChart extends View {

    /**
     * Bars are drawn as lines, so the stroke width of barPaint is the bar thickness; setData sets
     * it.
     */
    public Paint axisPaint, barPaint, textPaint;//坐标轴画笔//数据柱画笔//文字画笔

    public float oneDp;//自定义dp值
    public float lineGap;//间隔距离
    public float barGap;//柱形之间间隔
    public float textSize;
    public float textX;

    public int width, height;//控件宽高
    /**
     * Axis top in raw values divided by 60, always a multiple of gridLines; step is the drop per
     * grid line.
     */
    public int maxValue;//最大值
    public int step;
    public int topPadding;//顶部间隙
    public int bottomPadding;//底部间隙
    public int leftPadding;//左边间隙
    public int dataCount;//需要展示的柱数目

    /**
     * Read by index for each bar, so it needs an entry for every data value.
     */
    public List<String> labels;//底部标签
    public List<Integer> values;
    /**
     * Null until setData is called; drawBars draws nothing while it is null.
     */
    public List<Integer> dataList;//存放数据

    public final int gridLines = 4;

    public MyBarChart(Context context) {
        super(context);
        initPaints(context, null);

    }

    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);

    }

    public MyBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);

    }

    private void initPaints(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.barCharts);
        a.recycle();

        oneDp = getResources().getDimensionPixelOffset(R.dimen.one_dp);

        // Leaves room for the value labels on the left and the bar labels below; textX is the
        // center of the left labels, since textPaint is center-aligned.
        topPadding = (int) (10 * oneDp);
        bottomPadding = (int) (30 * oneDp);
        leftPadding = (int) (30 * oneDp);
        textX = 15 * oneDp;

        labels = new ArrayList<>();
        values = new ArrayList<>();

        int lineColor = ContextCompat.getColor(context, R.color.gray_text_light);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(lineColor);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(1 * oneDp);

        int barColor = ContextCompat.getColor(context, R.color.btn_main_color);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * oneDp);

        int textColor = ContextCompat.getColor(context, R.color.text_third_color);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);//CENTER水平居中
        textSize = getResources().getDimension(R.dimen.text_size_small);
        textPaint.setTextSize(textSize);
    }

    /**
     * All operands are ints, so the division truncates before the float store; e.g. height 600
     * with top padding 30 and bottom padding 90 gives a gap of 120.
     */
    private void computeLineGap() {
        //每格线条之间的间隙
        lineGap = (height - bottomPadding - topPadding) / gridLines;
    }

    //测量最大数值
    private void computeMaxData(int maxData) {
        // E.g. maxData 500: 500/60 is 8, +1 gives 9, 9/4*4 gives 8, +4 gives 12, so step is 3 and
        // the grid reads 12, 9, 6, 3 above the 0 line. With no data or all values at or below
        // zero, the top is 4 and step is 1.
        maxValue = (maxData / 60 + 1) / gridLines * gridLines + gridLines;
        step = maxValue / gridLines;
    }

    //计算柱形图之间的间隔
    private void computeBarGap() {
        // Splits the width right of the left padding into dataCount+1 equal gaps so the bars sit
        // on the inner divisions; e.g. width 690, left padding 90 and 5 values give 100, placing
        // bars at 190 through 590.
        barGap = (width - leftPadding) * 1f / (dataCount + 1);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawBars(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        MyLog.print("mWidth:" + width + "; mHeight:" + height);
        computeLineGap();
        computeBarGap();
    }

    private void drawGrid(Canvas canvas) {
        // The zero line below widens the stroke, so each draw sets it back first.
        axisPaint.setStrokeWidth(1 * oneDp);
        //横向四条网格线
        for (int i = 0; i < gridLines; i++) {
            float y = topPadding + i * lineGap;
            MyLog.print("(" + leftPadding + "," + y + "),(" + width + "," + y + ")");
            canvas.drawLine(leftPadding, y, width, y, axisPaint);
            // Labels count down from maxValue by one step per line; adding a third of the text
            // size lowers the baseline so the digits sit roughly centered on the line.
            canvas.drawText(maxValue - step * i + "", textX, y + textSize / 3, textPaint);
        }
        axisPaint.setStrokeWidth(2 * oneDp);
        canvas.drawLine(leftPadding, height - bottomPadding, width, height - bottomPadding, axisPaint);
        canvas.drawText("0", textX, height - bottomPadding + textSize / 3, textPaint);
    }

    /**
     * 设置要显示的数据
     *
     * @param datas  数据
     * @param labels 底部文字标签
     */
    public void setData(List<Integer> datas, List<String> labels) {
        setData(datas, labels, 4);
    }

    public void setData(List<Integer> datas, List<String> labels, int barStrokeWidth) {
        this.labels = labels;
        dataList = datas;
        // Keeps the caller's list rather than a copy, so later edits to it show on the next draw.
        dataCount = datas.size();
        int max = 0;
        for (int i = 0; i < dataCount; i++) {
            if (datas.get(i) > max) {
                max = datas.get(i);
            }
        }
        computeMaxData(max);
        barPaint.setStrokeWidth(barStrokeWidth * oneDp);
        computeBarGap();
    }

    private void drawBars(Canvas canvas) {
        MyLog.print("[drawDataBar called] mDatas:" + dataList);
        if (null == dataList) return;
        int dataCount = dataList.size();
        float xPosition = leftPadding + barGap;
        MyLog.print("mHeight:" + height);
        float originalYPosition = height - bottomPadding;//原始Y0位置 - 底部文字标签文字高度
        MyLog.print("mTopMaxData:" + maxValue + "; yPosition:" + originalYPosition + "; topLinePadding:" + topPadding);
        // Pixels per raw unit: the plot height divided by the axis top scaled back by 60, so a
        // value of maxValue*60 reaches exactly the top grid line at topPadding.
        float ratio = (originalYPosition - topPadding) / (maxValue * 60f);
        // Bottom labels go one text height plus 3 dp below the zero line.
        float labelY = originalYPosition + textSize + 3 * oneDp;
        for (int i = 0; i < dataCount; i++) {
            float tStartX = xPosition + i * barGap;
            float stopY = originalYPosition - dataList.get(i) * ratio;
            MyLog.print("tStartX:" + tStartX + "; stopY:" + stopY + "; yPosition:" + originalYPosition);
            //画数据竖线
            canvas.drawLine(tStartX, originalYPosition, tStartX, stopY, barPaint);
            //画底部标签文字
            canvas.drawText(labels.get(i), tStartX, labelY, textPaint);
        }
    }

}
