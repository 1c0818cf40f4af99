/*
 * Shows one FAQ entry received as the serializable "CODE_DATA" intent extra and lets the user rate
 * it good or bad once. onCreate reads the entry, loads the stored ratings from AppSettings, binds
 * the views, fills in the question and answer, and then re-applies any stored rating for this
 * entry. A rating tap sends an analytics event, puts the thanks text on the tapped button, hides
 * the other button, stamps the current time and rewrites the whole stored rating list as JSON.
 * loadAppraises must run before anything calls showThanks or saveAppraise, because it is where
 * prefs and appraises get their values.
 */
package cn.mivevia.android.clanshelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.FaqAppraise;
import cn.mivevia.android.clanshelper.bean.FaqBean;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.alibaba.fastjson.JSON;
import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.BaseDialogActivity;
import com.bytedance.bdtracker.Injector;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaqDetailActivity extends BaseDialogActivity implements View.OnClickListener {
    public ConstraintLayout titleBarLayout;

    public RelativeLayout topLayout;

    public ImageView backIcon;

    public TextView titleText;

    public TextView questionText;

    public View divider;

    public TextView answerText;

    public TextView key1Text;

    public LinearLayout badLayout;

    public TextView badText;

    public LinearLayout goodLayout;

    public TextView goodText;

    /**
     * Null when the intent carries no FaqBean; every use below checks for that.
     */
    public FaqBean faqBean;

    public AppSettings prefs;

    /**
     * The stored ratings as a list; saveAppraise appends to it and writes it back as JSON.
     */
    public List<FaqAppraise> appraises;

    /**
     * FAQ id mapped to the stored rating (true for good); built once in loadAppraises and read
     * only in onCreate.
     */
    public ArrayMap<String, Boolean> appraiseMap;

    /**
     * Once true, onClick ignores both rating buttons for the rest of this screen's life.
     */
    public boolean appraised = false;

    /**
     * Also used by onCreate to restore an earlier rating, so it must only touch views after initTitleBar()
     * has bound them. Setting appraised makes onClick ignore any later rating taps.
     */
    private void showThanks(boolean isGoodAppraise) {
        if (isGoodAppraise) {
            appraised = true;
            goodText.setText(R.string.thanks_feedback);
            badLayout.setVisibility(View.GONE);
        } else {
            appraised = true;
            badText.setText(R.string.thanks_feedback);
            goodLayout.setVisibility(View.GONE);
        }
        // This also runs when onCreate restores a stored rating, so just opening a rated FAQ
        // renews the one-week window that loadAppraises checks.
        prefs.setFaqMillis(System.currentTimeMillis());
    }

    private void saveAppraise(boolean good) {
        // onClick has already shown the thanks by this point, so with no FAQ the rating is shown
        // but not stored.
        if (faqBean == null) return;
        String faqId = faqBean.getId();
        FaqAppraise appraise = new FaqAppraise();
        appraise.setId(faqId);
        appraise.setAppraise(good);
        // Whether a second entry for the same id is added depends on FaqAppraise's equals; either
        // way the whole list is serialized and saved.
        if (!appraises.contains(appraise)) appraises.add(appraise);
        String text = JSON.toJSONString(appraises);
        MyLog.print("save text:" + text);
        prefs.setFaqAppraise(text);
    }

    private void loadFaqFromIntent() {
        Intent intent = getIntent();
        Serializable data = intent.getSerializableExtra("CODE_DATA");
        // A missing extra gives null, which fails instanceof, so faqBean stays null instead of
        // throwing.
        if (data instanceof FaqBean) {
            faqBean = (FaqBean) data;
        }
    }

    private void loadAppraises() {
        appraiseMap = new ArrayMap<>();
        prefs = Injector.get(getApplicationContext(), AppSettings.class);
        // Stored ratings expire one week after the last rating; for example, a rating made 8 days
        // ago clears the list, while one from 6 days ago keeps it.
        if (System.currentTimeMillis() - prefs.getFaqMillis() > DateUtils.WEEK_IN_MILLIS) {
            prefs.removeFaqAppraise();
        }
        String dataText = prefs.getFaqAppraise();
        if (!TextUtils.isEmpty(dataText)) {
            // parseArray can give null, so the check below keeps appraises usable for saveAppraise
            // in every case.
            appraises = JSON.parseArray(dataText, FaqAppraise.class);
            if (appraises != null) {
                for (FaqAppraise appraise : appraises) {
                    appraiseMap.put(appraise.getId(), appraise.isAppraise());
                }
            }
        }
        if (appraises == null) {
            appraises = new ArrayList<>();
        }
    }

    private void showFaqContent() {
        if (faqBean != null) {
            questionText.setText(faqBean.getQuestion());
            answerText.setText(faqBean.getAnswer());
        }
    }

    @Override
    public void initTitleBar() {
        titleBarLayout = findViewById(R.id.layoutTitleBar);
        topLayout = findViewById(R.id.layoutTop);
        backIcon = findViewById(R.id.ivBack);
        // This activity handles the back icon and both rating layouts in onClick.
        backIcon.setOnClickListener(this);
        titleText = findViewById(R.id.tvTitle);
        questionText = findViewById(R.id.tvQuestion);
        divider = findViewById(com.mivevia.streaming.R.id.line1);
        answerText = findViewById(R.id.tvAnswer);
        key1Text = findViewById(R.id.tvKey1);
        badLayout = findViewById(R.id.layoutAppraiseBad);
        badLayout.setOnClickListener(this);
        badText = findViewById(R.id.tvAppraiseBad);

        goodLayout = findViewById(R.id.layoutAppraiseGood);
        goodLayout.setOnClickListener(this);
        goodText = findViewById(R.id.tvAppraiseGood);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.layoutAppraiseBad:
                if (appraised) return;
                if (faqBean != null) {
                    // The event label is the FAQ id plus the rating, for example id "12" gives
                    // "12-bad".
                    MobclickAgent.onEvent(this, "faq", faqBean.getId() + "-bad");
                }
                showThanks(false);
                saveAppraise(false);
                break;
            case R.id.layoutAppraiseGood:
                if (appraised) return;
                if (faqBean != null) {
                    MobclickAgent.onEvent(this, "faq", faqBean.getId() + "-good");

                }
                showThanks(true);
                saveAppraise(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_detail);
        loadFaqFromIntent();
        loadAppraises();
        initTitleBar();

        // Restoring the earlier rating comes after initTitleBar() because showThanks changes views.
        showFaqContent();
        // A stored rating disables the buttons at once, because showThanks sets appraised.
        if (faqBean != null) {
            Boolean appraise = appraiseMap.get(faqBean.getId());
            if (appraise != null) {
                showThanks(appraise);
            }
        }
    }

}
