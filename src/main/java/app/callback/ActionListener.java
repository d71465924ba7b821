/*
 * Callback told a numeric total together with a label describing it.
 */
package app.callback;

public interface ActionListener  {
    void updateTotal(Double value, String label);
}
