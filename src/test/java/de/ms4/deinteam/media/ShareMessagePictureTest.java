package de.ms4.deinteam.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ms4.deinteam.R;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;

/**
 * Jobs 3 and 4: a message's picture, kept for later uncropped while the message is written, is
 * sent with it; a long press on it in the news shares it through the app's picture provider.
 */
public class ShareMessagePictureTest extends MediaTestBase {

    private static final int GREEN = 0xFF2E7D32;

    @Test
    public void messagePictureIsSentAndShared() throws Exception {
        register("Anna", "FC Test");
        Activity main = launch();
        press(main, R.id.action_add);
        Activity create = over(main);
        type(create, R.id.et_message, "Match photo");
        click(create, R.id.button_add_image);
        Activity picker = over(create);
        pick(picker, 160, 90, GREEN);
        press(picker, R.id.action_save);
        back(picker, create);
        press(create, R.id.action_save);
        back(create, main);

        pictureOf(main.findViewById(R.id.news_list), "Match photo").performLongClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Bitmap shared;
        try (InputStream in = app.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            shared = BitmapFactory.decodeStream(in);
        }
        assertEquals(160, shared.getWidth());
        assertEquals(90, shared.getHeight());
        assertTrue(near(GREEN, shared.getPixel(80, 45)));

        // A message the phone doesn't know has no picture to share.
        try {
            app.getContentResolver().openInputStream(Uri.parse("content://de.ms4.deinteam.images/424242"));
            fail();
        } catch (FileNotFoundException expected) {
            // the provider refuses it
        }
    }

    /** The picture of the news row that shows the text. */
    private static View pictureOf(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (view.findViewById(R.id.iv_message_image) == null) {
                view = (View) view.getParent();
            }
            return view.findViewById(R.id.iv_message_image);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = pictureOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
