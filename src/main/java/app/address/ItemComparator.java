package app.address;

import java.util.Comparator;

import app.model.Order;
import kotlin.comparisons.ComparisonsKt;

/**
 * Orders by Order key (nulls first). Any element that is not an Order throws ClassCastException despite the
 * generic type.
 */
public final class ItemComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((Order) a).key, ((Order) b).key);
    }
}
