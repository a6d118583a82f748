package com.lannotix.fortpaymentsdk.domain.repository;

import com.lannotix.fortpaymentsdk.domain.model.SdkRequest;
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;

import io.reactivex.Observable;

/**
 * Data source for the card payment flow; every call returns an Observable instead of blocking the
 * caller.
 */
public interface FortRepository {

    Observable<SdkResponse> logData(SdkRequest data);

    Observable<SdkResponse> validateData(SdkRequest data);

    Observable<SdkResponse> complete3ds(String sdkToken, String responseToken);

    Observable<SdkResponse> processData(SdkRequest data);

    Observable<String> validateCardNumber(SdkRequest data);
}
