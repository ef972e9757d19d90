package com.torretia.library.bean;

import java.util.Map;

/**
 * 支付宝支付结果: wraps the map returned by the Alipay SDK's payV2 (keys resultStatus, result and
 * memo). It is not a server response, so it has no getJson.
 */
public class ResultPay {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map leaves all three values null.
     */
    public ResultPay(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
