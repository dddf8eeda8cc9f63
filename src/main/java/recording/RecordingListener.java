/*
 * Told by VoiceRippleView when it starts and stops recording.
 */
package recording;

public interface RecordingListener {
    void onRecordingStarted();

    void onRecordingStopped();
}
