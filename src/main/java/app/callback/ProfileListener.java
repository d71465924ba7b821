package app.callback;

/**
 * No methods declared; implementing it adds no requirements.
 */
public interface ProfileListener {
}
