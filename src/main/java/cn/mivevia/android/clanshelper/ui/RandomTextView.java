/*
 * Animates two rolling digits: tens on the left cycling 1 to 5 and ones on the right cycling 0 to
 * 9, each shown with its previous and next value above and below. start sets running and requests
 * a draw, each onDraw posts the ticker, and each draw steps both digits by one. The ticker adds
 * one interval to elapsed and redraws until, past randomMillis, each digit has stopped on its
 * target from setMinutes. It then reports the two-digit result through the callback.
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

import com.bytedance.bdtracker.DialogCallback;

/**
 * 模拟扭蛋机效果
 */
public class RandomTextView extends View {

    public Paint paint;
    /**
     * Milliseconds of spin counted so far, in steps of interval; only start resets it.
     */
    public int elapsed;
    public int oneDp;
    public int xOffset;
    public int yOffset;
    public int textSize;
    public int colorMain;
    public int colorTrans;
    public int interval = 50;// 数字变化的间隔毫秒数
    public int width, height;
    public int randomMillis = 2000;
    /**
     * A value of -1 means no target; the >= 0 checks in drawDigits then keep that digit turning.
     */
    public int minuteTens = -1;//需要展示的分钟
    public int minuteOnes = -1;//需要展示的分钟

    public final int tensMax = 5, tensMin = 1, onesMax = 9, onesMin = 0;
    public int tensPrev = 1, tensCurrent = 1, tensNext = 1;
    public int onesPrev = 0, onesCurrent = 0;
    public int onesNext = 0;
    public DialogCallback callBack;

    public boolean tensStopped = false, onesStopped = false;

    /**
     * Ends the loop once both digits have stopped, reporting the result after 400 ms; later redraws
     * post it no more. Otherwise it counts one more interval and redraws, and onDraw posts this
     * again.
     */
    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            MyLog.print("[onDraw called isStopRight:]" + onesStopped);
            if (onesStopped && tensStopped) {
                running = false;
                if (callBack != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The result is read when this runs, 400 ms after both digits stopped.
                            callBack.onSuccess("" + getResult());
                        }
                    },400L);
                }
                return;
            }
            MyLog.print("[invalidate called]");
            elapsed += interval;
            invalidate();
        }
    };
    /**
     * Set by start and cleared by the ticker; onDraw posts the next tick only while it is true.
     */
    public boolean running = false;

    public RandomTextView(Context context) {
        super(context);
        initPaints(context, null);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public RandomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    public int getResult() {
        // E.g. tens 3 and ones 7 give 37.
        return tensCurrent * 10 + onesCurrent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Posting before drawing works because the tick runs an interval later, after drawDigits
        // has set the stop flags that the tick checks.
        if (running) {
            postDelayed(ticker, interval);
        }
        drawDigits(canvas);
        MyLog.print("[onDraw called]");
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // A resize also puts the digits back to their starting values, even in the middle of a
        // spin.
        resetState();
    }

    /**
     * 设置回调接口
     *
     * @param callBack 回调接口实现
     */
    public void setCallBack(DialogCallback callBack) {
        this.callBack = callBack;
    }

    public void setMinutes(int minute) {
        // E.g. 37 gives tens 3 and ones 7. The tens digit only takes 1 to 5, so it can stop only
        // for minutes 10 to 59; a value of zero or less keeps the previous target.
        if (minute > 0) {
            minuteTens = minute / 10;
            minuteOnes = minute % 10;
        }
    }

    /**
     * 设置循环时间
     *
     * @param randomMillis 毫秒
     */
    public void setRandomMillis(int randomMillis) {
        this.randomMillis = randomMillis;
    }

    /**
     * Starts the tens digit on 2 and the ones digit on 9.
     */
    private void resetState() {
        tensPrev = tensMin;
        tensCurrent = tensMin + 1;
        tensNext = tensCurrent + 1;
        onesPrev = onesMax - 1;
        onesCurrent = onesMax;
        onesNext = onesMin;
    }

    private void setLargeStyle() {
        textSize = getResources().getDimensionPixelOffset(R.dimen.text_size_xlarge);
        paint.setTextSize(textSize);
        paint.setColor(colorMain);
    }

    private void setSmallStyle() {
        textSize = getResources().getDimensionPixelOffset(R.dimen.text_size_small);
        paint.setTextSize(textSize);
        paint.setColor(colorTrans);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.barCharts);
        a.recycle();

        oneDp = getResources().getDimensionPixelSize(R.dimen.one_dp);

        // Digits sit 12 dp left and right of center, and the neighbouring values are drawn 30 dp
        // above and below.
        xOffset = 12 * oneDp;
        yOffset = 15 * oneDp;

        colorMain = ContextCompat.getColor(context, R.color.text_main_color);
        colorTrans = ContextCompat.getColor(context, R.color.text_main_trans);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colorMain);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);//CENTER水平居中
    }

    public void start() {
        // A new spin counts from 0 with both digits turning.
        elapsed = 0;
        tensStopped = false;
        onesStopped = false;
        running = true;
        postInvalidate();
    }

    private void drawDigits(Canvas canvas) {
        int xLeft = width / 2 - xOffset;
        int xRight = width / 2 + xOffset;
        // Uses the textSize left by the previous draw, which ends with the large style; on the
        // first draw it is still 0.
        int yStandard = height / 2 + textSize / 2;
        int yUp = yStandard - yOffset * 2;
        int yDown = yStandard + yOffset * 2;

        //第一位，十
        int newTensCurrent = tensCurrent >= tensMax ? tensMin : tensCurrent + 1;
        int newTensNext = newTensCurrent >= tensMax ? tensMin : newTensCurrent + 1;
        int newTensPrev = tensCurrent;
        // Once the spin time is used up, the digit freezes as soon as the value already showing
        // equals the target, keeping all three of its values unchanged.
        if (elapsed >= randomMillis) {
            if (tensCurrent == minuteTens && minuteTens >= 0) {
                tensStopped = true;
                newTensPrev = tensPrev;
                newTensNext = tensNext;
                newTensCurrent = tensCurrent;
            }
        }
        tensPrev = newTensPrev;
        tensCurrent = newTensCurrent;
        tensNext = newTensNext;
        //个位，点
        int newOnesCurrent = onesCurrent >= onesMax ? onesMin : onesCurrent + 1;
        int newOnesNext = newOnesCurrent >= onesMax ? onesMin : newOnesCurrent + 1;
        int newOnesPrev = onesCurrent;
        if (elapsed >= randomMillis) {
            if (onesCurrent == minuteOnes && minuteOnes >= 0) {
                onesStopped = true;
                newOnesPrev = onesPrev;
                newOnesNext = onesNext;
                newOnesCurrent = onesCurrent;
            }
        }
        onesPrev = newOnesPrev;
        onesCurrent = newOnesCurrent;
        onesNext = newOnesNext;

        // Current values are drawn large in the main color, and neighbours small in the faded
        // color.
        setLargeStyle();
        canvas.drawText(newTensCurrent + "", xLeft, yStandard, paint);
        setSmallStyle();
        canvas.drawText(newTensPrev + "", xLeft, yUp, paint);
        canvas.drawText(newTensNext + "", xLeft, yDown, paint);

        setSmallStyle();
        canvas.drawText(newOnesPrev + "", xRight, yUp, paint);
        canvas.drawText(newOnesNext + "", xRight, yDown, paint);
        setLargeStyle();
        canvas.drawText(newOnesCurrent + "", xRight, yStandard, paint);
    }

}
