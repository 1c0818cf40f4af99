// Stand-in for org.webrtc (native, not usable on a JVM): the video view, a plain SurfaceView that draws no frames.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Draws nothing: onFrame only counts frames arriving between init and release, while the real
 * renderer draws them through EGL.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public RendererCommon.ScalingType scalingType;
    public boolean hardwareScalerEnabled;
    public boolean initialized;
    public int frameCount;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        initialized = true;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScalerEnabled = enabled;
    }

    public void release() {
        initialized = false;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (initialized) {
            frameCount++;
        }
    }
}
