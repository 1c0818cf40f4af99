// Host program (the device's part): starts the backend and coordinator stand-ins, trusts the
// coordinator's certificate as the device would, and runs the launcher under Robolectric, following
// each started activity, printing what each screen shows and saving a PNG of it in target/screens.
// Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.activity.SplashActivity;

import com.bytedance.bdtracker.ApiConfig;

import io.socket.client.IO;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.BackendServer;
import stub.coordinator.CoordinatorServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(Uri.parse(ApiConfig.baseUrl).getPort());
        CoordinatorServer coordinator = CoordinatorServer.start(Uri.parse("https://" + ApiConfig.coordinatorUrl).getPort());
        OkHttpClient trusting = coordinator.trustingClient();
        IO.setDefaultOkHttpWebSocketFactory(trusting);
        IO.setDefaultOkHttpCallFactory(trusting);
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        try {
            for (int n = 1; next != null && n <= 10; n++) {
                if (next.getComponent() == null) {
                    // a system screen, such as the permission prompt, waits for the user
                    System.out.println("== the system shows " + next.getAction());
                    break;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
                View decor = activity.getWindow().getDecorView();
                print(decor);
                decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 720, 1280);
                Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                File png = new File(screens, n + "-" + type.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   saved " + png);
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            coordinator.stop();
            backend.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
