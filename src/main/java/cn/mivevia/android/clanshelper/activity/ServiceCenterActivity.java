/*
 * Help screen that lists fixed FAQ entries and links to feedback and to a customer-service chat
 * through ChatClient. onCreate builds the list and adapter, then initChat logs the current user
 * into the chat service. When login fails it registers the account, and a successful registration
 * triggers another login. Each successful login refreshes a badge with the unread message count.
 * The chat button opens the conversation only when a login already exists; otherwise it starts a
 * login and the user must tap again.
 */
package cn.mivevia.android.clanshelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.FaqBean;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.bytedance.bdtracker.BaseDialogActivity;
import com.bytedance.bdtracker.SessionHelper;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterActivity extends BaseDialogActivity implements View.OnClickListener {
    // region fields
    public ConstraintLayout titleBarLayout;
    public RelativeLayout topLayout;
    public ImageView backButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    public TextView imButton;
    public TextView feedbackButton;
    /**
     * Backs the adapter. initFaqs fills it once and nothing changes it afterwards, so holder
     * positions index it directly.
     */
    public List<FaqBean> faqs;
    public FaqAdapter adapter;
    public TextView unreadCountView;
    /**
     * Set to this in onCreate. The adapter inflates rows with it and the holders build intents
     * with it, so it must be set before any row is created.
     */
    public Context context;

    /**
     * Passed to IntentBuilder to pick which service account the chat screen talks to.
     */
    public String serviceImNumber = "YOUR_KEFU_IM_NUMBER";
    /**
     * Every user id logs in and registers with this same password, so login and registration
     * always agree on it.
     */
    public final String kefuPassword = "YOUR_KEFU_PASSWORD";
    // endregion

    public class FaqAdapter extends RecyclerView.Adapter<FaqViewHolder> {
        @NonNull
        @Override
        public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passes false so that RecyclerView, not the inflater, adds the row, while the parent
            // still supplies the layout params.
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_faq, parent, false);
            return new FaqViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FaqViewHolder holder, int position) {
            FaqBean bean = faqs.get(position);
            holder.questionView.setText(bean.getQuestion());
        }

        @Override
        public int getItemCount() {
            return faqs.size();
        }
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {
        public TextView questionView;

        public FaqViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.tvQuestion);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The laid-out position matches the faqs index because the list is not changed
                    // after setup.
                    int position = getLayoutPosition();
                    Intent intent = new Intent(context, FaqDetailActivity.class);
                    // Hands the whole bean to the detail screen under CODE_DATA.
                    intent.putExtra("CODE_DATA", faqs.get(position));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        // The order matters. faqs and context must exist before initTitleBar() builds the adapter, and initTitleBar()
        // must run before initFaqs, which notifies that adapter.
        faqs = new ArrayList<>();
        context = this;
        initTitleBar();
        initChat();
        initFaqs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * With no user from SessionHelper.getUser() the chat is skipped. The chat id is the uid prefixed with UserId.
     */
    private void initChat() {
        String userId;
        if (SessionHelper.getUser() == null) {
            return;
        } else {
            userId = "UserId" + SessionHelper.getUser().getUid();
        }
        // A login kept from an earlier session skips the network round trip and goes straight to
        // the unread count.
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            loginKefu(userId);
        } else {
            refreshUnreadCount();
        }
    }

    /**
     * Reads the total unread count across conversations and posts the badge update with
     * runOnUiThread, so it can be called from chat callbacks as well as from the UI thread. A
     * count of 3 shows "3", while 0 or less hides the badge. Any exception is logged and leaves
     * the badge as it was.
     */
    private void refreshUnreadCount() {
        MyLog.print("[reqUnreadCount called]");
        try {
            final int allUnread = ChatClient.getInstance().chatManager().getUnreadMsgsCount();
            MyLog.print("allUnread:" + allUnread);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (allUnread > 0) {
                        unreadCountView.setVisibility(View.VISIBLE);
                        unreadCountView.setText("" + allUnread);
                    } else {
                        unreadCountView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            MyLog.printError(e);
        }
    }

    /**
     * Called only after a failed login. On success it logs in again with the same id; on failure
     * it logs the error and stops.
     */
    private void registerKefu(final String id) {
        ChatClient.getInstance().register(id, kefuPassword, new Callback() {
            @Override
            public void onSuccess() {
                loginKefu(id);
            }

            @Override
            public void onError(int code, String error) {
                MyLog.e("registerKefu code:" + code + "; error:" + error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Login and register call each other: a failed login leads to registration, and a successful
     * registration leads back to login.
     */
    private void loginKefu(final String id) {
        ChatClient.getInstance().login(id, kefuPassword, new Callback() {
            @Override
            public void onSuccess() {
                MyLog.print("");
                refreshUnreadCount();
            }

            @Override
            public void onError(int code, String error) {
                MyLog.e("loginKefu code:" + code + "; error:" + error);
                registerKefu(id);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Adds the fixed entries in display order and then notifies the adapter once. The ids are the
     * plain strings "1" to "4".
     */
    private void initFaqs() {
        addFaq("1", "用云猫玩可以做什么？", "当前云猫玩只支持部落冲突自动攻打资源，我们会在后续推出更多游戏和更多功能，欢迎您关注；\n" +
                "云猫玩可以为您自动进攻并获取游戏资源，当前您不可以调整部队阵容，或自动升级；\n" +
                "请注意，打资源时会损失一定的奖杯！ 损失最多可在200杯左右，升级您的兵种来增加胜率吧！\n" +
                "如果您的渠道我们暂不支持，对您造成的困扰我们表示抱歉，并且我们会尽快增加更多的游戏渠道；");
        addFaq("2", "我要怎么使用？", "您只需要选择您所在的渠道，然后通过云端登陆登陆游戏账号，然后就可以开始使用。请您放心，我们确保您的账号百分之百安全。");
        addFaq("3", "云猫玩和云手机有什么区别？", "云猫玩不像市面上常见的云手机，可以使用大量不可控脚本和挂机程序，这些脚本和挂机程序有些是官方禁止的作弊程序，使用他们会损害您的游戏体验，并且有极高的封号风险。");
        addFaq("4", "用云猫玩会有封号的风险吗？", "云猫玩致力于用云技术的方式解决，在游戏游玩过程中，很多花费大量时间和大量劳动力的工作。我们不支持无限挂机，没有无限功能。云猫玩本质上没有触犯任何游戏厂商禁止的游戏游玩行为。 \n" +
                "使用任何辅助有一定的封号风险，挂机时间越长风险越高。");
        // Needed because initTitleBar created the adapter before the list had any entries.
        adapter.notifyDataSetChanged();
    }

    private void addFaq(String id, String question, String answer) {
        FaqBean bean = new FaqBean();
        bean.setId(id);
        bean.setQuestion(question);
        bean.setAnswer(answer);
        faqs.add(bean);
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitleBar() {
        titleBarLayout = findViewById(R.id.layoutTitleBar);
        topLayout = findViewById(R.id.layoutTop);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tvTitle);
        unreadCountView = findViewById(R.id.tvUnreadCount);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FaqAdapter();
        recyclerView.setAdapter(adapter);
        imButton = findViewById(R.id.tvGoImService);
        imButton.setOnClickListener(this);
        feedbackButton = findViewById(R.id.tvGoFeedback);
        feedbackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvGoFeedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.tvGoImService:
                // Without a user the whole screen closes instead of opening the chat.
                if (SessionHelper.getUser() == null) {
                    finish();
                    return;
                }
                // The badge is hidden at once because the branch below either marks everything
                // read or starts a login.
                unreadCountView.setVisibility(View.INVISIBLE);
                if (ChatClient.getInstance().isLoggedInBefore()) {
                    // Marks all conversations read before opening the chat, so a later
                    // refreshUnreadCount counts only newer messages.
                    ChatClient.getInstance().chatManager().markAllConversationsAsRead();
                    Intent intent = new IntentBuilder(this).setServiceIMNumber(serviceImNumber)
                            .setTitleName("云猫玩客服").build();

                    startActivity(intent);
                } else {
                    // A successful login here only refreshes the unread badge and does not open
                    // the chat, so the user has to tap again.
                    loginKefu("UserId" + SessionHelper.getUser().getUid());
                }

                break;
        }
    }
}
