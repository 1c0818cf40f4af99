/*
 * Shows a paged history of gain records in a dialog-style activity, with an optional totals header
 * at the top, a date heading before each day's items, and a footer that fetches the next page when
 * tapped. Two OkGo requests fill the shared records list: loadCurrentGain puts one header record
 * at index 0, and loadGains appends date and gain records page by page, then works out where each
 * gain sits within its day. HistoryAdapter draws straight from records and picks a holder by each
 * record's type field, so every change to records is followed by notifyDataSetChanged. Load-more
 * at the end of the list and footer clicks both go through loadGains, whose loadingGains flag and
 * pageNum counter keep requests one at a time and in page order.
 */
package cn.mivevia.android.clanshelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.Gain;
import cn.mivevia.android.clanshelper.bean.HookRecord;
import cn.mivevia.android.clanshelper.bean.ResourceBean;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bytedance.bdtracker.SessionHelper;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.BaseDialogActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HookHistoryActivity extends BaseDialogActivity
        implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; the adapter uses it to inflate item layouts and onError
     * uses it for the toast.
     */
    public Context context;

    /**
     * One-based page requested next; it is read again inside the callback, where it still names
     * the page just fetched.
     */
    public int pageNum = 1;
    /**
     * Set before a gains request is sent and cleared in both onSuccess and onError, so a failed
     * request does not block later loads.
     */
    public boolean loadingGains;
    public final int pageSize = 5;

    public SwipeRecyclerView recyclerView;
    /**
     * Fired by SwipeRecyclerView when the list is scrolled to its end; it shares loadGains and its
     * in-flight guard with the footer click.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener = () -> {
        MyLog.print("[onLoadMore called]");
        loadGains();
    };

    public View dataLayout;

    /**
     * Shared, ordered source for the adapter: optional header first, then date and gain records in
     * server order, then an optional footer.
     */
    public List<HookRecord> records;

    public HistoryAdapter adapter;

    // View types of the list items, stored in HookRecord.type
    public final int typeHeader = 0;
    /**
     * These values double as the RecyclerView view types, since getItemViewType returns the
     * record's type unchanged.
     */
    public final int typeDate = 1;
    public final int typeGain = 2;
    public final int typeFooter = 3;

    /**
     * Date strings in yyyy-MM-dd form, computed once in initDates, so the relative day labels are
     * tied to the day the screen was opened.
     */
    public String today;
    public String yesterday;
    public String dayBeforeYesterday;

    /**
     * Kept across pages so the first-page reload, which clears records, can put the header back at
     * index 0.
     */
    public HookRecord headerRecord;
    public HookRecord footerRecord;

    /**
     * Date of the last gain appended, carried across pages, so a day that spans two pages gets
     * only one date heading.
     */
    public String lastDate;

    /**
     * Adapter position of the first gain item bound since the last data change; -1 means none has
     * been bound yet.
     */
    public int firstPosition = -1;
    /**
     * Taken from the CODE_STATE intent extra, with -1 when absent; the value 1 enables the
     * in-progress label and extra logging on the first gain item.
     */
    public int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hook_history);

        state = getIntent().getIntExtra("CODE_STATE", -1);

        context = this;

        // initDates must run before initTitleBar() because it creates records, which the adapter reads.
        initDates();

        // initTitleBar() must run before either request because the callbacks use adapter and recyclerView.
        initTitleBar();

        loadCurrentGain();

        loadGains();
    }

    /**
     * Must run before any request callback, because both callbacks add to records.
     */
    private void initDates() {
        records = new ArrayList<>();

        long currTime = System.currentTimeMillis();

        today = CommonUtil.convertLongDateToString(currTime, "yyyy-MM-dd");

        // 1000 * 60 * 60 * 24 is 86,400,000 ms and the 48-hour value is 172,800,000 ms, both
        // within int range, so the int arithmetic does not overflow before the long subtraction.
        yesterday = CommonUtil.convertLongDateToString(currTime - 1000 * 60 * 60 * 24, "yyyy-MM-dd");

        dayBeforeYesterday = CommonUtil.convertLongDateToString(currTime - 1000 * 60 * 60 * 48, "yyyy-MM-dd");
    }

    /**
     * Fetches the running totals shown in the header; a failed request, a non-zero code or missing
     * data leaves the list without a header.
     */
    private void loadCurrentGain() {
        OkGo.<String>get(ApiConfig.serviceUrl + "/robbing/gainsCollect")
                .headers("token", SessionHelper.getUser().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // fastjson needs the anonymous TypeReference to keep the generic Gain
                        // type, otherwise data would come back as a plain JSON object.
                        RespBase<Gain> resp = (RespBase<Gain>) JSON.parseObject(response.body(),
                                new TypeReference<RespBase<Gain>>() {
                                }.getType());
                        if (resp == null || resp.getCode() != 0) {
                            return;
                        }

                        Gain gain = resp.getData();
                        if (gain == null) {
                            return;
                        }

                        headerRecord = new HookRecord();
                        headerRecord.setType(typeHeader);
                        headerRecord.setGain(gain);
                        // Inserted at index 0 whether or not gains have arrived; if the first
                        // gains page comes later, it clears records and adds this same header
                        // back.
                        records.add(0, headerRecord);
                        // Reset so the next bind pass picks the first gain position again, since
                        // inserting the header shifts every position by one.
                        firstPosition = -1;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Requests page pageNum with page size 5 and merges the result into records.
     */
    private void loadGains() {
        // A page still under way is not asked for again, by the footer or by load-more.
        if (loadingGains) return;
        loadingGains = true;
        Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("pageNum", "" + pageNum);
        paramMap.put("pageSize", String.valueOf(pageSize));

        OkGo.<String>get(ApiConfig.serviceUrl + "/robbing/gains")
                .params(paramMap)
                .headers("token", SessionHelper.getUser().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        loadingGains = false;
                        RespBase<ResourceBean> resp = (RespBase<ResourceBean>) JSON.parseObject(response.body(),
                                new TypeReference<RespBase<ResourceBean>>() {
                                }.getType());
                        // A failed or empty response only reveals the data layout; records and
                        // pageNum stay as they were.
                        if (resp == null || resp.getCode() != 0 || resp.getData() == null) {
                            showDataLayout();
                            return;
                        }

                        // Page 1 rebuilds the list from scratch, keeping only the header if one
                        // has already loaded.
                        if (pageNum == 1) {
                            records.clear();

                            if (headerRecord != null) {
                                records.add(0, headerRecord);
                            }
                        }

                        List<Gain> gains = resp.getData().getResource();
                        if (gains == null) {
                            showDataLayout();
                            return;
                        }

                        int size = gains.size();
                        if (size <= 0) {
                            // A later empty page keeps the list and drops its footer.
                            if (pageNum == 1) {
                                showDataLayout();
                            } else if (footerRecord != null) {
                                records.remove(footerRecord);
                                adapter.notifyDataSetChanged();
                            }
                            recyclerView.loadMoreFinish(false, false);
                            return;
                        }

                        // Walks gains in server order, adding a date record whenever the date
                        // differs from the previous gain, including one left over from an earlier
                        // page.
                        for (int i = 0; i < size; i++) {
                            Gain gain = gains.get(i);

                            String date = CommonUtil.convertLongDateToString(
                                    gain.getHook_since(), "yyyy-MM-dd");

                            boolean isFirstItem = false;
                            // Example: gains dated 05-01, 05-01, 05-02 give date(05-01), gain,
                            // gain, date(05-02), gain, with the first and fourth gains marked
                            // first.
                            if (!date.equals(lastDate)) {
                                HookRecord r = new HookRecord();
                                r.setDate(date);
                                r.setType(typeDate);
                                records.add(r);

                                isFirstItem = true;
                            }
                            lastDate = date;

                            HookRecord r = new HookRecord();
                            r.setType(typeGain);
                            r.setGain(gain);
                            // The first flag comes only from the date-change check above; whether
                            // an item is last is worked out later, after the whole page is in the
                            // list.
                            r.setFirst(isFirstItem);
                            r.setDate(date);
                            records.add(r);
                        }

                        // pageNum still holds the page just fetched, so only a full first page (5
                        // gains) adds the footer. Any later page, or a short first page, removes
                        // it; load-more at the end of the list goes on while pages come back full.
                        if (pageNum <= 1 && size >= pageSize) {
                            recyclerView.loadMoreFinish(false, true);

                            if (footerRecord == null) {
                                footerRecord = new HookRecord();
                            }
                            footerRecord.setType(typeFooter);
                            records.add(footerRecord);
                        } else {
                            if (footerRecord != null) {
                                records.remove(footerRecord);
                            }
                            recyclerView.loadMoreFinish(false, size >= pageSize);
                        }

                        // Mark each gain item as single, first, middle or last of its day
                        int count = records.size();
                        // Scans the whole list, not just the new page, so the last gain of the
                        // previous page turns into a middle item when the new page continues the
                        // same day.
                        for (int i = 0; i < count; i++) {
                            HookRecord currItem = records.get(i);
                            if (currItem.getType() != typeGain) {
                                continue;
                            }

                            boolean isLastItem = true;
                            if (i < count - 1) {
                                HookRecord nextItem = records.get(i + 1);
                                MyLog.print("currItem:" + currItem);
                                // Both date and type must match, so a gain followed by a date
                                // heading, the footer or the end of the list counts as last of its
                                // day.
                                if (currItem.getDate().equals(nextItem.getDate()) &&
                                        currItem.getType() == nextItem.getType()) {
                                    isLastItem = false;
                                }
                            }

                            // Example: one gain in a day gets 0, three gains get 1, 2, 3, and two
                            // gains get 1, 3; onBindViewHolder turns these into the rounded or
                            // plain backgrounds.
                            if (currItem.isFirst() && isLastItem) {
                                currItem.setOrderType(0);
                            } else if (currItem.isFirst()) {
                                currItem.setOrderType(1);
                            } else {
                                if (isLastItem) {
                                    currItem.setOrderType(3);
                                } else {
                                    currItem.setOrderType(2);
                                }
                            }
                        }

                        // Makes the next bind pass record the first gain position again, because
                        // positions may have shifted.
                        firstPosition = -1;

                        adapter.notifyDataSetChanged();

                        // pageNum advances only after a successful, non-empty page. Errors and
                        // empty pages leave it unchanged, so the next load asks for the same page
                        // again; an empty page also ends load-more at the end of the list.
                        pageNum++;
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only the flag is cleared and a toast shown; pageNum stays unchanged, so
                        // the next load asks for the same page again.
                        loadingGains = false;
                        Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void initTitleBar() {
        // Besides the title bar, this sets up the list and adapter; the load-more listener is
        // attached here.
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivTopRight).setOnClickListener(this);

        dataLayout = findViewById(R.id.layoutData);

        recyclerView = findViewById(R.id.recyclerView);
        // Turns on the library's built-in load-more view, which the loadMoreFinish calls in
        // loadGains update.
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reveals layoutData when there is nothing to list or a request fails.
     */
    private void showDataLayout() {
        dataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivTopRight:
                Intent intent = new Intent(this, RecordChartActivity.class);
                startActivity(intent);
                break;
            // layoutFooterRoot gets this listener from FooterHolder, so a footer tap loads the
            // next page through the same guard as load-more.
            case R.id.layoutFooterRoot:
                MyLog.print("[layoutFooterRoot clicked]");
                loadGains();
                break;
        }
    }

    /**
     * Inner class, so it reads records, firstPosition, state and the date strings of the activity
     * directly.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // viewType comes from getItemViewType, which is the record's type, so each of the four
            // type constants picks its own layout and holder.
            switch (viewType) {
                case typeHeader:
                    View headerView = LayoutInflater.from(context)
                            .inflate(R.layout.item_hook_header, parent, false);
                    viewHolder = new HeaderHolder(headerView);
                    break;
                case typeDate:
                    View dateView = LayoutInflater.from(context)
                            .inflate(R.layout.item_hook_date, parent, false);
                    viewHolder = new DateHolder(dateView);
                    break;
                case typeGain:
                    View itemView = LayoutInflater.from(context)
                            .inflate(R.layout.item_hook_gain, parent, false);
                    viewHolder = new GainHolder(itemView);
                    break;
                case typeFooter:
                    View footerView = LayoutInflater.from(context)
                            .inflate(R.layout.footer_hook_history, parent, false);
                    viewHolder = new FooterHolder(footerView);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(
                RecyclerView.ViewHolder holder, int position) {
            HookRecord record = records.get(position);

            if (holder instanceof HeaderHolder) {
                HeaderHolder headerHolder = (HeaderHolder) holder;

                Gain gain = record.getGain();

                String goldText = CommonUtil.getResourceWan(gain.getGold());
                String elixirText = CommonUtil.getResourceWan(gain.getElixir());
                String darkElixirText = CommonUtil.getResourceWan(gain.getDark_elixir());

                // The header is hidden only when all three formatted totals start with "0" and the
                // header is the only record; otherwise the totals and their duration are shown.
                if (goldText.startsWith("0") && elixirText.startsWith("0") && darkElixirText.startsWith("0") && records.size() <= 1) {
                    headerHolder.itemRootView.setVisibility(View.GONE);
                } else {
                    headerHolder.goldText.setText(goldText);
                    headerHolder.elixirText.setText(elixirText);
                    headerHolder.darkElixirText.setText(darkElixirText);
                    String timeText = CommonUtil.getTimeText(gain.getTime());
                    headerHolder.hookGainTimeText.setText(timeText);
                }
            } else if (holder instanceof DateHolder) {
                DateHolder dateHolder = (DateHolder) holder;

                // Record dates are compared as yyyy-MM-dd strings against the three precomputed
                // dates, and any other date is shown as it is.
                if (today.equals(record.getDate())) {
                    dateHolder.dateText.setText("今天");
                } else if (yesterday.equals(record.getDate())) {
                    dateHolder.dateText.setText("昨天");
                } else if (dayBeforeYesterday.equals(record.getDate())) {
                    dateHolder.dateText.setText("前天");
                } else {
                    dateHolder.dateText.setText(record.getDate());
                }
            } else if (holder instanceof GainHolder) {
                // The first gain holder bound after a reset claims firstPosition; later binds keep
                // that value until loadGains or loadCurrentGain sets it back to -1.
                if (firstPosition < 0) {
                    firstPosition = position;
                }

                GainHolder gainHolder = (GainHolder) holder;

                Gain gain = record.getGain();

                gainHolder.goldText.setText(gain.getGold());
                gainHolder.elixirText.setText(gain.getElixir());
                gainHolder.darkElixirText.setText(gain.getDark_elixir());

                String attTime = CommonUtil.convertLongDateToString(
                        gain.getHook_since(), "HH:mm");

                String time = CommonUtil.getTimeText(gain.getTime());

                int seconds = CommonUtil.getSecondsFromTime(gain.getTime());

                if (state == 1) {
                    MyLog.writeLog("position:" + position + "; mFirstPosition:" + firstPosition + "; mCurrState:" + state + ";;; time:" + gain.getTime());
                }

                // The in-progress label replaces the duration text only for the gain at
                // firstPosition, and only when its time yields zero seconds and state is 1.
                if (seconds == 0 && firstPosition == position && state == 1) {
                    time = "正在挂机";
                }

                gainHolder.hookTimeText.setText(attTime + "  " + time);

                // Order types 0, 1 and 3 use drawables; 2 and any other value fall through to a
                // plain background colour.
                switch (record.getOrderType()) {
                    case 0:
                        gainHolder.itemRootView.setBackgroundResource(R.drawable.bg_item_history);
                        break;
                    case 1:
                        gainHolder.itemRootView.setBackgroundResource(R.drawable.bg_item_history_top);
                        break;
                    case 3:
                        gainHolder.itemRootView.setBackgroundResource(R.drawable.bg_item_history_bottom);
                        break;
                    default:
                        gainHolder.itemRootView.setBackgroundColor(ContextCompat.getColor(
                                HookHistoryActivity.this, R.color.item_bg_color_hook));
                        break;
                }

                // Codes 2, 3 or 4, 5 and 7 map to fixed labels; an unknown code, a null code or a
                // missing stop reason all end as an empty string.
                String stopCode = null;
                if (gain.getStop_reason() != null) {
                    stopCode = gain.getStop_reason().getCode();
                    if (stopCode != null) {
                        if ("2".equals(stopCode)) {
                            stopCode = "本地登录";
                        } else if ("3".equals(stopCode) || "4".equals(stopCode)) {
                            stopCode = "云端未登录";
                        } else if ("5".equals(stopCode)) {
                            stopCode = "资源满了";
                        } else if ("7".equals(stopCode)) {
                            stopCode = "时间用尽";
                        } else {
                            stopCode = "";
                        }
                    } else {
                        stopCode = "";
                    }
                } else {
                    stopCode = "";
                }

                // Empty text is set rather than left alone, because a recycled holder may still
                // show the stop reason of a previous item.
                if (TextUtils.isEmpty(stopCode)) {
                    gainHolder.stopReasonText.setText("");
                } else {
                    gainHolder.stopReasonText.setText("（" + stopCode + "）");
                }
            } else if (holder instanceof FooterHolder) {

            }
        }

        /**
         * Returns the stored type as is, so the type constants must stay distinct and match the
         * cases in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return records.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /**
     * Holds the tappable footer that sits after a full first page; it is taken out again once any
     * later page arrives.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {

        public View footerRootView;
        public TextView loadMoreText;

        public FooterHolder(View itemView) {
            super(itemView);

            footerRootView = itemView.findViewById(R.id.layoutFooterRoot);
            // Routes footer taps to the activity's onClick, which calls loadGains.
            footerRootView.setOnClickListener(HookHistoryActivity.this);
            loadMoreText = itemView.findViewById(R.id.tvLoadMore);
        }
    }

    /**
     * Holds the fields for one gain row, whose root view carries the background chosen from the
     * order type.
     */
    public class GainHolder extends RecyclerView.ViewHolder {

        public TextView hookTimeText;
        public TextView goldText;
        public TextView elixirText;
        public TextView darkElixirText;
        public TextView stopReasonText;

        public View itemRootView;

        public GainHolder(View itemView) {
            super(itemView);

            hookTimeText = itemView.findViewById(R.id.tvHookTime);
            stopReasonText = itemView.findViewById(R.id.tvStopReason);
            goldText = itemView.findViewById(R.id.tvGainValue1);
            elixirText = itemView.findViewById(R.id.tvGainValue2);
            darkElixirText = itemView.findViewById(R.id.tvGainValue3);

            itemRootView = itemView.findViewById(R.id.layoutItemRoot);
        }
    }

    /**
     * Holds the single text view for a date heading.
     */
    public class DateHolder extends RecyclerView.ViewHolder {

        public TextView dateText;

        public DateHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.tvDate);
        }
    }

    /**
     * Holds the totals header; its root view is hidden when every total starts with "0" and no
     * other records exist.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView hookGainTimeText;
        public TextView goldText;
        public TextView elixirText;
        public TextView darkElixirText;

        public View itemRootView;

        public HeaderHolder(View itemView) {
            super(itemView);

            hookGainTimeText = itemView.findViewById(R.id.tvHookGainTime);
            goldText = itemView.findViewById(R.id.tvGainValue1);
            elixirText = itemView.findViewById(R.id.tvGainValue2);
            darkElixirText = itemView.findViewById(R.id.tvGainValue3);

            itemRootView = itemView.findViewById(R.id.layoutItemRoot);
        }
    }
}
