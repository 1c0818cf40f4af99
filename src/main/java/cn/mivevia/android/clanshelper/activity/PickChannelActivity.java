/*
 * onCreate reads whether to show the back arrow, then fetches AppSettings through Injector, then
 * builds the list, in that order. The adapter draws one row per entry of the static
 * ApiConfig.channelNames array. Each row's click listener, set in its view holder, highlights the
 * row and applies the choice. A choice writes both the index and the matching channelCodes entry
 * to AppSettings, logs an analytics event and posts an EventMsg. It then opens MainActivity with
 * the index before closing this screen and the ones below it.
 */
package cn.mivevia.android.clanshelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;

import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.BaseDialogActivity;
import com.bytedance.bdtracker.Injector;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the channels from ApiConfig.channelNames. Picking one stores it, broadcasts event 301, and restarts
 * MainActivity as the only remaining screen.
 */
public class PickChannelActivity extends BaseDialogActivity implements View.OnClickListener {

    /**
     * Intent extra read in readIntent. When it is absent it counts as false, which hides the back
     * arrow and attaches no listener to it.
     */
    public static final String EXTRA_SHOW_RETURN = "CODE_SHOW_RETURN";
    public boolean showReturn;
    public Activity activity;
    public AppSettings settings;
    /**
     * Adapter position of the last clicked row, or -1 when the holder had no layout position.
     */
    public int selectedIndex;
    public RecyclerView channelList;
    public String pendingChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_channel);
        readIntent();
        initSettings();
        initTitleBar();
    }

    private void readIntent() {
        Intent intent = getIntent();
        showReturn = intent.getBooleanExtra(EXTRA_SHOW_RETURN, false);
    }

    private void initSettings() {
        // Must be set before initTitleBar(), because the adapter inflates item views from this activity.
        activity = this;
        settings = Injector.get(getApplicationContext(), AppSettings.class);
    }

    @Override
    public void initTitleBar() {
        View back = findViewById(R.id.ivBack);
        channelList = findViewById(R.id.recyclerView);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        ChannelAdapter adapter = new ChannelAdapter();
        channelList.setAdapter(adapter);

        if (showReturn) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates against parent to get its layout params without attaching the view, since
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_pick_channel, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            // Positions index channelNames directly. channelCodes is read with the same index when an item is
            // picked, so it must be at least as long as channelNames.
            String channel = ApiConfig.channelNames[position];
            holder.labelView.setText(channel);
        }

        @Override
        public int getItemCount() {
            // One row per channel name. channelCodes is not consulted for the count.
            return ApiConfig.channelNames.length;
        }

    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public TextView labelView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tvTextView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is applied to the clicked row before the position is checked.
                    labelView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.item_bg_color_selected_end));
                    labelView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.item_clicked_color));
                    // getLayoutPosition returns RecyclerView.NO_POSITION (-1) when the holder is
                    // not laid out. In that case the pick_channel_hint prompt is shown and nothing
                    // is saved.
                    selectedIndex = getLayoutPosition();
                    if (selectedIndex < 0) {
                        String msg = PickChannelActivity.this.getString(R.string.pick_channel_hint);
                        PickChannelActivity.this.showConfirm(msg, false);
                    } else {
                        // Analytics event tagged with the channel name at the chosen index.
                        MobclickAgent.onEvent(activity, "pick_channel_setting", ApiConfig.channelNames[selectedIndex]);
                        settings.setChannelIndex(selectedIndex);
                        settings.setChannelPkg(ApiConfig.channelCodes[selectedIndex]);
                        // Subscribers get the channel index through the event value, not the
                        // channel code.
                        EventMsg eventMsg = new EventMsg(EventMsg.MSG_CHANNEL);
                        eventMsg.setValue(selectedIndex);
                        EventBus.getDefault().post(eventMsg);

                        // MainActivity is started first. finishAffinity then closes this screen
                        // and the ones below it with the same affinity. The new MainActivity keeps
                        // the index and a true CODE_STATE.
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("CODE_CHANNEL_INDEX", selectedIndex);
                        intent.putExtra("CODE_STATE", true);
                        PickChannelActivity.this.startActivity(intent);
                        PickChannelActivity.this.finishAffinity();
                    }
                }
            });
        }
    }

}
