/*
 * Shows the signed-in player's game data on four swipeable pages: user stats, heroes, troops and
 * spells, in that order. Each page is a list driven by one DataAdapter, which reads its own slot
 * of dataLists. onCreate reads a data code from the intent, initData loads the per-user cached
 * levels into levelMap and builds the lists and adapters, initTitleBar binds the views and the
 * pager, and fetchCocInfos requests the data from the service. The response is sorted by type into
 * the four lists, hero levels are cached and saved, and a recounted dataCode makes
 * updateVisibility choose between the pager and the alternative layout. Rows with a negative
 * server level fall back to the cached level, and tapping a row toggles a percentage view.
 */
package cn.mivevia.android.clanshelper.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.CocData;
import cn.mivevia.android.clanshelper.bean.LevelBean;
import cn.mivevia.android.clanshelper.bean.LocalLevel;
import cn.mivevia.android.clanshelper.bean.RspCocData;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.alibaba.fastjson.JSON;
import com.bryant.progresslibrary.BGradualProgress;
import com.bytedance.bdtracker.SessionHelper;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.LevelSettings;
import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.Injector;
import com.bytedance.bdtracker.BaseDialogActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的数据：英雄等级、兵种等级
 */
public class MyCocActivity extends BaseDialogActivity implements View.OnClickListener {

    /**
     * Holds the four row lists in page order (0 user, 1 hero, 2 arms, 3 spell), as added in
     * initData. DataAdapter.listIndex and pageIndex both index into it, so that order must match
     * the pager positions.
     */
    List<List<CocData>> dataLists = new ArrayList<>();
    HashMap<String, List<CocData>> typeListMap = new HashMap<>();
    List<CocData> userList;
    List<CocData> heroList;
    List<CocData> armList;
    List<CocData> spellList;

    DataAdapter userAdapter;
    DataAdapter heroAdapter;
    DataAdapter armAdapter;
    DataAdapter spellAdapter;
    /**
     * Filled in the same order as dataLists, so the row click handler can refresh the visible page
     * with adapters.get(pageIndex).
     */
    List<DataAdapter> adapters = new ArrayList<>();

