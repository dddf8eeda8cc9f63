/*
 * One result event of the speech recognizer, read from its JSON params: the recognized texts
 * (results_recognition), the result type (partial_result, final_result, nlu_result), whether a
 * best result is given, and the error code, sub code and description.
 */
package com.sylarex.newthinker.voice.baidu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecogResult {
    private String[] results = new String[0];
    private String resultType = "";
    private boolean best;
    private int errorCode;
    private int subErrorCode;
    private String errorMessage = "";

    /**
     * Text that is not JSON gives a result with error code -1.
     */
    public static RecogResult parse(String json) {
        RecogResult result = new RecogResult();
        try {
            JSONObject object = new JSONObject(json);
            result.resultType = object.optString("result_type");
            result.best = object.has("best_result");
            result.errorCode = object.optInt("error");
            result.subErrorCode = object.optInt("sub_error");
            result.errorMessage = object.optString("desc");
            JSONArray array = object.optJSONArray("results_recognition");
            if (array != null) {
                result.results = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    result.results[i] = array.getString(i);
                }
            }
        } catch (JSONException e) {
            result.errorCode = -1;
            result.errorMessage = json;
        }
        return result;
    }

    public String[] getResults() {
        return results;
    }

    public boolean isBest() {
        return best;
    }

    public boolean isNlu() {
        return "nlu_result".equals(resultType);
    }

    public boolean isPartial() {
        return "partial_result".equals(resultType);
    }

    public boolean isFinal() {
        return "final_result".equals(resultType);
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
