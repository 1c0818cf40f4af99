package cn.mivevia.android.clanshelper.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.Feedback;
import cn.mivevia.android.clanshelper.bean.RspBase;
import cn.mivevia.android.clanshelper.utils.GlideEngine;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.bytedance.bdtracker.av;
import com.bytedance.bdtracker.bb1;
import com.bytedance.bdtracker.bp;
import com.bytedance.bdtracker.cc1;
import com.bytedance.bdtracker.cp;
import com.bytedance.bdtracker.fr;
import com.bytedance.bdtracker.l0;
import com.bytedance.bdtracker.m0;
import com.bytedance.bdtracker.ru;
import com.bytedance.bdtracker.vo;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects feedback text, up to three images, a name and a contact, and posts the text fields as
 * JSON.
 */
public class FeedbackActivity extends vo implements View.OnClickListener {

    public RelativeLayout topLayout;

    public ImageView backIcon;

    public TextView titleText;

    // feedback comment
    public TextView feedbackKeyText;

    public LinearLayout feedbackLayout;

    public EditText feedbackInput;


    // feedback images
    public RecyclerView imageList;
    /**
     * getItemCount repeats this limit as the literal 3. Change both together.
     */
    public final int maxImageCount = 3;
    public List<LocalMedia> selectedMedia;
    public ImageAdapter imageAdapter;
    public PictureParameterStyle pictureStyle;
    public PictureCropParameterStyle cropStyle;

    // feedback 联系方式
    public TextView nameKeyText;
    public EditText userNameInput;

    public TextView contactKeyText;
    public EditText contactInput;

    public TextView commitButton;

    public FeedbackActivity() {
        selectedMedia = new ArrayList<>();
    }

