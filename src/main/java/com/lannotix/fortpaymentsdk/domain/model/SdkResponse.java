package com.lannotix.fortpaymentsdk.domain.model;

import java.util.Map;

/**
 * The server's answer, keyed by its parameter names (response_code, response_message, ...).
 */
public class SdkResponse {
    private final Map<String, Object> responseMap;

    public SdkResponse(Map<String, Object> responseMap) {
        this.responseMap = responseMap;
    }

    public Map<String, Object> getResponseMap() {
        return responseMap;
    }

    /**
     * A response code ending in "000" reports success; any other code, or none, is a failure.
     */
    public boolean isSuccess() {
        // A missing code becomes "null", which fails. "14000" passes, while "00006" fails.
        // responseMap must not be null.
        return String.valueOf(responseMap.get("response_code")).endsWith("000");
    }
}
