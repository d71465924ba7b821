package app.address;

import java.util.Comparator;

import app.model.Order;

/**
 * Orders Order objects by sortKey; any other element type throws ClassCastException.
 */
public final class CardRecordComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T first, T second) {
        return g.p.a.a.i_2.h(((Order) first).sortKey, ((Order) second).sortKey);
    }

}
