/*
 * Keeps elements added through addIfAbsent free of equals-duplicates, in a copy-on-write list that
 * can be iterated while other threads add. addIfAbsent returns true only when it added the item.
 */
package app.analytics6;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UniqueList<E> {

    public List<E> items = new CopyOnWriteArrayList<>();

    public boolean addIfAbsent(@NonNull E item) {
        boolean absent = !items.contains(item);
        if (absent) {
            items.add(item);
        }
        return absent;
    }
}
