package com.lannotix.fortpaymentsdk.domain.repository;

import com.lannotix.fortpaymentsdk.domain.model.SdkRequest;
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;

import reactive.AsyncResult;

/**
 * Data source for the card payment flow; every call returns an AsyncResult instead of blocking the
 * caller.
 */
public interface FortRepository {

    AsyncResult<SdkResponse> logData(SdkRequest data);

    AsyncResult<SdkResponse> validateData(SdkRequest data);

    AsyncResult<SdkResponse> complete3ds(String merchantReference, String htmlResponse);

    AsyncResult<SdkResponse> processData(SdkRequest data);

    AsyncResult<String> validateCardNumber(SdkRequest s);
}
