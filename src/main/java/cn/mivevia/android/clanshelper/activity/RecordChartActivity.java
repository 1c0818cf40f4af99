/*
 * Shows the user's recorded hook time as a bar chart with a day tab and a week tab. onCreate
 * builds the lookup keys in initData, binds the views, then sends one hookCollect request per
 * type. Each successful response turns the returned hooks into minutes per key, fills that type's
 * values and labels, computes its count, total hours and average, and then redraws the day tab.
 * refreshTab only reads these fields, so a tab whose response has not arrived shows empty lists
 * and zero figures.
 */
package cn.mivevia.android.clanshelper.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.HookBean;
import cn.mivevia.android.clanshelper.bean.HookData;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.ui.MyBarChart;
import cn.mivevia.android.clanshelper.utils.CommonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bytedance.bdtracker.SessionHelper;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.BaseDialogActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordChartActivity extends BaseDialogActivity implements View.OnClickListener {
    // region fields
    public RelativeLayout topLayout;
    public ImageView backButton;
    public TextView titleView;
    public TextView xKeyView;
    public TextView historyTimeView;
    public LinearLayout tabLayout;
    public TextView dayTab;
    public TextView weekTab;
    public MyBarChart barChart;

    /**
     * Index i of dayKeys is the date i days before now. Index i of weekKeys is the week i + 1
     * weeks before now, so the week chart starts with the previous week, not the current one.
     */
    public List<String> dayKeys = new ArrayList<>();
    public List<String> weekKeys = new ArrayList<>();

    /**
     * Filled by the response handlers with one entry per key, in key order. The lists stay empty
     * until their request succeeds, and values are minutes.
     */
    public List<Integer> dayValues;
    public List<String> dayLabels;
    public List<Integer> weekValues;
    public List<String> weekLabels;

    public final int dayRangeDays = 7;
    public final int weekRangeWeeks = 4;
    public final String dayType = "DAY";
    public final String weekType = "WEEK";
    /**
     * Map the server's duration string, which has to equal a dayKeys or weekKeys entry to be
     * shown, to that hook's minutes. A later hook with the same duration overwrites an earlier
     * one.
     */
    public ArrayMap<String, Integer> dayMinutes = new ArrayMap<>();
    public ArrayMap<String, Integer> weekMinutes = new ArrayMap<>();

    public int dayCount;
    /**
     * Totals are in hours and averages in hours per bar, both derived from the minute values.
     */
    public float dayTotal;
    public float dayAverage;
    public int weekCount;
    public float weekTotal;
    public float weekAverage;
    // endregion

    /**
     * 初始化时间数据
     */
    private void initData() {
        // 日：生成键名
        int rangeDays = dayRangeDays;
        for (int i = 0; i < rangeDays; i++) {
            // Steps back whole 24-hour spans from now, so index 0 is today and index 6 is the date
            // six days back.
            String key = CommonUtil.convertLongDateToString(System.currentTimeMillis() - 24 * 60 * 60 * 1000L * i, "yyyy-MM-dd");
            dayKeys.add(key);
        }

        // 周：生成键名
        Calendar calendar = Calendar.getInstance();
        for (int i = 1; i <= weekRangeWeeks; i++) {
            // Goes back rangeDays * i days, one whole week per step, so each key falls in a
            // different calendar week.
            calendar.setTimeInMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000L * rangeDays * i);
            int week = calendar.get(Calendar.WEEK_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);
            // The year is the week's: late December in week 1 counts to the next year, early
            // January in week 52 or 53 to the last.
            if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) year++;
            if (week >= 52 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) year--;
            // Pads the week to two digits, so every key is the year followed by two digits; week 5
            // gives the year followed by "05".
            String key = year + "" + (week < 10 ? ("0" + week) : week);
            weekKeys.add(key);
        }

        dayValues = new ArrayList<>();
        dayLabels = new ArrayList<>();
        weekValues = new ArrayList<>();
        weekLabels = new ArrayList<>();
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitleBar() {
        topLayout = findViewById(R.id.layoutTop);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tvTitle);
        xKeyView = findViewById(R.id.tvXKey);
        historyTimeView = findViewById(R.id.tvHistoryTime);
        tabLayout = findViewById(R.id.layoutTab);
        dayTab = findViewById(R.id.tvTagDay);
        dayTab.setOnClickListener(this);
        weekTab = findViewById(R.id.tvTagWeek);
        weekTab.setOnClickListener(this);
        barChart = findViewById(R.id.barChart);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvTagDay:
                refreshTab(true);
                break;
            case R.id.tvTagWeek:
                refreshTab(false);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_chart);
        initData();
        initTitleBar();
        // The two requests run independently, and their responses may arrive in either order.
        loadHookRecords(dayType, String.valueOf(dayRangeDays));
        loadHookRecords(weekType, String.valueOf(weekRangeWeeks));
    }

    /**
     * Selects one tab, hands that tab's lists to the chart and asks for a redraw. The summary text
     * truncates the total hours to an int but keeps the average as a float.
     */
    private void refreshTab(boolean isDay) {
        dayTab.setSelected(isDay);
        weekTab.setSelected(!isDay);
        if (isDay) {
            barChart.setData(dayValues, dayLabels);
            barChart.postInvalidate();
            xKeyView.setText("过去天数");
            historyTimeView.setText(String.format(this.getString(R.string.history_use_day_format), dayCount, (int) dayTotal, dayAverage));
        } else {
            barChart.setData(weekValues, weekLabels, 8);
            barChart.postInvalidate();
            xKeyView.setText("过去周数");
            historyTimeView.setText(String.format(this.getString(R.string.history_use_week_format), weekCount, (int) weekTotal, weekAverage));
        }
    }

    private void loadHookRecords(final String type, String start) {
        CommonUtil.convertStringToInt(start);
        final ArrayMap<String, String> paramMap = new ArrayMap<>();
        paramMap.put("type", type);
        paramMap.put("start", start);
        OkGo.<String>get(ApiConfig.serviceUrl + "/robbing/hookCollect").headers("token", SessionHelper.getUser().getToken()).params(paramMap).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                Type bodyType = new TypeReference<RespBase<HookData>>(){}.getType();
                RespBase<HookData> body = JSON.parseObject(json, bodyType);
                // A body that fails to parse, a nonzero code, null data or a null hook list leaves
                // every field unchanged and the chart not refreshed.
                if (body != null && body.getCode() == 0 && body.getData() != null) {
                    HookData data = body.getData();
                    if (data.getHooks() != null) {
                        int size = data.getHooks().size();
                        if (dayType.equals(type)) {
                            for (int i = 0; i < size; i++) {
                                HookBean bean = data.getHooks().get(i);
                                int minutes = CommonUtil.getMinutesFromTime(bean.getTime());
                                // Hooks are keyed by their duration string; the time string only
                                // supplies the minutes.
                                dayMinutes.put(bean.getDuration(), minutes);
                            }
                            for (int i = 0; i < dayRangeDays; i++) {
                                // A key with no matching hook gets 0, so the chart always has
                                // exactly dayRangeDays bars.
                                Integer time = dayMinutes.get(dayKeys.get(i));
                                if (time == null) {
                                    time = 0;
                                }
                                dayValues.add(time);
                                // Bar 0 is labelled as today, and the others by how many days back
                                // they are.
                                if (i == 0) {
                                    dayLabels.add("今天");
                                } else {
                                    dayLabels.add(i + "");
                                }
                            }
                            // dayCount always equals dayRangeDays here, so the average never
                            // divides by zero. Example: minutes 120, 60 and five zeros give a
                            // total of 180, dayTotal 3.0 hours and dayAverage 3.0 / 7 ≈ 0.43.
                            dayCount = dayValues.size();
                            int total = 0;
                            for (int i = 0; i < dayCount; i++) {
                                total += dayValues.get(i);
                            }
                            dayTotal = total / 60f;
                            dayAverage = dayTotal / dayCount;
                        } else if (weekType.equals(type)) {
                            for (int i = 0; i < size; i++) {
                                HookBean bean = data.getHooks().get(i);
                                int minutes = CommonUtil.getMinutesFromTime(bean.getTime());
                                weekMinutes.put(bean.getDuration(), minutes);
                            }
                            for (int i = 0; i < weekRangeWeeks; i++) {
                                Integer time = weekMinutes.get(weekKeys.get(i));
                                if (time == null) {
                                    time = 0;
                                }
                                weekValues.add(time);
                                // Week labels run from 1 to 4, the number of weeks back.
                                weekLabels.add((i + 1) + "");
                            }
                            weekCount = weekValues.size();
                            int total = 0;
                            for (int i = 0; i < weekCount; i++) {
                                total += weekValues.get(i);
                            }
                            weekTotal = total / 60f;
                            // Same arithmetic as for days: minutes 300, 0, 60 and 0 give weekTotal
                            // 6.0 hours and weekAverage 1.5.
                            weekAverage = weekTotal / weekCount;
                        }
                        // Either response switches to the day tab. If the week response arrives
                        // first, the day tab is shown with empty day lists until the day response
                        // comes.
                        refreshTab(true);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a network failure only a toast appears, and that type's lists stay empty.
                Toast.makeText(RecordChartActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
