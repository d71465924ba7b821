package app.callback;

/**
 * Declares no methods; it imposes no contract on implementers.
 */
public interface SessionInfo {
}
