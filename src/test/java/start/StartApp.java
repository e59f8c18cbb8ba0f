/*
 * Runs the app's start path as one Robolectric test and dumps each screen. It builds the splash,
 * runs the main looper for a second, and records it. Then it agrees if a confirm button is shown,
 * waits for whatever screen the splash starts, builds that screen from the very same intent, and
 * records it too. show prints the visible text through print and draws the window into a PNG. The
 * NATIVE graphics mode is what makes that drawing produce real pixels.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jalvivan.libbasecoreui.R;
import com.jalvivan.module_host.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testsupport.TestApp;

/**
 * The README's start command: starts the stub server, launches the app's launcher activity under
 * Robolectric, agrees to the privacy dialog, and prints and saves (target/screenshots) each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Only the reset and the server address matter here; the returned server is not kept.
        TestApp.fresh();
        Application app = ApplicationProvider.getApplicationContext();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(splash, "splash");
        View agree = splash.getWindow().getDecorView().findViewById(R.id.btn_confirm);
        // With no confirm button in the window, the click is skipped and the code goes on waiting
        // for the next screen.
        if (agree != null) {
            agree.performClick();
        }
        // Fails the test if no screen is started within ten seconds.
        TestApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Resolved by name so whichever screen the splash chose is built. asSubclass throws
        // ClassCastException if the named class is no Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(screen, next).setup().get();
        // The condition is already true, so the loop body never runs and only idleUntil's final
        // idle() executes, letting the new screen's posted work run once.
        TestApp.idleUntil(() -> true);
        show(main, "main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        print(root);
        // Sized from the laid-out decor view; Bitmap.createBitmap throws IllegalArgumentException
        // if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // The path is relative to the working directory; mkdirs returns false when the folder
        // exists, and that result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree, so text inside a hidden
        // group never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels print too; views with empty text print nothing.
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
