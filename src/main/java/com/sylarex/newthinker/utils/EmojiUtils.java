/*
 * Builds a one-element InputFilter array that rejects text containing any character from a set of
 * emoji and symbol ranges, with a text_illegal_input toast on each rejection.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.queeclink.home.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    public static InputFilter[] createEmojiFilters(final Context context) {
        return new InputFilter[]{new InputFilter() {
            // Emoji and symbol ranges that are rejected as input
            Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u231a-\u23f3]|[\u2600-\u27ff]|[\u25aa-\u2b1c]|([\ufe0f]+)|[\u2b50]|[\u2b55]|[\u23e9-\u23ec]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole source is matched, and one hit drops the entire insertion, so pasting
                // "ab" plus an emoji adds nothing. Returning null keeps the source unchanged.
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    ToastUtils.showToast(context, R.string.text_illegal_input);
                    return "";
                }
                return null;
            }
        }};
    }
}
