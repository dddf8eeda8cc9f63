// Stand-in for the Baidu TTS SDK's engine mode.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
