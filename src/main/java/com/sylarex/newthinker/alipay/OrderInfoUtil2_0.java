/*
 * Builds the order of an Alipay app payment (method alipay.trade.app.pay, API version 1.0): the
 * public parameters and the biz_content JSON with a new order number. The server signs
 * buildSignContent's text; the signed order sent to PayTask is buildEncodedQuery's text followed
 * by "&sign=...". outTradeNo keeps the number of the last order built, which the charge request
 * sends along.
 */
package com.sylarex.newthinker.alipay;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class OrderInfoUtil2_0 {

    public static String outTradeNo;

    /**
     * The parameters of one order of totalAmount (in yuan) for the given app and seller; rsa2
     * picks the RSA2 signature type, otherwise RSA.
     */
    public static Map<String, String> buildOrderParams(String appId, boolean rsa2, String sellerId,
                                                       String subject, String totalAmount) {
        outTradeNo = newOutTradeNo();
        JSONObject biz = new JSONObject();
        try {
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("total_amount", totalAmount);
            biz.put("subject", subject);
            biz.put("seller_id", sellerId);
            biz.put("out_trade_no", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", biz.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** key=URL-encoded value pairs in key order, joined by '&'. */
    public static String buildEncodedQuery(Map<String, String> params) {
        return join(params, true);
    }

    /** The text to sign: key=value pairs in key order, joined by '&', values not encoded. */
    public static String buildSignContent(Map<String, String> params) {
        return join(params, false);
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    /** Time to the second plus a random number, e.g. "0615143025" + "4821". */
    private static String newOutTradeNo() {
        String time = new SimpleDateFormat("MMddHHmmss", Locale.ENGLISH).format(new Date());
        return time + String.format(Locale.ENGLISH, "%04d", new Random().nextInt(10000));
    }
}
