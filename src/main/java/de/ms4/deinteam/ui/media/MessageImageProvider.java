package de.ms4.deinteam.ui.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.news.Message_Table;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Hands out the picture of a message as content://de.ms4.deinteam.images/&lt;messageId&gt;, the
 * stream that a long press on a message's picture shares. The picture is fetched from the
 * message's image URL once and kept in the app's cache folder.
 */
public class MessageImageProvider extends ContentProvider {

    private static final String TAG = MessageImageProvider.class.getSimpleName();

    /**
     * The authority that MessageRecyclerViewAdapter's share intent names.
     */
    public static final String AUTHORITY = "de.ms4.deinteam.images";

    private static final String MIME_TYPE = "image/jpeg";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return MIME_TYPE;
    }

    /**
     * Opens the cached picture of the message read-only, fetching it first if needed.
     *
     * @throws FileNotFoundException if the message is unknown, has no picture or it can't be
     *                               fetched
     */
    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        long messageId = ContentUris.parseId(uri);
        File file = new File(new File(getContext().getCacheDir(), "message_images"), messageId + ".jpg");
        if (!file.exists()) {
            Message message = SQLite.select().from(Message.class).where(Message_Table.messageId.eq(messageId)).querySingle();
            if (message == null || message.getImageUrl() == null) {
                throw new FileNotFoundException("No picture for message " + messageId);
            }
            download(message.getImageUrl(), file);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Writes to a temporary file first, so an interrupted download leaves no partial picture.
     */
    private static void download(String imageUrl, File file) throws FileNotFoundException {
        File partial = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(imageUrl).openStream(); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.w(TAG, "Unable to fetch " + imageUrl, e);
            partial.delete();
            throw new FileNotFoundException("Unable to fetch the picture: " + e.getMessage());
        }
        if (!partial.renameTo(file)) {
            throw new FileNotFoundException("Unable to store the picture " + file);
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Read-only");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only");
    }
}
