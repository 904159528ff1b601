package eltero.graphics;

/**
 * The PersonaListener interface is a marker that indicates
 * an object react to the pressing of a persona button.
 */
public interface PersonaListener {
    /**
     * Called with no arguments, so implementations get no details about the press.
     */
    void personaPressed();
}
