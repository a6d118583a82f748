package com.lannotix.fortpaymentsdk.domain.repository;

import com.lannotix.fortpaymentsdk.domain.model.SdkRequest;
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;

import reactive.AsyncResult;

/**
 * Data source for the STC flow; each step takes an SdkRequest and resolves asynchronously to an
 * SdkResponse.
 */
public interface StcRepository {
     AsyncResult<SdkResponse> getCustomerAccount(SdkRequest data);

     AsyncResult<SdkResponse> generateOtp(SdkRequest data);

     AsyncResult<SdkResponse> stcPurchase(SdkRequest data);
}