    /**
     * pictureStyle.a must be set before cropStyle is built, because the crop style constructor
     * reads it.
     */
    private void initPictureStyle() {
        // 图片设置样式
        pictureStyle = new PictureParameterStyle();
        pictureStyle.a = false;
        pictureStyle.b = false;
        pictureStyle.c = false;
        pictureStyle.d =
                ContextCompat.getColor(this, R.color.colorPrimary);
        pictureStyle.e =
                ContextCompat.getColor(this, R.color.colorPrimary);
        pictureStyle.u = R.drawable.picture_icon_arrow_up;// 相册列表标题栏右侧上拉箭头
        pictureStyle.v = R.drawable.picture_icon_arrow_down;// 相册列表标题栏右侧下拉箭头
        pictureStyle.C = R.drawable.picture_orange_oval;
        pictureStyle.w = R.mipmap.back;
        pictureStyle.g = ContextCompat.getColor(this, R.color.picture_color_white);
        pictureStyle.h = ContextCompat.getColor(this, R.color.picture_color_white);
        pictureStyle.x = R.drawable.picture_checkbox_selector;//图片列表勾选样式
        pictureStyle.k = ContextCompat.getColor(this, R.color.picture_color_fa);
        pictureStyle.B = R.drawable.picture_num_oval;
        pictureStyle.o = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        pictureStyle.n = ContextCompat.getColor(this, R.color.picture_color_9b);
        pictureStyle.l = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        pictureStyle.m = ContextCompat.getColor(this, R.color.picture_color_9b);
        pictureStyle.p = ContextCompat.getColor(this, R.color.picture_color_fa);
        pictureStyle.D = R.drawable.picture_icon_delete;// 预览界面删除图片样式
        pictureStyle.E = R.drawable.picture_original_checkbox;// 原图样式
        pictureStyle.r = ContextCompat.getColor(this, R.color.app_color_53575e);
        pictureStyle.F = true;

        // 裁剪设置样式
        pictureStyle.q = Color.parseColor("#393a3e");
        cropStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorPrimary),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this, R.color.app_color_white),
                pictureStyle.a);
    }

    /**
     * The styles are rebuilt on every open. Request code 188 here must match the case in
     * onActivityResult.
     */
    private void openPicker() {
        int chooseMode = cc1.g();
        initPictureStyle();
        // result arrives in onActivityResult with request code 188
        bb1.a(FeedbackActivity.this)
                .b(chooseMode)
                .a(GlideEngine.createGlideEngine())
                .a(pictureStyle)
                .a(cropStyle)
                .x(false)
                .f(3)
                .g(0)
                .e(4)
                .p(false)
                .k(2)
                .q(true)
                .v(false)
                .w(true)
                .d(false)
                .g(true)
                .s(true)
                .c(false)
                .b(true)
                .a(90)
                .B(true)
                .c(1, 1)
                .f(true)
                .l(false)
                .e(false)
                .a(false)
                .z(true)
                .A(false)
                .t(false)
                .a(selectedMedia)
                .c(90)
                .h(100)
                .d(188);
    }

    @Override
    public void m() {
        topLayout = findViewById(R.id.layoutTop);
        backIcon = findViewById(R.id.ivBack);
        backIcon.setOnClickListener(this);
        titleText = findViewById(R.id.tvTitle);

        feedbackKeyText = findViewById(R.id.tvFeedbackKey);
        feedbackLayout = findViewById(R.id.layoutFeedback);
        feedbackInput = findViewById(R.id.etFeedback);

        imageList = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imageList.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter();
        imageList.setAdapter(imageAdapter);


        nameKeyText = findViewById(R.id.tvKeyName);
        userNameInput = findViewById(R.id.etUserName);

        contactKeyText = findViewById(R.id.tvKeyContact);
        contactInput = findViewById(R.id.etContact);

        commitButton = findViewById(R.id.tvCommit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled or failed pick, the previous selection is kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectedMedia = bb1.a(data);
                    imageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCommit:
                // Text is trimmed before the length check. For example, "ab " trims to "ab" and is
                // rejected. A length under 3 also covers the empty case.
                String feedback = feedbackInput.getText().toString().trim();
                if (TextUtils.isEmpty(feedback) || feedback.length() < 3) {
                    Toast.makeText(this, "抱歉，字数太少", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Name and contact are optional and may be sent as empty strings.
                String userName = userNameInput.getText().toString().trim();
                String contact = contactInput.getText().toString().trim();
                Feedback feedback1 = new Feedback();
                feedback1.setComment(feedback);
                // The contact field is stored as the phone value.
                feedback1.setPhone(contact);
                feedback1.setUserName(userName);
                submitFeedback(feedback1);
                break;
            default:
                break;
        }
    }

    /**
     * Returns silently, with no message to the user, when bp.a() is null. Otherwise the same
     * object supplies the token header.
     */
    private void submitFeedback(Feedback feedback) {
        if (bp.a() == null) return;

        String feedbackJson = fr.b(feedback);

        PostRequest post = OkGo.post(cp.g + "/feedback");
        // Tagging the request with the activity lets OkGo cancel it by tag.
        post.tag(this);
        post.headers("token", bp.a().getToken());
        post.upJson(feedbackJson);
        // Only onSuccess is overridden, so failures get StringCallback's default handling. A code
        // of 0 means accepted and closes the screen. Any other code shows the server's message.
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                RspBase rsp = fr.b(response.body(), RspBase.class);
                if (rsp.getCode() == 0) {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.thanks_feedback), Toast.LENGTH_SHORT).show();
                    FeedbackActivity.this.finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, rsp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCreate(@m0 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initData();
        m();
    }

    private void initData() {

    }

    public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Position equal to the selection size is the trailing "add image" cell. It exists
            // only while fewer than three images are chosen.
            if (position == selectedMedia.size()) {
                holder.imageView.setImageResource(R.mipmap.add_image);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                LocalMedia media = selectedMedia.get(position);
                String path = media.o();
                MyLog.print("压缩::" + media.h());
                MyLog.print("原图::" + media.o());
                MyLog.print("裁剪::" + media.i());
                MyLog.print("是否开启原图::" + media.v());
                MyLog.print("原图路径::" + media.n());
                MyLog.print("Android Q 特有Path::" + media.f());

                // The path is chosen in a set order. o() is the default, i() replaces it when u()
                // is true, and h() replaces either when t() is true. So h() wins when both flags
                // are set.
                if (media.u()) {
                    path = media.i();
                }

                if (media.t()) {
                    path = media.h();
                }

                MyLog.print("result path:" + path);
                ((av) ru.e(getApplicationContext()).load(path).b()).a(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 0 selected gives 1 cell, 2 give 3 cells, and 3 give 3 cells with no add
            // cell. More than three still shows only the first three.
            int size = selectedMedia.size();
            // one extra cell for the "add image" button until the limit is reached
            if (size >= maxImageCount) {
                size = 3;
            } else {
                size++;
            }
            return size;
        }

        @l0
        @Override
        public ImageViewHolder onCreateViewHolder(@l0 ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.item_add_image, parent,
                    false);
            return new ImageViewHolder(itemView);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImageView);
            // Every cell opens the picker, not just the add cell.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPicker();
                }
            });
        }
    }

}
