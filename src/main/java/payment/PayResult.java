/*
 * The result map PayTask.payV2 returns: "resultStatus" ("9000" means paid), "result" (the
 * payment's details) and "memo".
 */
package payment;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return result;
    }
}
