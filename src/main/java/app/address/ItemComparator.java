package app.address;

import java.util.Comparator;

import app.attrs.CollectionUtil;
import app.model.Order;

/**
 * Orders by Order id. Any element that is not an Order throws ClassCastException despite the
 * generic type.
 */
public final class ItemComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return CollectionUtil.compare(((Order) a).getId(), ((Order) b).getId());
    }
}
