/*
 * Checks the FAQ detail screen's helpful and not-helpful rating under Robolectric, with the
 * ratings read back from app settings as a JSON list. open() passes a FAQ with id 2 in the
 * CODE_DATA extra, and each test rates and then inspects both the views and what was stored. A
 * rating is kept per FAQ id, can't be changed once made, and is dropped along with the whole list
 * once its stored time is old enough.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.app;
import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static cn.mivevia.android.clanshelper.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.FaqAppraise;
import cn.mivevia.android.clanshelper.bean.FaqBean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqDetailActivityTest {

    private FaqDetailActivity open() {
        FaqBean faq = new FaqBean();
        faq.setId("2");
        faq.setQuestion("我要怎么使用？");
        faq.setAnswer("选择渠道后登录游戏账号。");
        Intent intent = new Intent(app(), FaqDetailActivity.class).putExtra("CODE_DATA", faq);
        return Robolectric.buildActivity(FaqDetailActivity.class, intent).setup().get();
    }

    @Test
    public void goodRatingIsStoredAndThanked() {
        FaqDetailActivity detail = open();
        assertEquals("我要怎么使用？", text(detail, R.id.tvQuestion));
        detail.findViewById(R.id.layoutAppraiseGood).performClick();
        assertEquals("感谢您的反馈", text(detail, R.id.tvAppraiseGood));
        // A good rating hides the bad choice and stores exactly one entry, id 2 with appraise
        // true.
        assertEquals(View.GONE, detail.findViewById(R.id.layoutAppraiseBad).getVisibility());
        List<FaqAppraise> stored = JSON.parseArray(settings().getFaqAppraise(), FaqAppraise.class);
        assertEquals(1, stored.size());
        assertEquals("2", stored.get(0).getId());
        assertTrue(stored.get(0).isAppraise());

        // opened again, the rating shows and can't be changed
        detail = open();
        assertEquals("感谢您的反馈", text(detail, R.id.tvAppraiseGood));
        detail.findViewById(R.id.layoutAppraiseBad).performClick();
        assertEquals(1, JSON.parseArray(settings().getFaqAppraise(), FaqAppraise.class).size());
    }

    @Test
    public void ratingWithNoFaqIsThankedButNotStored() {
        // Built with no intent extra, so there is no FAQ id to store the thanked rating under.
        FaqDetailActivity detail = Robolectric.buildActivity(FaqDetailActivity.class).setup().get();
        detail.findViewById(R.id.layoutAppraiseGood).performClick();
        assertEquals("感谢您的反馈", text(detail, R.id.tvAppraiseGood));
        assertNull(settings().getFaqAppraise());
    }

    @Test
    public void ratingsOlderThanSevenDaysAreDropped() {
        settings().setFaqAppraise("[{\"appraise\":false,\"id\":\"2\"}]");
        // The stored time is set 8 days back: 8 × 24 × 3600 × 1000 = 691,200,000 ms before now.
        settings().setFaqMillis(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        FaqDetailActivity detail = open();
        // Opening the screen drops the whole old list and shows both choices fresh, the bad one
        // with its default text.
        assertNull(settings().getFaqAppraise());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutAppraiseGood).getVisibility());
        assertEquals("没帮助", text(detail, R.id.tvAppraiseBad));
    }
}
