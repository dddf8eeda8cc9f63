/*
 * Turns a name into its lower-case spelling in Latin letters for letter search: "Living Lamp"
 * stays "living lamp", a Chinese name gives its pinyin without tones or spaces. The spelling of
 * non-Latin text comes from the platform's ICU transliterator (API 29 and up); on older systems
 * such characters are kept as they are.
 */
package com.sylarex.newthinker.sortlist;

import android.icu.text.Transliterator;
import android.os.Build;

public class CharacterParser {
    private static CharacterParser instance;
    private Transliterator toLatin;

    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            toLatin = Transliterator.getInstance("Any-Latin; Latin-ASCII");
        }
    }

    public String getSpelling(String text) {
        StringBuilder spelling = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128 || toLatin == null) {
                spelling.append(c);
            } else {
                spelling.append(toLatin.transliterate(String.valueOf(c)).replace(" ", ""));
            }
        }
        return spelling.toString().toLowerCase();
    }
}
