// Host stand-in: plays Android's part for the start command. Starts the backend stand-in on a free
// local port, points the app at it, starts the app from its launcher intent under Robolectric and
// then starts each activity the app asks for, as Android would. For each screen reached it prints
// the class and the texts it shows, and saves a PNG of it under target/screens/.
// Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("backend.url", server.url());
        System.out.println("backend stand-in at " + server.url());
        // 设备能播放任何音视频：让 Robolectric 的播放器接受每个来源（时长一分钟）
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Android keeps starting activities for as long as the app asks for them; this host
            // follows at most 10 screens and stops as soon as none was requested.
            for (int step = 1; intent != null && step <= 10; step++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                settle();
                show(step, activity);
                // Only the first activity the screen asked to start is followed, and any further
                // ones it requested are never started, unlike Android.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
            }
        } finally {
            System.clearProperty("backend.url");
            server.stop();
        }
    }

    /** 让主线程处理网络回复和延时任务 */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void show(int step, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        String name = activity.getClass().getName();
        System.out.println("screen " + step + ": " + name + " " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
