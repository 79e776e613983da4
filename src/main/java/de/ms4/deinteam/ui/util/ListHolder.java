/*
 * Read-only access by size and position over either a plain List or a DBFlow FlowCursorList, so
 * callers index both the same way. Each holder keeps a reference to the backing object and does
 * not copy it, so later changes to a backing List show through.
 */
package de.ms4.deinteam.ui.util;

import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.List;

public interface ListHolder<T> {

    int size();

    T get(int pos);

    class ArrayListHolder<T> implements ListHolder<T> {

        private final List<T> backingList;

        public ArrayListHolder(List<T> backingList) {
            this.backingList = backingList;
        }

        @Override
        public int size() {
            return backingList.size();
        }

        @Override
        public T get(int pos) {
            return backingList.get(pos);
        }
    }

    class FlowCursorListHolder<T extends Model> implements ListHolder<T> {

        private final FlowCursorList<T> backingList;

        public FlowCursorListHolder(FlowCursorList<T> backingList) {
            this.backingList = backingList;
        }

        @Override
        public int size() {
            // The size comes from the cursor list's getCount, and items come from getItem at the
            // same position.
            return backingList.getCount();
        }

        @Override
        public T get(int pos) {
            return backingList.getItem(pos);
        }
    }
}
