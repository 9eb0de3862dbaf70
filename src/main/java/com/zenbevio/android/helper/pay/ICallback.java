/*
 * A two-way result callback; onFailed also carries a result, such as the ids gathered before the
 * failure.
 */
package com.zenbevio.android.helper.pay;

/**
 * Result of a store request made through IapRequestHelper.
 */
public interface ICallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
