/*
 * Process-wide singleton map that keeps bitmaps under random UUID keys, so a short string can be
 * passed around in place of the bitmap. Entries stay until delete removes them. get and delete
 * return null for an unknown or null key, because set never stores a null key.
 */
package de.ms4.deinteam.ui.util;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImageHolder {
    private final static String TAG = ImageHolder.class.getSimpleName();

    private static final ImageHolder INSTANCE = new ImageHolder();

    private final Map<String, Bitmap> images = new HashMap<>();

    private ImageHolder() { }

    public static ImageHolder getInstance() {
        return INSTANCE;
    }

    public String set(Bitmap image) {
        String uuid = UUID.randomUUID().toString();
        images.put(uuid, image);
        return uuid;
    }

    @Nullable
    public Bitmap get(@Nullable String uuid) {
        return images.get(uuid);
    }

    @Nullable
    public Bitmap delete(@Nullable String uuid) {
        return images.remove(uuid);
    }
}
