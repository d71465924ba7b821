/*
 * Marker interface with no methods; implementing it requires nothing.
 */
package app.callback;

public interface ResponseListener {
}
