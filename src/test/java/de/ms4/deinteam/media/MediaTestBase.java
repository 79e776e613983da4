package de.ms4.deinteam.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import de.ms4.deinteam.AppTestBase;
import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.SplashActivity;

import host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Screens that go to the background and come back as Android runs them, and a user who picks
 * pictures with the system's picker (answered with a picture of one colour). Real pictures:
 * Robolectric's native graphics. Shared with the squad tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MediaTestBase extends AppTestBase {

    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /** The app from its launcher; returns the screen the splash opens. */
    protected Activity launch() {
        return track(start(next(open(new Intent(app, SplashActivity.class)))));
    }

    private Activity track(ActivityController<? extends Activity> screen) {
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** Opens the screen the given one started last in front of it; the given one stops. */
    protected Activity over(Activity from) {
        Intent intent = next(from);
        screens.get(from).pause().stop();
        return track(start(intent));
    }

    /** Closes a finished screen; the one below comes back, with the result it was started for. */
    protected void back(Activity from, Activity to) {
        screens.get(from).pause().stop().destroy();
        screens.get(to).restart();
        IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        if (started != null) {
            shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        screens.get(to).resume();
        Host.settle();
    }

    /** Chooses a picture of one colour with the system's picker that the screen opens. */
    protected void pick(Activity screen, int width, int height, int color) throws IOException {
        click(screen, R.id.button_pick_image);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = File.createTempFile("picked", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.settle();
    }

    /** The colour in the middle of the picture a view shows, or 0 without one. */
    protected static int shownColor(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Whether two colours match within what JPEG compression changes. */
    protected static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }
}
