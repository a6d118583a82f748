package com.lannotix.fortpaymentsdk.domain.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One call to the payment server: the fields sent, keyed by the server's parameter names.
 */
public class SdkRequest {
    private Map<String, Object> requestMap = new HashMap<>();

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        // Keeps the given map itself, not a copy.
        this.requestMap = requestMap;
    }
}
