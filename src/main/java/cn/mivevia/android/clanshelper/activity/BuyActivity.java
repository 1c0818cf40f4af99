/*
 * Runs the purchase screen, where the user picks either a monthly plan or one of three hour packs
 * and pays through Ping++. onCreate reads the intent, binds views, preselects the monthly plan and
 * starts two loaders whose BuyView callbacks (onVipInfo, onHangUpState) fill in vipBean and
 * daysLeft, then redraw the prices. Shared fields hold the state that pricing and ordering read:
 * payCount, payAmount, discount, daysLeft and autoPay. Paying runs in order: onClick checks login,
 * the channel dialog stores payChannel, createOrder posts the order and saves orderNo, and
 * onActivityResult confirms success with the server using that orderNo.
 */
package cn.mivevia.android.clanshelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;
import cn.mivevia.android.clanshelper.bean.HangUpState;
import cn.mivevia.android.clanshelper.bean.Order;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.bean.VipBean;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.MyLog;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.BaseDialogActivity;
import com.bytedance.bdtracker.BuyView;
import com.bytedance.bdtracker.ConfirmDialog;
import com.bytedance.bdtracker.HangUpStateLoader;
import com.bytedance.bdtracker.PayChannelDialog;
import com.bytedance.bdtracker.SessionHelper;
import com.bytedance.bdtracker.VipInfoLoader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.pingplusplus.android.Pingpp;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyActivity extends BaseDialogActivity implements View.OnClickListener, BuyView {

    /**
     * Intent extra key for a boolean that parseIntentData stores in fromVipEntry.
     */
    public static final String vipFromExtraKey = "TAG_VIP_FROM";
    /**
     * Hours in the selected pack (10, 50 or 200), or 1 when the monthly plan is selected; most
     * pricing and order branches test payCount != 1.
     */
    public int payCount;
    /**
     * Hours sent with an hour-pack order; refreshPayAmountText sets it to payCount *
     * payMultiplier.
     */
    public int payTimeTotal;
    /**
     * Price in yuan shown in tvPayAmount; createOrder converts it to cents, and onClick ignores Go
     * Pay while it is zero or less.
     */
    public float payAmount;
    /**
     * selectPayOption sets it to 1 for every hour pack, so payTimeTotal equals payCount.
     */
    public int payMultiplier;
    public boolean autoPay = false;
    /**
     * Precomputed pack prices that refreshPriceTexts shows: 200 * 0.25 * 0.75 = 37.5, 50 * 0.25 *
     * 0.8 = 10 and 10 * 0.25 * 0.9 = 2.25, which match the tiers in refreshPayAmountText.
     */
    public float basePrice3 = 37.5f;
    public float basePrice2 = 10f;
    public float basePrice1 = 2.25f;

    public RelativeLayout layoutPay2, layoutPay3, layoutPay4;
    public TextView tvTime2, tvTime3, tvTime4,
            tvAmount2, tvAmount3, tvAmount4, tvPricePer2, tvPricePer3, tvPricePer4,
            tvPayAmount, tvGoPay, firstAmountView, monthAmountView;
    public ImageView vipCenterLogo, arrowRight, payAutoIcon;

    public LinearLayout enjoyLayout;
    public TextView addHourView, dueDateHint, vipExpireText;
    public View payAutoLayout;
    public VipBean vipBean;
    public String gamePkg, payChannel, orderNo;

    public HangUpStateLoader gameStateLoader;
    public VipInfoLoader vipInfoLoader;
    /**
     * Days of membership left, first from the intent and then from the hang-up state; values above
     * zero turn on the discount and the expiry text.
     */
    public int daysLeft;

    public boolean fromVipEntry = false;
    /**
     * Member discount factor; the default 0.9 is used until refreshPriceTexts finds a vipBean
     * discount above 0.01.
     */
    public float discount = 0.9f;
    public String dueDate;
    /**
     * Set to 30 only when the monthly plan is selected; it is posted as the event value after the
     * server confirms payment.
     */
    public int bonusDays;

    @Override
    public void initTitleBar() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.layoutKeyVipEnjoy).setOnClickListener(this);
        addHourView = findViewById(R.id.tvVipAddHour);
        vipCenterLogo = findViewById(R.id.ivVipCenterLogo);
        vipCenterLogo.setOnClickListener(this);
        vipExpireText = findViewById(R.id.tvTheDueDate);
        arrowRight = findViewById(R.id.ivArrowRights);
        arrowRight.setOnClickListener(this);

        payAutoIcon = findViewById(R.id.ivPayAuto);
        payAutoIcon.setOnClickListener(this);
        dueDateHint = findViewById(R.id.tvDueDate);
        payAutoLayout = findViewById(R.id.layoutPayAuto);

        layoutPay2 = findViewById(R.id.layoutPay2);
        tvTime2 = findViewById(R.id.tvTime2);
        tvAmount2 = findViewById(R.id.tvAmount2);
        tvPricePer2 = findViewById(R.id.tvPricePer2);

        layoutPay3 = findViewById(R.id.layoutPay3);
        tvTime3 = findViewById(R.id.tvTime3);
        tvAmount3 = findViewById(R.id.tvAmount3);
        tvPricePer3 = findViewById(R.id.tvPricePer3);

        layoutPay4 = findViewById(R.id.layoutPay4);
        tvTime4 = findViewById(R.id.tvTime4);
        tvAmount4 = findViewById(R.id.tvAmount4);
        tvPricePer4 = findViewById(R.id.tvPricePer4);

        tvPayAmount = findViewById(R.id.tvPayAmount);
        tvGoPay = findViewById(R.id.tvGoPay);

        layoutPay2.setOnClickListener(this);
        layoutPay3.setOnClickListener(this);
        layoutPay4.setOnClickListener(this);
        tvGoPay.setOnClickListener(BuyActivity.this);

        firstAmountView = findViewById(R.id.tvFirstAmount);
        monthAmountView = findViewById(R.id.tvMonthAmount);
        enjoyLayout = findViewById(R.id.layoutVipEnjoy);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {

            String result = data.getExtras().getString("pay_result");

            String errorMsg = data.getExtras().getString("error_msg");
            String extraMsg = data.getExtras().getString("extra_msg");

            MyLog.print("result:" + result + " errorMsg:" + errorMsg);
            MyLog.print("mOrderNo:" + orderNo);

            if ("success".equals(result)) {
                // Payment success is confirmed by a GET to the pay server's callback path, using
                // the orderNo that createOrder stored before it launched the payment.
                String url = ApiConfig.payUrl + "/order/paySuccessCallBack/" + orderNo;
                MyLog.print("url:" + url);
                GetRequest req = (GetRequest) OkGo.get(url)
                        .headers("token", SessionHelper.getUser().getToken());

                req.execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {

                        super.onError(response);

                        // A network failure after the user has paid is shown with the add-time
                        // error dialog, not a plain failure toast.
                        BuyActivity.showAddTimeError(BuyActivity.this);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {

                        String result = response.body();

                        RespBase respBase = JSON.parseObject(result, RespBase.class);

                        // Server code 0 means the paid time was applied: the activity shows a
                        // toast, posts an event carrying bonusDays to other subscribers and
                        // closes.
                        if (respBase.getCode() == 0) {
                            Toast.makeText(BuyActivity.this, R.string.pay_success, Toast.LENGTH_SHORT).show();
                            EventMsg eventMsg = new EventMsg(101);
                            eventMsg.setValue(BuyActivity.getBonusDays(BuyActivity.this));
                            EventBus.getDefault().post(eventMsg);
                            finish();
                        } else {
                            BuyActivity.showAddTimeError(BuyActivity.this);
                        }
                    }
                });

            } else if ("fail".equals(result)) {
                Toast.makeText(BuyActivity.this, R.string.pay_fail_please_retry, Toast.LENGTH_SHORT).show();

            } else if ("cancel".equals(result)) {
                Toast.makeText(BuyActivity.this, R.string.pay_cancel, Toast.LENGTH_SHORT).show();

            } else if ("invalid".equals(result)) {
                // An "invalid" result is shown with the WeChat-not-installed message.
                Toast.makeText(BuyActivity.this, R.string.weixin_not_install, Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onClick(View v) {

        // The pack and logo cases each set the price state through selectPayOption first, then
        // hide the auto-pay row and mark exactly one of the four options as selected.
        switch (v.getId()) {
            case R.id.tvGoPay:
                if (payAmount <= 0) {
                    return;
                }
                // Users with no session, an empty token or an unregistered account are sent to SMS
                // login; whenEventHappen reloads the state after a login-success event.
                if (SessionHelper.getUser() == null
                        || TextUtils.isEmpty(SessionHelper.getUser().getToken())
                        || !SessionHelper.getUser().isRegistered()) {

                    startActivity(new Intent(BuyActivity.this, SmsCodeLoginActivity.class));
                    return;
                }
                final PayChannelDialog.Builder builder = new PayChannelDialog.Builder(this);

                final PayChannelDialog dialog = builder.create();
                builder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the dialog's Pay Now button stores the chosen channel and starts
                        // the order; the channel must be set before startOrder because createOrder
                        // copies payChannel into the order.
                        if (v.getId() == R.id.tvGoPayNow) {
                            setPayChannel(BuyActivity.this, builder.getPayChannel());

                            dialog.dismiss();

                            BuyActivity.startOrder(BuyActivity.this);
                        }
                    }
                });

                dialog.show();

                break;

            case R.id.ivBack:
                finish();
                break;
            case R.id.ivArrowRights:
            case R.id.layoutKeyVipEnjoy:
                // Toggles the benefits panel based on whether it is visible now.
                if (enjoyLayout.getVisibility() == View.VISIBLE) {
                    updatePayExpandArrow(false);
                } else {
                    updatePayExpandArrow(true);
                }

                break;
            case R.id.ivPayAuto:
                // Flips the auto-pay choice, which createOrder turns into product ID "2" instead
                // of "1" for a monthly order; refreshVipInfo then redraws the monthly price and
                // hours.
                autoPay = !autoPay;

                if (autoPay) {
                    payAutoIcon.setImageResource(R.mipmap.pay_auto_selected);
                } else {
                    payAutoIcon.setImageResource(R.mipmap.pay_auto_default);
                }
                refreshVipInfo();
                break;
            case R.id.ivVipCenterLogo:
                selectPayOption(1);
                payAutoLayout.setVisibility(View.GONE);
                updateVipLogo(true);
                setPay2Selected(false);
                setPay3Selected(false);
                setPay4Selected(false);

                break;
            case R.id.layoutPay2:
                selectPayOption(2);
                payAutoLayout.setVisibility(View.GONE);
                updateVipLogo(false);
                setPay2Selected(true);
                setPay3Selected(false);
                setPay4Selected(false);
                break;
            case R.id.layoutPay3:
                selectPayOption(3);
                payAutoLayout.setVisibility(View.GONE);
                updateVipLogo(false);
                setPay2Selected(false);
                setPay3Selected(true);
                setPay4Selected(false);
                break;
            case R.id.layoutPay4:
                selectPayOption(4);
                payAutoLayout.setVisibility(View.GONE);
                updateVipLogo(false);
                setPay2Selected(false);
                setPay3Selected(false);
                setPay4Selected(true);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitleBar() must run after setContentView and before updateVipLogo and selectPayOption,
        // which write to the views it looks up.
        setContentView(R.layout.activity_buy);
        parseIntentData();
        initTitleBar();
        updateVipLogo(true);
        selectPayOption(1);
        // Paired with unregister in onDestroy. Events with what 201 reload the state through
        // whenEventHappen.
        EventBus.getDefault().register(this);
        loadVipState();

        // With a VipBean passed in the intent, the benefits panel starts expanded for a first-time
        // member and collapsed otherwise; onVipInfo applies the same rule after loading.
        if (vipBean != null) {
            if (vipBean.isFirstVip()) {
                updatePayExpandArrow(true);
            } else {
                updatePayExpandArrow(false);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels OkGo requests registered under this activity's tag.
        OkGo.getInstance().cancelTag(BuyActivity.this);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the order from the current selection and posts it as JSON with the user's token. On
     * code 0 it stores orderNo and gives the response's data object to Ping++, which returns
     * through onActivityResult.
     */
    private void createOrder() {
        showLoading(false);

        final Order order = new Order();

        if (ApiConfig.mode == 0 || ApiConfig.mode == 1 || !ApiConfig.debugMode) {
            MyLog.print("mPayAmount:" + payAmount);
            // Converts yuan to whole cents, rounding half up: 9.0 becomes 900 and 2.25 becomes
            // 225.
            BigDecimal amount = new BigDecimal(payAmount).multiply(new BigDecimal(100))
                    .setScale(0, java.math.BigDecimal.ROUND_HALF_UP);
            MyLog.print("amount:" + amount);
            order.setOrderAmount(amount.intValue());
        } else {
            // In every other ApiConfig mode, when debugMode is on, the order is sent with an
            // amount of 1 cent.
            order.setOrderAmount(1);
        }

        order.setPayChannel(payChannel);
        order.setProduct(getString(R.string.app_name));

        String appName = getString(R.string.app_name);

        // The subject suffix depends on whether the numeric uid is even or odd.
        String subject = CommonUtil.convertStringToInt(SessionHelper.getUser().getUid()) % 2 == 0 ? appName + "支付" : appName + "订单";
        order.setSubject(subject);

        // Hour packs send product ID "0" with the total hours; the monthly plan sends "1" or "2",
        // depending on autoPay, with time 1.
        if (payCount != 1) {
            order.setProductId("0");
            order.setTime(payTimeTotal);
        } else {

            if (autoPay) {
                order.setProductId("2");
            } else {
                order.setProductId("1");
            }

            order.setTime(1);
        }

        PostRequest req = (PostRequest) OkGo.post(ApiConfig.payUrl + "/order/createOrder")
                .headers("token", SessionHelper.getUser().getToken());
        req.upJson(JSON.toJSONString(order));
        req.execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {

                super.onError(response);

                BuyActivity.this.dismissConfirm();

                BuyActivity.showPayFailToast(BuyActivity.this);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();

                MyLog.print("result:" + result);

                BuyActivity.this.dismissLoading();

                JSONObject json = JSON.parseObject(result);
                if (json.getIntValue("code") == 0) {

                    Object dataObj = json.get("data");

                    String data = dataObj.toString();
                    // orderNo must be saved before the payment starts, because the success
                    // callback URL in onActivityResult is built from it.
                    setOrderNo(BuyActivity.this, json.getJSONObject("data").getString("orderNo"));

                    BuyActivity.this.dismissLoading();

                    Pingpp.createPayment(BuyActivity.this, data);

                    // Reports the purchase to the analytics helper with the pack size in the name
                    // and content fields and the amount in cents.
                    GameReportHelper.onEventPurchase("buyTime", "name" + BuyActivity.getPayCount(BuyActivity.this), "cotentId" + BuyActivity.getPayCount(BuyActivity.this), 1, "wechat", "¥", true, order.getOrderAmount());

                } else {
                    // A non-zero code from createOrder is shown only as the generic failure toast.
                    BuyActivity.showPayFailToast(BuyActivity.this);
                }
            }
        });

    }

    /**
     * Reports the failed time credit to Bugly with the user's uid, then shows a cancelable dialog
     * whose right button opens the service center.
     */
    private void showAddTimeErrorDialog() {

        String errorMsg = "[pay success add time error] UserId:" + SessionHelper.getUser().getUid();

        CrashReport.postCatchedException(new Exception(errorMsg));

        String msg = getString(R.string.pay_success_but_add_time_fail_hint);

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(BuyActivity.this, false);

        ConfirmDialog dialog = builder.create();

        builder.setContent(null, msg, null, getString(R.string.contact), true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (v.getId() == R.id.tvBtnRight) {
                            Intent intent = new Intent(BuyActivity.this, ServiceCenterActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showPayFailToast() {
        Toast.makeText(this, R.string.pay_fail_hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * Computes the hour-pack price; the monthly price comes from refreshVipInfo instead. Example:
     * 50 hours with daysLeft 5 and discount 0.9 gives 50 * 0.25 * 0.9 = 11.25, and the 50-hour
     * tier makes it 9.0. With no days left it is 12.5 * 0.8 = 10.
     */
    private void refreshPayAmountText() {

        if (payCount != 1) {
            payTimeTotal = payCount * payMultiplier;

            MyLog.print("mDaysLeft:" + daysLeft + "; discount:" + discount);

            if (daysLeft > 0) {
                payAmount = payTimeTotal * 0.25f * discount;
            } else {
                payAmount = payTimeTotal * 0.25f;
            }

            int count = payTimeTotal;
            // Volume tiers are checked from the largest down, so 200 hours gets only the 0.75
            // factor; totals under 10 get no tier factor.
            if (count >= 200) {
                payAmount = payAmount * 0.75f;
            } else if (count >= 50) {
                payAmount = payAmount * 0.8f;
            } else if (count >= 10) {
                payAmount = payAmount * 0.9f;
            }

            // The price is rounded to two decimals before it is shown and before createOrder
            // converts it to cents.
            payAmount = CommonUtil.keepFloat(payAmount, 2);
            tvPayAmount.setText(String.format(getString(R.string.todo_pay_format), "¥" + payAmount));
        }

    }

    /**
     * Static accessors that let the anonymous callbacks read and write this activity's fields and
     * call its private methods.
     */
    public static int getPayCount(BuyActivity activity) {
        return activity.payCount;
    }

    public static void startOrder(BuyActivity activity) {
        activity.createOrder();
    }

    public static String setPayChannel(BuyActivity activity, String channel) {
        return (activity.payChannel = channel);
    }

    public static String setOrderNo(BuyActivity activity, String no) {
        return (activity.orderNo = no);
    }

    /**
     * Shows the expiry date whenever daysLeft is positive. The discount hint is updated only when
     * useCurrent is false or no days are left; with useCurrent true and days remaining, the hint
     * keeps its current state.
     */
    private void refreshDueDateText(boolean useCurrent) {
        if (daysLeft > 0) {
            dueDate = CommonUtil.getDueDate(daysLeft);

            String expireText = "有效期至" + dueDate;

            vipExpireText.setVisibility(View.VISIBLE);
            vipExpireText.setText(expireText);
        } else {
            vipExpireText.setVisibility(View.GONE);
        }

        if (!useCurrent || daysLeft <= 0) {
            // The hint appears only for active members with a real discount strictly between 0.01
            // and 0.99; a discount of 0.9 is passed as 9 to the format. INVISIBLE keeps the hint's
            // layout space.
            if (daysLeft > 0 && discount > 0.01f && discount < 0.99f) {
                String discountStr = CommonUtil.getFloatOrInt(discount * 10, 1);

                String discountHint = String.format(getString(R.string.vip_buy_discount_format), discountStr);

                dueDateHint.setVisibility(View.VISIBLE);
                dueDateHint.setText(discountHint);
            } else {
                dueDateHint.setVisibility(View.INVISIBLE);
            }
            return;
        }

    }

    private void setPay2Selected(boolean selected) {
        layoutPay2.setSelected(selected);
        tvAmount2.setSelected(selected);
        tvTime2.setSelected(selected);
    }

    private void setPay3Selected(boolean selected) {
        layoutPay3.setSelected(selected);
        tvAmount3.setSelected(selected);
        tvTime3.setSelected(selected);
    }

    private void setPay4Selected(boolean selected) {
        layoutPay4.setSelected(selected);
        tvAmount4.setSelected(selected);
        tvTime4.setSelected(selected);
    }

    /**
     * Sets payCount for an option: 1 is monthly, and 2, 3 and 4 are the 10-, 50- and 200-hour
     * packs. Any other value leaves payCount unchanged. Packs recompute the price and show the
     * discount hint, while monthly redraws from vipBean when it has loaded.
     */
    private void selectPayOption(int option) {
        switch (option) {
            case 1:
                payCount = 1;

                if (vipBean != null) {
                    refreshVipInfo();
                }

                bonusDays = 30;
                break;
            case 2:
                payCount = 10;
                break;
            case 3:
                payCount = 50;
                break;
            case 4:
                payCount = 200;
                break;
        }

        if (option != 1) {
            payMultiplier = 1;
            refreshPayAmountText();
            refreshDueDateText(false); //use discount
        } else {
            refreshDueDateText(true);
        }

    }

    private void updatePayExpandArrow(boolean expand) {

        if (expand) {
            arrowRight.setImageResource(R.mipmap.arrow_down);
            enjoyLayout.setVisibility(View.VISIBLE);
        } else {
            arrowRight.setImageResource(R.mipmap.arrow_up_colorful);

            enjoyLayout.setVisibility(View.GONE);
        }
    }

    private void updateVipLogo(boolean selected) {

        if (selected) {
            vipCenterLogo.setImageResource(R.mipmap.vip_center_logo_selected);
        } else {
            vipCenterLogo.setImageResource(R.mipmap.vip_center_logo);
        }
    }

    /**
     * Reads the launch extras: the entry flag, the days left (default 0), an optional serialized
     * VipBean and the game package that loadVipState passes to the hang-up loader.
     */
    private void parseIntentData() {
        fromVipEntry = getIntent().getBooleanExtra(vipFromExtraKey, false);

        daysLeft = getIntent().getIntExtra("CODE_DAYS_LEFT", 0);

        vipBean = (VipBean) getIntent().getSerializableExtra("CODE_DATA");
        if (vipBean != null) {
            MyLog.print("getIntentData vipBean:" + vipBean);
        }
        gamePkg = getIntent().getStringExtra("CODE_GAME_PKG");
    }

    /**
     * Each call creates new loaders and passes this activity as the view, whose onVipInfo and
     * onHangUpState receive the results.
     */
    private void loadVipState() {
        vipInfoLoader = new VipInfoLoader(this);
        vipInfoLoader.load();
        gameStateLoader = new HangUpStateLoader(this);
        gameStateLoader.load(gamePkg, this);
    }

    /**
     * Hides the loading indicator and redraws the monthly plan from vipBean. Amounts are in cents,
     * so a first amount of 1500 shows as 15.0 per month. Without a vipBean, only the hours line is
     * set, using the default of 8.
     */
    private void refreshVipInfo() {
        dismissLoading();
        int hours = 8;
        if (vipBean != null) {
            float amount = 0;

            // With no days left, the bean's auto-pay flag is switched off before the prices are
            // drawn.
            if (daysLeft <= 0) {
                vipBean.setAutoPay(false);
            }
            if (vipBean.isFirstVip()) {
                float firstPrice = (vipBean.getFirstAmount() * 1.0f) / 100;

                firstPrice = CommonUtil.keepFloat(firstPrice, 1);
                firstAmountView.setVisibility(View.VISIBLE);
                firstAmountView.setText("首充" + firstPrice + "元/月");
                monthAmountView.setVisibility(View.GONE);

                // payAmount is overwritten only while the monthly plan is selected, so a chosen
                // hour pack keeps its own price.
                if (payCount == 1) {
                    amount = (vipBean.getFirstAmount() * 1.0f) / 100;
                    amount = CommonUtil.keepFloat(amount, 2);
                    this.payAmount = amount;
                    tvPayAmount.setText(String.format(getString(R.string.todo_pay_format), "¥" + payAmount));
                }

            } else {

                float monthPrice = (vipBean.getoAmount() * 1.0f) / 100;

                monthPrice = CommonUtil.keepFloat(monthPrice, 1);

                firstAmountView.setVisibility(View.GONE);
                monthAmountView.setVisibility(View.VISIBLE);
                monthAmountView.setText("每月" + monthPrice + "元");

                if (payCount == 1) {
                    amount = (vipBean.getoAmount() * 1.0f) / 100;
                    amount = CommonUtil.keepFloat(amount, 2);
                    this.payAmount = amount;
                    tvPayAmount.setText(String.format(getString(R.string.todo_pay_format), "¥" + payAmount));
                }
            }
        }

        if (vipBean != null) {
            hours = vipBean.getVipHour();
        }

        addHourView.setText(String.format(getString(R.string.additional_hours_format), hours));

    }

    @Override
    public void onVipInfo(VipBean vipBean) {
        this.vipBean = vipBean;
        MyLog.print("refreshVipState vipBean:" + this.vipBean);

        refreshVipInfo();
        refreshPriceTexts();
        refreshPayAmountText();

        if (this.vipBean != null) {
            if (this.vipBean.isFirstVip()) {
                updatePayExpandArrow(true);
            } else {
                updatePayExpandArrow(false);
            }
        }
    }

    @Override
    public void onHangUpState(HangUpState state) {
        if (state != null) {
            daysLeft = state.getDaysLeft();

            if (payCount == 1) {
                refreshDueDateText(true);
            }
            refreshPriceTexts();
            refreshPayAmountText();
        }
    }

    /**
     * Fills the three pack cards, discounting the base prices when daysLeft is positive. With
     * discount 0.9, the 200-hour card shows 33.75, and 33.75 / 200 per hour. The per-hour divisors
     * 10, 50 and 200 match the pack sizes in selectPayOption.
     */
    private void refreshPriceTexts() {
        if (vipBean != null && vipBean.getDiscount() > 0.01f) {
            discount = vipBean.getDiscount();
        }

        float amount1 = basePrice1, amount2 = basePrice2, amount3 = basePrice3;

        if (daysLeft > 0) {
            amount1 *= discount;
            amount2 *= discount;
            amount3 *= discount;
        }

        tvAmount2.setText(String.format(getString(R.string.amount_type_format), amount1));
        tvPricePer2.setText(String.format(getString(R.string.amount_per_hour_format), amount1 / 10));

        tvAmount3.setText(String.format(getString(R.string.amount_type_format), amount2));
        tvPricePer3.setText(String.format(getString(R.string.amount_per_hour_format), amount2 / 50));

        tvAmount4.setText(String.format(getString(R.string.amount_type_format), amount3));
        tvPricePer4.setText(String.format(getString(R.string.amount_per_hour_format), amount3 / 200));
    }

    public static void showPayFailToast(BuyActivity activity) {
        activity.showPayFailToast();
    }

    public static int getBonusDays(BuyActivity activity) {
        return activity.bonusDays;
    }

    public static void showAddTimeError(BuyActivity activity) {
        activity.showAddTimeErrorDialog();
    }

    /**
     * Runs on the main thread. Only login-success messages trigger a reload of the membership and
     * hang-up state, for example after the login screen that Go Pay opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void whenEventHappen(EventMsg eventMsg) {
        MyLog.print("[whenLoginSuccess execed]");

        if (eventMsg.getMsgWhat() == EventMsg.MSG_LOGIN_SUCCESS) {
            MyLog.print("[whenEventHappen called in BuyActivity]");
            loadVipState();
        }
    }
}
