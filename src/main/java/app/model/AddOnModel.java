package app.model;

public final class AddOnModel {
    public int i;
    public String label;
    public String price;
    public String code;
    public String name;
    public String quantity;

    public AddOnModel(int i) {
        this.i = i;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Only i decides equality; label, price and code play no part.
            return other instanceof AddOnModel && this.i == ((AddOnModel)other).i;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Returns i directly, consistent with equality on i.
        return this.i;
    }

    @Override
    public String toString() {
        return "OrderAddonList(i=" + this.i + ")";
    }
}