    /**
     * Both sizes are set in initData (14 and 17) and applied by selectTab to the unselected tabs
     * and the selected tab.
     */
    float normalTextSize;
    float selectedTextSize;
    ConstraintLayout layoutTop;
    ImageView backButton;
    TextView titleText;
    LinearLayout funLayout;
    ImageView iconFun1;
    ImageView iconFun2;
    ImageView iconFun3;
    ImageView iconFun4;
    ViewPager2 viewPager;
    View dataLayout;
    View angleLayout;
    TextView tabFun1;
    TextView tabFun2;
    TextView tabFun3;
    TextView tabFun4;
    /**
     * funIcons and funTexts are built in initTitleBar with four entries each, in tab order, and
     * selectTab walks them to mark one tab.
     */
    ImageView[] funIcons;
    TextView[] funTexts;
    private SwipeRecyclerView recyclerView;
    /**
     * 当前页面：用户、英雄等级、兵种等级、法术等级
     */
    int pageIndex;
    int iconRes;
    /**
     * Maps an item name to its last known level. It is loaded from LevelSettings in initData,
     * updated with hero levels on fetch, and written back by saveLevels. onBindViewHolder reads it
     * when the server sends a negative level.
     */
    HashMap<String, Integer> levelMap = new HashMap<>();
    private AppSettings gameDao;
    /**
     * Channel package read from AppSettings in initData; fetchCocInfos sends it as both a query
     * parameter and a header.
     */
    private String game;
    private LevelSettings levelDao;
    List<LevelBean> levelList = new ArrayList<>();
    /**
     * Maps an item name to a display label, either "Chinese/English" or Chinese only;
     * getChineseName keeps only the part before the slash.
     */
    HashMap<String, String> nameMap = new HashMap<>();
    /**
     * 大于0：有等级数据
     */
    private int dataCode = -1;
    /**
     * Must equal the number of adapters and tabs, because PagerAdapter.onBindViewHolder switches
     * on positions 0 to 3 only.
     */
    final int pageCount = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initTitleBar(): the pager callback and PagerAdapter use the adapters it
        // creates. updateVisibility must come after initTitleBar(), which looks up the views it toggles.
        setContentView(R.layout.activity_my_coc);
        // With no extra the code stays -1, so the first updateVisibility call leaves the layout's
        // initial visibility in place until the fetch answers.
        dataCode = getIntent().getIntExtra("CODE_DATA", -1);
        initData();
        // initData finishes the activity when no user is signed in. Stopping here also keeps
        // fetchCocInfos from calling getUser().getToken() on a missing user.
        if (isFinishing()) return;
        initTitleBar();
        // The request is asynchronous, so updateVisibility below runs with the intent's code
        // first; the callback runs it again with the counted code.
        fetchCocInfos();
        updateVisibility();
    }

    private void initData() {
        // Returning here finishes the screen; onCreate then stops before initTitleBar().
        if (SessionHelper.getUser() == null || TextUtils.isEmpty(SessionHelper.getUser().getUid())) {
            finish();
            return;
        }
        // The level cache is fetched with the user's uid, so each signed-in user reads and writes
        // separate cached levels.
        levelDao = Injector.get(getApplicationContext(), LevelSettings.class, SessionHelper.getUser().getUid());
        LocalLevel localLevel = levelDao.getLocalLevel();
        // With no saved levels, levelMap stays empty and every negative server level is shown
        // without a number.
        if (localLevel != null) {
            List<LevelBean> levels = localLevel.getLevelList();
            for (LevelBean bean : levels) {
                levelMap.put(bean.getKey(), bean.getLevel());
            }
        }
        // Keys match the names the service sends in CocData; a name with no entry is shown as its
        // raw key by getChineseName.
        nameMap.put("gameLevel", "等级/Game level");
        nameMap.put("highestTrophy", "最高奖杯数/All time best");
        nameMap.put("townhallLevel", "大本营/Townhall level");
        nameMap.put("barbarianKing", "野蛮人之王/Barbarian king");
        nameMap.put("archerQueen", "弓箭女皇/Archer queen");
        nameMap.put("grandWarden", "大守护者/Grand warden");
        nameMap.put("royalChampion", "飞盾战神/Royal champion");
        nameMap.put("barbarian", "野蛮人/Barbarian");
        nameMap.put("archer", "弓箭手/Archer");
        nameMap.put("giant", "巨人/Giant");
        nameMap.put("wizard", "法师/Wizard");
        nameMap.put("dragon", "飞龙/Dragon");
        nameMap.put("wallBreaker", "炸弹人");
        nameMap.put("babyDragon", "飞龙宝宝");
        nameMap.put("electroDragon", "雷电飞龙");
        nameMap.put("goblin", "哥布林");
        nameMap.put("balloon", "气球兵");
        nameMap.put("healer", "天使");
        nameMap.put("pekka", "皮卡超人");
        nameMap.put("miner", "掘地矿工");
        nameMap.put("yeti", "大雪怪");
        nameMap.put("minion", "亡灵");
        nameMap.put("valkyrie", "瓦基丽武神");
        nameMap.put("witch", "女巫");
        nameMap.put("bowler", "巨石投手");
        nameMap.put("hogRider", "野猪骑士");
        nameMap.put("golem", "戈仑石人");
        nameMap.put("lavaHound", "熔岩猎犬");
        nameMap.put("iceGolem", "戈仑冰人");
        nameMap.put("lightningSpell", "雷电/Lightning spell");
        nameMap.put("healingSpell", "治疗/Healing spell");
        nameMap.put("rageSpell", "狂暴/Rage spell");
        nameMap.put("poisonSpell", "毒药/Poison spell");
        nameMap.put("freezeSpell", "冰冻");
        nameMap.put("jumpSpell", "弹跳");
        nameMap.put("cloneSpell", "镜像");
        nameMap.put("hasteSpell", "急速");
        nameMap.put("batSpell", "蝙蝠");
        nameMap.put("earthquakeSpell", "地震");
        nameMap.put("skeletonSpell", "骷髅");
        userList = new ArrayList<>();
        heroList = new ArrayList<>();
        armList = new ArrayList<>();
        spellList = new ArrayList<>();
        // The add order fixes the page index of each list; DataAdapter indexes and pager positions
        // depend on it.
        dataLists.add(userList);
        dataLists.add(heroList);
        dataLists.add(armList);
        dataLists.add(spellList);
        selectedTextSize = 17f;
        normalTextSize = 14f;
        gameDao = Injector.get(getApplicationContext(), AppSettings.class);
        game = gameDao.getChannelPkg();
        // Each index ties the adapter to the list at the same position in dataLists.
        userAdapter = new DataAdapter(0);
        heroAdapter = new DataAdapter(1);
        armAdapter = new DataAdapter(2);
        spellAdapter = new DataAdapter(3);
        adapters.add(userAdapter);
        adapters.add(heroAdapter);
        adapters.add(armAdapter);
        adapters.add(spellAdapter);
    }

    /**
     * 更新可见性
     */
    private void updateVisibility() {
        // 0 means a non-empty response whose every level was 0, which shows dataLayout and hides
        // the pager, tabs and angle view. Example: levels 0, 5 and -1 give 0+1+1 = 2, since -1 is
        // also non-zero, and the pager is shown.
        if (dataCode == 0) {
            dataLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            angleLayout.setVisibility(View.GONE);
            funLayout.setVisibility(View.GONE);
        } else if (dataCode > 0) {
            dataLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            angleLayout.setVisibility(View.VISIBLE);
            funLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps only move the pager; tab highlighting and pageIndex are then updated by the
        // pager's onPageSelected callback.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvFun1:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tvFun2:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tvFun3:
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.tvFun4:
                viewPager.setCurrentItem(3, true);
                break;
        }
    }

    /**
     * Rebuilds the whole cache from levelMap, so previously cached keys are kept next to newly
     * fetched hero levels. The order follows HashMap iteration, and each entry is also printed to
     * standard output.
     */
    private void saveLevels() {
        LocalLevel localLevel = new LocalLevel();
        List<LevelBean> levelList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : levelMap.entrySet()) {
            System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());
            LevelBean bean = new LevelBean();
            bean.setKey(entry.getKey());
            bean.setLevel(entry.getValue());
            levelList.add(bean);
        }
        localLevel.setLevelList(levelList);
        levelDao.setLocalLevel(localLevel);
    }

    /**
     * 获取COC等级数据
     */
    private void fetchCocInfos() {
        // Authenticated GET: the game value goes in both the query and a header, and the user's
        // token in a header.
        OkGo.<String>get(ApiConfig.serviceUrl + "/robbing/coc/infos")
                .params("game", game)
                .headers("game", game)
                .headers("token", SessionHelper.getUser().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        RspCocData rspCocData = JSON.parseObject(response.body(), RspCocData.class);
                        // Only a response code of 0 with a data list fills the lists. Any other
                        // response skips straight to updateVisibility with dataCode unchanged.
                        if (rspCocData.getCode() == 0 && rspCocData.getData() != null) {
                            int size = rspCocData.getData().size();
                            // An empty data list leaves dataCode as it was, so the visible layout
                            // does not change.
                            if (size > 0) {
                                // Resets the count before the loop, so the result is the number of
                                // non-null items whose level is not 0.
                                dataCode = 0;
                                for (int i = 0; i < size; i++) {
                                    final CocData data = rspCocData.getData().get(i);
                                    // Null entries are neither counted nor listed.
                                    if (data == null) continue;
                                    if (data.getLevel() != 0) {
                                        dataCode++;
                                    }
                                    // Items whose type is none of the four known types are dropped
                                    // from the lists, but they still count toward dataCode when
                                    // their level is non-zero.
                                    if ("user".equals(data.getType())) {
                                        userList.add(data);
                                    } else if ("hero".equals(data.getType())) {
                                        // Only heroes are cached, including level 0. Troop and
                                        // spell levels come only from the server.
                                        if (data.getLevel() >= 0) {
                                            // 有等级的数据缓存
                                            levelMap.put(data.getName(), data.getLevel());
                                        }
                                        heroList.add(data);
                                    } else if ("arms".equals(data.getType())) {
                                        armList.add(data);
                                    } else if ("spell".equals(data.getType())) {
                                        spellList.add(data);
                                    }
                                }
                                // Lists are appended to, not replaced, so the adapters must be
                                // told that the data changed before the rows appear.
                                userAdapter.notifyDataSetChanged();
                                heroAdapter.notifyDataSetChanged();
                                armAdapter.notifyDataSetChanged();
                                spellAdapter.notifyDataSetChanged();
                                saveLevels();
                            }
                        }
                        // Runs for every successful HTTP response, even one with an error code, so
                        // the layout matches dataCode.
                        updateVisibility();
                    }
                });
    }

    /**
     * Example: "大本营/Townhall level" gives "大本营". "炸弹人" has no "/" and is returned whole. A "/" at
     * index 0 also leaves the value whole, and a key missing from nameMap is returned as it is.
     */
    private String getChineseName(String key) {
        String name = nameMap.containsKey(key) ? nameMap.get(key) : key;
        int index = name.indexOf("/");
        if (index > 0) {
            name = name.substring(0, index);
        }
        return name;
    }

    /**
     * Matches tabs and icons by reference. The chosen tab gets the larger size and the fifth text
     * color, the others the normal size and the sixth color. Other icons are set INVISIBLE rather
     * than GONE, so they keep their space.
     */
    private void selectTab(TextView view, ImageView icon) {
        int length = funTexts.length;
        for (int i = 0; i < length; i++) {
            TextView tab = funTexts[i];
            if (tab == view) {
                tab.setTextSize(selectedTextSize);
                tab.setTextColor(ContextCompat.getColor(this, R.color.text_fifth_color));
            } else {
                tab.setTextSize(normalTextSize);
                tab.setTextColor(ContextCompat.getColor(this, R.color.text_sixth_color));
            }
        }
        int iconLength = funIcons.length;
        for (int i = 0; i < iconLength; i++) {
            ImageView image = funIcons[i];
            if (image == icon) {
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void initTitleBar() {
        dataLayout = findViewById(R.id.layoutData);
        angleLayout = findViewById(R.id.layoutAngle);
        layoutTop = findViewById(R.id.layoutTop);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.tvTitle);
        funLayout = findViewById(R.id.layoutFun);
        tabFun1 = findViewById(R.id.tvFun1);
        tabFun2 = findViewById(R.id.tvFun2);
        tabFun3 = findViewById(R.id.tvFun3);
        tabFun4 = findViewById(R.id.tvFun4);
        iconFun1 = findViewById(R.id.ivFun1);
        iconFun2 = findViewById(R.id.ivFun2);
        iconFun3 = findViewById(R.id.ivFun3);
        iconFun4 = findViewById(R.id.ivFun4);
        funIcons = new ImageView[4];
        funIcons[0] = iconFun1;
        funIcons[1] = iconFun2;
        funIcons[2] = iconFun3;
        funIcons[3] = iconFun4;
        tabFun1.setOnClickListener(this);
        tabFun2.setOnClickListener(this);
        tabFun3.setOnClickListener(this);
        tabFun4.setOnClickListener(this);
        funTexts = new TextView[4];
        funTexts[0] = tabFun1;
        funTexts[1] = tabFun2;
        funTexts[2] = tabFun3;
        funTexts[3] = tabFun4;
        viewPager = findViewById(R.id.viewPager);
        PagerAdapter pagerAdapter = new PagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so all four page lists
        // usually stay bound.
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Row clicks use pageIndex to pick the list and adapter, so it must track the page
                // on screen.
                pageIndex = position;
                MyLog.print("onPageSelected() called with: position = [" + position + "]");
                switch (position) {
                    case 0:
                        // Each case sets iconRes, marks the matching tab and icon, and refreshes
                        // that page's adapter so selection changes made elsewhere are redrawn.
                        iconRes = R.mipmap.the_sword;
                        selectTab(tabFun1, iconFun1);
                        userAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        iconRes = R.mipmap.the_sword;
                        selectTab(tabFun2, iconFun2);
                        heroAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        iconRes = R.mipmap.people;
                        selectTab(tabFun3, iconFun3);
                        armAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        iconRes = R.mipmap.lightning;
                        selectTab(tabFun4, iconFun4);
                        spellAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * Supplies the four pager pages. Each inflates pager_my_coc, which holds a SwipeRecyclerView,
     * and on bind gets the adapter for its position.
     */
    private class PagerAdapter extends RecyclerView.Adapter<PagerViewHolder> {

        PagerAdapter() {

        }

        @NonNull
        @Override
        public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_my_coc, parent, false);
            return new PagerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PagerViewHolder holder, final int position) {
            MyLog.d("onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
            holder.getRecyclerView().useDefaultLoadMore();
            // A new LinearLayoutManager is set on every bind, so a recycled page does not share a
            // manager with the list it held before.
            holder.getRecyclerView().setLayoutManager(new LinearLayoutManager(MyCocActivity.this));
            switch (position) {
                case 0:
                    holder.getRecyclerView().setAdapter(userAdapter);
                    break;
                case 1:
                    holder.getRecyclerView().setAdapter(heroAdapter);
                    break;
                case 2:
                    holder.getRecyclerView().setAdapter(armAdapter);
                    break;
                case 3:
                    holder.getRecyclerView().setAdapter(spellAdapter);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at four pages, whether or not a list has rows.
            return pageCount;
        }
    }

    /**
     * Binds one list of dataLists. The list is looked up at every call, so rows appended by
     * fetchCocInfos show after notifyDataSetChanged.
     */
    class DataAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        /**
         * 集合数据的索引，和{@link MyCocActivity#dataLists}对应
         */
        private int listIndex;

        DataAdapter(int index) {
            this.listIndex = index;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coc_data, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            CocData data = dataLists.get(listIndex).get(position);
            // Only user rows show a leading icon, chosen by name; unknown user names use the star.
            // Other types hide the icon.
            if ("user".equals(data.getType())) {
                holder.getItemIcon().setVisibility(View.VISIBLE);
                if ("gameLevel".equals(data.getName())) {
                    holder.getItemIcon().setImageResource(R.mipmap.blue_star);
                } else if ("highestTrophy".equals(data.getName())) {
                    holder.getItemIcon().setImageResource(R.mipmap.trophy);
                } else if ("townhallLevel".equals(data.getName())) {
                    holder.getItemIcon().setImageResource(R.mipmap.home);
                } else {
                    holder.getItemIcon().setImageResource(R.mipmap.blue_star);
                }
            } else {
                holder.getItemIcon().setVisibility(View.GONE);
            }
            // A negative server level is replaced by a cached level of 0 or more. Example: server
            // -1 and cache 7 show "7级", while the sleep tag below still shows because it checks
            // the raw server level.
            int level = data.getLevel();
            if (data.getLevel() < 0) {
                // 使用本地缓存的等级
                Integer lastLevel = levelMap.get(data.getName());
                MyLog.print("lastLevel:" + lastLevel);
                if (lastLevel != null && lastLevel >= 0) {
                    level = lastLevel;
                }
            }
            // The second user row is shown with the "杯" suffix whatever its name, so it relies on
            // the server's order; the empty-text rule for negative levels does not apply to it.
            if ("user".equals(data.getType()) && position == 1) {
                // 特殊处理，奖杯数
                holder.getTitleText().setText(getChineseName(data.getName()));
                holder.getLevelText().setText(level + "杯");
            } else {
                // Still negative after the cache fallback, so the row shows its name with an empty
                // level text.
                if (level < 0) {
                    holder.getTitleText().setText(getChineseName(data.getName()));
                    holder.getLevelText().setText("");
                } else {
                    holder.getTitleText().setText(getChineseName(data.getName()));
                    holder.getLevelText().setText(level + "级");
                }
            }
            // Based on the server value, not the fallback, so a cached number and the sleep tag
            // can appear together.
            if (data.getLevel() < 0) {
                holder.getLevelTagIcon().setVisibility(View.VISIBLE);
                holder.getLevelTagIcon().setImageResource(R.mipmap.sleep_default);
            } else {
                holder.getLevelTagIcon().setVisibility(View.GONE);
            }
            int transWhite = ContextCompat.getColor(MyCocActivity.this, R.color.text_sixth_color);
            int colorGreen = ContextCompat.getColor(MyCocActivity.this, R.color.btn_main_color);
            // Set by the row click toggle. A positive percent shows the formatted win text in
            // green, and 0 or less shows the no-data string. The progress bar gets the raw
            // percent, for example 42 gives "42%".
            if (data.isSelected()) {
                holder.getItemLayout().setBackgroundResource(R.mipmap.button_wide);
                if (data.getPercent() > 0) {
                    // 显示百分比
                    holder.getWinText().setTextColor(colorGreen);
                    holder.getWinText().setVisibility(View.VISIBLE);
                    holder.getWinText().setText(String.format(getString(R.string.win_number_format), data.getPercent()));
                } else {
                    // 暂无数据
                    holder.getWinText().setTextColor(transWhite);
                    holder.getWinText().setVisibility(View.VISIBLE);
                    holder.getWinText().setText(R.string.no_data_for_now);
                }
                holder.getTitleText().setTextColor(transWhite);
                holder.getLevelText().setTextColor(transWhite);
                holder.getProgressBar().setVisibility(View.VISIBLE);
                holder.getProgressBar().setProgress(data.getPercent());
                holder.getProgressBar().setText(data.getPercent() + "%");
                holder.getChangeRatioText().setVisibility(View.GONE);
                holder.getChangeTagIcon().setVisibility(View.GONE);
            } else {
                // Unselected rows hide the win text and progress bar, resetting anything a
                // recycled holder showed while selected.
                holder.getItemLayout().setBackgroundResource(R.drawable.bg_item_coc_data_selected);
                holder.getWinText().setVisibility(View.GONE);
                holder.getTitleText().setTextColor(transWhite);
                holder.getLevelText().setTextColor(transWhite);
                holder.getProgressBar().setVisibility(View.GONE);
                holder.getChangeRatioText().setVisibility(View.GONE);
                holder.getChangeTagIcon().setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            List<CocData> list = dataLists.get(listIndex);
            // Returns 0 for a missing list; initData creates all four lists before any adapter is
            // bound.
            return list == null ? 0 : list.size();
        }

    }

    /**
     * Caches the views of one item_coc_data row and handles taps on it.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView changeTagIcon;
        ImageView levelTagIcon;
        ConstraintLayout itemLayout;
        TextView titleText;
        TextView levelText;
        TextView changeRatioText;
        TextView winText;
        ImageView itemIcon;
        BGradualProgress progressBar;

        ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layoutItemMain);
            changeTagIcon = itemView.findViewById(R.id.ivChangeTag);
            itemIcon = itemView.findViewById(R.id.ivItemIcon);
            titleText = itemView.findViewById(R.id.tvItemTitle);
            changeRatioText = itemView.findViewById(R.id.tvChangeRatio);
            winText = itemView.findViewById(R.id.tvWinHowMuch);
            levelTagIcon = itemView.findViewById(R.id.ivItemLevelTag);
            levelText = itemView.findViewById(R.id.tvItemLevel);
            progressBar = itemView.findViewById(R.id.vProgress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(MyCocActivity.this, "item_click_my_coc");
                    // The row position is matched against the list of the current page
                    // (pageIndex), not against this holder's adapter index. Only the tapped item
                    // is flipped, so several rows can be selected at once. The page's whole
                    // adapter is then redrawn, and each tap is logged as an analytics event.
                    int position = getLayoutPosition();
                    List<CocData> list = dataLists.get(pageIndex);
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        CocData cocData = list.get(i);
                        if (i == position) {
                            cocData.setSelected(!cocData.isSelected());
                        }
                    }
                    adapters.get(pageIndex).notifyDataSetChanged();
                }
            });
        }

        ImageView getChangeTagIcon() {
            return changeTagIcon;
        }

        TextView getChangeRatioText() {
            return changeRatioText;
        }

        BGradualProgress getProgressBar() {
            return progressBar;
        }

        TextView getWinText() {
            return winText;
        }

        ConstraintLayout getItemLayout() {
            return itemLayout;
        }

        TextView getLevelText() {
            return levelText;
        }

        ImageView getLevelTagIcon() {
            return levelTagIcon;
        }

        TextView getTitleText() {
            return titleText;
        }

        ImageView getItemIcon() {
            return itemIcon;
        }
    }

    /**
     * Holds the SwipeRecyclerView of one pager page, which PagerAdapter sets up with a layout
     * manager and a DataAdapter.
     */
    class PagerViewHolder extends RecyclerView.ViewHolder {
        SwipeRecyclerView recyclerView;

        PagerViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }

        SwipeRecyclerView getRecyclerView() {
            return recyclerView;
        }
    }
}
