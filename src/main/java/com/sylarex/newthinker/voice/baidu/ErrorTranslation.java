/*
 * Describes the speech recognizer's main error codes.
 */
package com.sylarex.newthinker.voice.baidu;

public class ErrorTranslation {
    /**
     * Maps recognizer error codes 1 to 9 to fixed English texts; any other code, including 0 and
     * negatives such as the -1 that RecogResult.parse sets for text that is not JSON, falls to the
     * default.
     */
    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case 1:
                return "Network timeout";
            case 2:
                return "Network error";
            case 3:
                return "Audio error";
            case 4:
                return "Server error";
            case 5:
                return "Client error";
            case 6:
                return "No speech heard";
            case 7:
                return "No recognition result matched";
            case 8:
                return "Recognizer busy";
            case 9:
                return "Insufficient permissions";
            // Unlisted codes keep their number in the text, e.g. 12 gives "Unknown error 12".
            default:
                return "Unknown error " + errorCode;
        }
    }
}
