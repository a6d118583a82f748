/*
 * Generic contract that turns one input of type T into a Result.
 */
package com.lannotix.fortpaymentsdk.domain.usecase;

public interface UseCase<T, Result> {
    Result execute(T t);
}
