/*
 * Speaks replies aloud; each call returns the engine's result code, 0 for success.
 */
package tts;

public interface TtsSynthesizer {
    int speak(String text);

    int stop();

    int release();
}
