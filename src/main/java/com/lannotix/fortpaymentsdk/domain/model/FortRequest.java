package com.lannotix.fortpaymentsdk.domain.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The merchant's request (merchant_reference, amount, currency, language, sdk_token, ...), handed
 * to the SDK as the "merchantReq" extra.
 */
public class FortRequest implements Serializable {
    private HashMap<String, Object> requestMap = new HashMap<>();

    public Map<String, Object> getRequestMap() {
        // Returns the live map, so changes to it change the request.
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        // Copies the map, so later changes to the caller's map do not reach the request, and the
        // field stays a HashMap.
        this.requestMap = new HashMap<>(requestMap);
    }
}
