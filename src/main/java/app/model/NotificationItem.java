/*
 * Holds one notification's texts, link, icon, amount and restaurant details, identified only by
 * its int count.
 */
package app.model;

public final class NotificationItem {
    public int count;
    public String title;
    public String message;
    public String type;
    public String time;
    public String link;
    public String icon;
    public String totalAmount;
    public String restaurantTitle;
    public String restaurantImage;
    public String date;

    public NotificationItem(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Only count decides equality and hashCode returns it directly, so two notifications
            // with equal count are interchangeable as map keys.
            return other instanceof NotificationItem && this.count == ((NotificationItem)other).count;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return this.count;
    }

    @Override
    public String toString() {
        return "NotificationItem(count=" + this.count + ")";
    }
}
