/*
 * Declares three data-source calls for the Stc flow, each taking an SdkRequest and emitting its
 * SdkResponse through an Observable.
 */
package com.lannotix.fortpaymentsdk.domain.repository;

import com.lannotix.fortpaymentsdk.domain.model.SdkRequest;
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;

import io.reactivex.Observable;

public interface StcRepository {
     Observable<SdkResponse> getCustomerAccount(SdkRequest data);

     Observable<SdkResponse> generateOtp(SdkRequest data);

     Observable<SdkResponse> stcPurchase(SdkRequest data);
}
