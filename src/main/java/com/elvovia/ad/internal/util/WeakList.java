package com.elvovia.ad.internal.util;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A list that does not keep its items alive. Callers synchronize. */
public class WeakList<T> {
    @NonNull
    public final List<WeakReference<T>> references = new ArrayList<>();

    /** The items still alive; cleared references are dropped on the way. */
    @NonNull
    public List<T> getItems() {
        List<T> items = new ArrayList<>();
        // Removing through the iterator avoids a ConcurrentModificationException while dropping
        // cleared entries.
        for (Iterator<WeakReference<T>> it = references.iterator(); it.hasNext(); ) {
            // The referent is held in a local, so it cannot be cleared between the null check and
            // the add.
            T item = it.next().get();
            if (item == null) {
                it.remove();
            } else {
                items.add(item);
            }
        }
        return items;
    }
}
