package app.model;

/**
 * A section of a restaurant's menu.
 */
public class MenuSection {
}
