/*
 * Wraps an ArrayList together with the ListOwner it belongs to; iterating the wrapper iterates the
 * list itself.
 */
package app.dispatch;

import app.ui.ListOwner;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList implements Iterable {
    public final ArrayList items = new ArrayList<>();
    public final ListOwner holder;

    public ItemList(ListOwner holder) {
        this.holder = holder;
    }

    @Override
    public final Iterator iterator() {
        return items.iterator();
    }
}
