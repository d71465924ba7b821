package app.address;

import java.util.Comparator;

import app.model.Order;
import kotlin.comparisons.ComparisonsKt;

/**
 * Orders Order objects by key; any other element type throws ClassCastException.
 */
public final class OrderKeyComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T first, T second) {
        // compareValues puts a null key before any non-null one; keys must be mutually Comparable.
        return ComparisonsKt.compareValues(((Order) first).key, ((Order) second).key);
    }

}
