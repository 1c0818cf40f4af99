/*
 * Runs a four-page onboarding pager with indicator dots and Next and Skip controls, and asks for
 * READ_PHONE_STATE through EasyPermissions as soon as it opens. Skip, or Enter on the last page,
 * goes on only when the permission is held: it sets the afterStart flag, opens MainActivity and
 * finishes; without the permission it asks again. Dots and Next call goToPage, which moves the
 * ViewPager, and the pager's PageChangeListener then updates the dots and hides Next on the last
 * page. A plain denial closes the guide, and a permanent one shows the settings dialog instead.
 */
package cn.mivevia.android.clanshelper.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.GuidePagerAdapter;
import com.bytedance.bdtracker.Injector;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GuideActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    public ViewPager viewPager;
    public List<View> pageViews;
    public ImageView[] indicators;
    /**
     * The page count used everywhere below comes from the length of this array, which is 4.
     */
    public static final int[] guideLayouts = {R.layout.guid_view1, R.layout.guid_view2,
            R.layout.guid_view3, R.layout.guid_view4};
    public GuidePagerAdapter pagerAdapter;
    /**
     * Index of the page whose dot is enabled; only updateIndicator changes it after setup.
     */
    public int currentPage;
    public Button enterButton;
    public TextView nextButton;
    public static final int REQUEST_CODE = 101;


    private void initIndicators() {
        // Expects the container to hold at least as many ImageView children as there are pages, in
        // page order.
        final LinearLayout linearLayout = findViewById(R.id.ll);
        indicators = new ImageView[guideLayouts.length];

        for (int i = 0; i < guideLayouts.length; i++) {
            indicators[i] = (ImageView) linearLayout.getChildAt(i);
            indicators[i].setEnabled(false);
            indicators[i].setOnClickListener(this);
            // The page index stored as tag is what onClick reads to jump to a page when a dot is
            // tapped.
            indicators[i].setTag(i);
        }

        currentPage = 0;
        indicators[currentPage].setEnabled(true);

    }

    private void initPages() {
        findViewById(R.id.tvSkip).setOnClickListener(this);
        nextButton = findViewById(R.id.tvNext);
        nextButton.setOnClickListener(this);

        pageViews = new ArrayList<>();
        // add views
        for (int i = 0; i < guideLayouts.length; i++) {
            // Pages are inflated without a parent; the ViewPager adapter attaches them.
            View view = LayoutInflater.from(this).inflate(guideLayouts[i], null);
            // Only the last page has the Enter and guide-video buttons.
            if (i == guideLayouts.length-1) {
                // 设置进入主页按钮事件
                enterButton = view.findViewById(R.id.btnEnter);
                enterButton.setOnClickListener(this);
                view.findViewById(R.id.btnGoGuideVideo).setOnClickListener(this);
            }
            pageViews.add(view);
        }

        viewPager = findViewById(R.id.vp_guide);
        pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // Runs after the pager is set up, so the first dot is enabled for page 0.
        initIndicators();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGoGuideVideo:

                Toast.makeText(this, "看引导视频", Toast.LENGTH_SHORT).show();


                break;
            case R.id.btnEnter:
            case R.id.tvSkip:
                // Entering the main screen needs the phone-state permission; without it the
                // request is shown again.
                if (hasPhonePermission()) {
                    Injector.get(getApplicationContext(), AppSettings.class).setAfterStart(true);
                    enterMain();
                    MobclickAgent.onEvent(this, "guideToMain");
                } else {
                    requestPermission();
                }
                break;
            case R.id.tvNext:
                // goToPage rejects an index past the last page, so on page 3 the value 4 does
                // nothing.
                int nextPage = currentPage + 1;
                goToPage(nextPage);
                break;
        }

        // indicator dots carry their page index as tag
        if (v.getTag() instanceof Integer) {
            // Runs after the switch for every tapped view, but only the dots carry an Integer tag
            // here.
            goToPage((Integer) v.getTag());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        MobclickAgent.onEvent(this, "enterGuide");
        initPages();
        requestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_CODE)
    public void requestPermission() {
        if (hasPhonePermission()) {
            MobclickAgent.onEvent(this, "testPermission", "has");
        } else {
            MobclickAgent.onEvent(this, "testPermission", "no");
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_permission), REQUEST_CODE,
                    Manifest.permission.READ_PHONE_STATE);
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        MyLog.print("[onRationaleDenied called: ] requestCode:" + requestCode);
        MobclickAgent.onEvent(this, "perminisson_deny", "rationale" + requestCode);
    }

    public boolean hasPhonePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * If somePermissionPermanentlyDenied(this, perms) is true, the user is sent to the settings dialog and the guide stays
     * open. Otherwise the event records the first permission in the list, or "other", and the
     * guide closes.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (perms != null && perms.size() > 0) {
            MyLog.print("perms:" + perms.toString());
        }

        boolean isDeniedPermanently = EasyPermissions.somePermissionPermanentlyDenied(this, perms);
        MyLog.print("isDeniedPermanently:" + isDeniedPermanently);
        if (isDeniedPermanently) {
            new AppSettingsDialog
                    .Builder(this)
                    .setRationale("请您移驾去设置页面开启权限以使用app。")
                    .setTitle("请开启权限")
                    .build()
                    .show();
        } else {
            MyLog.print("onPermissionsDenied requestCode:" + requestCode);
            // The event label is the first denied permission, or "other" when the list is null or
            // empty.
            MobclickAgent.onEvent(this, "perminisson_deny", perms != null && perms.size() > 0 ? perms.get(0) : "other");
            finish();
        }
    }

    private void enterMain() {
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToPage(int toPageIndex) {
        // Accepts 0 to 3; setCurrentItem then fires onPageSelected, which updates the dots, so
        // this method leaves them alone.
        if (toPageIndex >= 0 && toPageIndex < guideLayouts.length) {
            viewPager.setCurrentItem(toPageIndex);
        }
    }

    private void updateIndicator(int toPage) {
        // Selecting the page that is already current changes nothing; otherwise the new dot is
        // enabled, the old one disabled, and currentPage moves.
        if (toPage >= 0 && toPage <= guideLayouts.length && currentPage != toPage) {
            indicators[toPage].setEnabled(true);
            indicators[currentPage].setEnabled(false);
            currentPage = toPage;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);

            // Next is hidden on the last page and shown again on the others.
            if (position >= guideLayouts.length - 1) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
