package app.model;

/**
 * A dish category shown in the search grid.
 */
public class Category {
    public String id;
    public String name;
    public String imageUrl;

    /**
     * The image argument is stored as imageUrl.
     */
    public Category(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.imageUrl = image;
    }
}
