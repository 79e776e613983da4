/*
 * Holds a single process-wide LRU cache of bitmaps keyed by a long id. Its budget is measured in
 * kilobytes and set to one eighth of the VM's maximum heap.
 */
package de.ms4.deinteam.ui.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache extends LruCache<Long, Bitmap> {

    private static final ImageCache INSTANCE = new ImageCache();

    private ImageCache() {
        super(getMaxSize());
    }

    @Override
    protected int sizeOf(Long key, Bitmap value) {
        // Entries are weighed in KB to match getMaxSize. A 100×100 ARGB_8888 bitmap is 40000
        // bytes, which counts as 39 KB.
        return value.getByteCount() / 1024;
    }

    public static int getMaxSize() {
        // For a 64 MB heap, maxMemory is 65536 KB, which gives an 8192 KB budget.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public boolean has(long id) {
        // Uses get, so checking an id also marks that entry as recently used.
        return get(id) != null;
    }
}
