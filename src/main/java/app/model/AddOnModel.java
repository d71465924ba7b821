package app.model;

public final class AddOnModel {
    public int position;
    public String label;
    public String price;
    public String code;
    public String name;
    public String quantity;

    public AddOnModel(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Only position decides equality; label, price and code play no part.
            return other instanceof AddOnModel && this.position == ((AddOnModel)other).position;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Returns position directly, consistent with equality on position.
        return this.position;
    }

    @Override
    public String toString() {
        return "OrderAddonList(i=" + this.position + ")";
    }
}
