/*
 * Language helpers of the voice control and remote brand screens: the language the phone's system
 * uses, simplified to traditional Chinese text, and whether the phone's own speech recogniser is
 * to be used (it serves the English voice control; Chinese goes to the built-in engine).
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.icu.text.Transliterator;
import android.speech.SpeechRecognizer;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.LanguageType;

public class VoiceControlUtil {

    /** Chinese in Hong Kong or Taiwan is traditional, other Chinese simplified, the rest English. */
    public static LanguageType getSystemLanguageType() {
        GatherUtil.updateLanguageType();
        return GlobalData.languageType;
    }

    public static String toTraditionalChinese(String text) {
        return Transliterator.getInstance("Simplified-Traditional").transliterate(text);
    }

    public static boolean isSystemRecognizerSupported() {
        return getSystemLanguageType() == LanguageType.ENGLISH;
    }

    public static boolean hasSystemRecognizer(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    public static LanguageType getLanguageType() {
        return getSystemLanguageType();
    }

    public static String toTraditional(String text) {
        return toTraditionalChinese(text);
    }
}
