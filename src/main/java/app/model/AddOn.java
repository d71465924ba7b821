/*
 * Plain holder for one add-on's name, rate, quantity, availability and selection state.
 */
package app.model;

public class AddOn {
    public String id;
    public String name;
    public String description;
    public int quantity;
    public boolean available;
    public String rate;
    public boolean selected;
}
