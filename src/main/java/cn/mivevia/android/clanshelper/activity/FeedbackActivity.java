/*
 * Collects feedback text, an optional name and contact, and up to three picked images, then posts
 * the text fields as JSON to the server's /feedback endpoint. The grid adapter shows the picked
 * images plus an "add" cell; tapping any cell opens the picture selector, and its result replaces
 * selectedMedia in onActivityResult and refreshes the grid. Commit checks that the trimmed text
 * has at least three characters, fills a Feedback bean with the comment, contact and user name,
 * and submits it with the session token. A reply code of 0 shows thanks and closes the screen; any
 * other code shows the server's message.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.Feedback;
import cn.mivevia.android.clanshelper.bean.RspBase;
import cn.mivevia.android.clanshelper.utils.GlideEngine;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.BaseDialogActivity;
import com.bytedance.bdtracker.SessionHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseDialogActivity implements View.OnClickListener {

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
     * Limits both the picker's maxSelectNum and the number of grid cells.
     */
    public final int maxImageCount = 3;
    /**
     * Created in the constructor so getItemCount works before any pick: an empty list gives a
     * single "add" cell. It is replaced as a whole by each picker result and passed back as
     * selectionData, so earlier picks appear preselected.
     */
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
     * pictureStyle.isChangeStatusBarFontColor must be set before cropStyle is built, because the crop style constructor
     * reads it.
     */
    private void initPictureStyle() {
        // 图片设置样式
        pictureStyle = new PictureParameterStyle();
        pictureStyle.isChangeStatusBarFontColor = false;
        pictureStyle.isOpenCompletedNumStyle = false;
        pictureStyle.isOpenCheckNumStyle = false;
        pictureStyle.pictureStatusBarColor =
                ContextCompat.getColor(this, R.color.colorPrimary);
        pictureStyle.pictureTitleBarBackgroundColor =
                ContextCompat.getColor(this, R.color.colorPrimary);
        pictureStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;// 相册列表标题栏右侧上拉箭头
        pictureStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;// 相册列表标题栏右侧下拉箭头
        pictureStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        pictureStyle.pictureLeftBackIcon = R.mipmap.back;
        pictureStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        pictureStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        pictureStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;//图片列表勾选样式
        pictureStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_fa);
        pictureStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        pictureStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        pictureStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
        pictureStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        pictureStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
        pictureStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_fa);
        pictureStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;// 预览界面删除图片样式
        pictureStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;// 原图样式
        pictureStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.app_color_53575e);
        pictureStyle.pictureExternalPreviewGonePreviewDelete = true;

        // 裁剪设置样式
        pictureStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        cropStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorPrimary),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this, R.color.app_color_white),
                pictureStyle.isChangeStatusBarFontColor);
    }

    /**
     * The styles are rebuilt on every open. The request code here must match the case in
     * onActivityResult.
     */
    private void openPicker() {
        int chooseMode = PictureMimeType.ofImage();
        initPictureStyle();
        // result arrives in onActivityResult with request code PictureConfig.CHOOSE_REQUEST
        PictureSelector.create(FeedbackActivity.this)
                .openGallery(chooseMode)
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(pictureStyle)
                .setPictureCropStyle(cropStyle)
                .rotateEnabled(false)
                .maxSelectNum(maxImageCount)
                .minSelectNum(0)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(false)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(true)
                .compressQuality(90)
                .synOrAsy(true)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .selectionData(selectedMedia)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                // forResult with the same transition: its one-argument overloads name a class of a
                // newer androidx.activity than the app's, which javac must read to choose among them
                .forResult(PictureConfig.CHOOSE_REQUEST,
                        PictureSelectionConfig.windowAnimationStyle.activityEnterAnimation,
                        R.anim.picture_anim_fade_in);
    }

    @Override
    public void initTitleBar() {
        topLayout = findViewById(R.id.layoutTop);
        backIcon = findViewById(R.id.ivBack);
        backIcon.setOnClickListener(this);
        titleText = findViewById(R.id.tvTitle);

        feedbackKeyText = findViewById(R.id.tvFeedbackKey);
        feedbackLayout = findViewById(R.id.layoutFeedback);
        feedbackInput = findViewById(R.id.etFeedback);

        imageList = findViewById(R.id.recyclerView);
        // Three columns fit the cap: two images plus the "add" cell, or three images alone, always
        // fill exactly one row.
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
        // A cancelled pick leaves selectedMedia and the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // The list object itself was replaced, so the whole adapter is refreshed
                    // rather than single items.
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
                // The text is trimmed before its length is checked, so "  abc  " passes as "abc",
                // while "ab" or blank input only shows the toast.
                String feedback = feedbackInput.getText().toString().trim();
                if (TextUtils.isEmpty(feedback) || feedback.length() < 3) {
                    Toast.makeText(this, "抱歉，字数太少", Toast.LENGTH_SHORT).show();
                    return;
                }
                String userName = userNameInput.getText().toString().trim();
                String contact = contactInput.getText().toString().trim();
                Feedback feedbackBean = new Feedback();
                feedbackBean.setComment(feedback);
                // The contact field is sent as the bean's phone value.
                feedbackBean.setPhone(contact);
                feedbackBean.setUserName(userName);
                submitFeedback(feedbackBean);
                break;
            default:
                break;
        }
    }

    /**
     * Returns silently, with no message to the user, when SessionHelper.getUser() is null. Otherwise the same
     * object supplies the token header.
     */
    private void submitFeedback(Feedback feedback) {
        if (SessionHelper.getUser() == null) return;

        String feedbackJson = JSON.toJSONString(feedback);

        PostRequest post = OkGo.post(ApiConfig.serviceUrl + "/feedback");
        // Tagging with this activity lets OkGo find the request by tag, for example to cancel it.
        post.tag(this);
        post.headers("token", SessionHelper.getUser().getToken());
        post.upJson(feedbackJson);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The reply body is parsed into RspBase, and its code decides which path runs: 0
                // counts as success, any other value shows msg.
                RspBase rsp = JSON.parseObject(response.body(), RspBase.class);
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initData();
        initTitleBar();
    }

    private void initData() {

    }

    /**
     * Binds the picked images first and the "add" cell last, and caps the cell count at
     * maxImageCount.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Only reachable while fewer than three images are picked, because getItemCount drops
            // the extra cell at the cap: with 2 images, positions 0 and 1 are images and 2 is
            // "add"; with 3 images there is no "add" cell.
            if (position == selectedMedia.size()) {
                holder.imageView.setImageResource(R.mipmap.add_image);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                LocalMedia media = selectedMedia.get(position);
                String path = media.getPath();
                MyLog.print("压缩::" + media.getCompressPath());
                MyLog.print("原图::" + media.getPath());
                MyLog.print("裁剪::" + media.getCutPath());
                MyLog.print("是否开启原图::" + media.isOriginal());
                MyLog.print("原图路径::" + media.getOriginalPath());
                MyLog.print("Android Q 特有Path::" + media.getAndroidQToPath());

                // The path is chosen in a set order. getPath() is the default, getCutPath()
                // replaces it when isCut(), and getCompressPath() replaces either when
                // isCompressed(). So the compressed path wins when both flags are set.
                if (media.isCut()) {
                    path = media.getCutPath();
                }

                if (media.isCompressed()) {
                    path = media.getCompressPath();
                }

                MyLog.print("result path:" + path);
                // Uses the application context, so the load is not tied to this activity's
                // lifecycle.
                Glide.with(getApplicationContext()).load(path).centerCrop().into(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            int size = selectedMedia.size();
            // one extra cell for the "add image" button until the limit is reached
            if (size >= maxImageCount) {
                // A list longer than the cap would show only its first three items.
                size = maxImageCount;
            } else {
                size++;
            }
            return size;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
            // Every cell opens the picker, image cells included, so tapping a picked image reopens
            // the selection with the current picks marked.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPicker();
                }
            });
        }
    }

}
