package app.model;

/**
 * One dish of a restaurant's menu. In the menu list a header row is a Dish whose label is the
 * section name, and a dish row has the label "xyz".
 */
public class Dish {
    public String id;
    public String name;
    public String description;
    public String rate;
    public String image;
    public String label;
    /**
     * available is a boxed Boolean that can be null, and unboxing a null throws
     * NullPointerException.
     */
    public Boolean available;

    public String getImageUrl() {
        return image;
    }
}
