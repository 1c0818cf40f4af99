package cn.mivevia.android.clanshelper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bytedance.bdtracker.hc1;
import com.bytedance.bdtracker.ix;
import com.bytedance.bdtracker.l0;
import com.bytedance.bdtracker.n40;
import com.bytedance.bdtracker.ru;
import com.bytedance.bdtracker.s9;
import com.bytedance.bdtracker.t9;

public class GlideEngine implements hc1{

    public static GlideEngine instance;

    /**
     * The instance is created at most once under the class lock, and later calls return the same
     * object.
     */
    public static GlideEngine createGlideEngine(){
        if(instance==null){
            synchronized (GlideEngine.class){
                if(instance==null){
                    instance=new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadAsBitmapGridImage(@l0 Context context, @l0 String url, @l0 ImageView imageView, int placeholder) {
        // The placeholder resource id is passed through unchanged.
        ru.e(context)
                .a()
                .a(200, 200)
                .b()
                .a(ix.a)
                .e(placeholder)
                .load(url)
                .a(imageView);
    }

    @Override
    public void loadAsGifImage(@l0 Context context, @l0 String url, @l0 ImageView imageView) {
        ru.e(context)
                .d()
                .load(url)
                .a(imageView);
    }

    @Override
    public void loadFolderAsBitmapImage(@l0 Context context, @l0 String url, @l0 ImageView imageView, int placeholder) {
        ru.e(context)
                .a()
                .a(180, 180)
                .b()
                .a(0.5f)
                .a(ix.a)
                .e(placeholder)
                .load(url)
                .b(new n40(imageView) {
                    // This target sets the view's drawable itself from the loaded bitmap. It uses
                    // the captured context for resources, so the context must outlive the request.
                    @Override
                    public void setResource(Bitmap resource) {

                        s9 drawable = t9.a(context.getResources(), resource);
                        drawable.a(8.0F);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    @Override
    public void loadImage(@l0 Context context, @l0 String url, @l0 ImageView imageView) {
        ru.e(context)
                .load(url)
                .a(imageView);
    }
}
