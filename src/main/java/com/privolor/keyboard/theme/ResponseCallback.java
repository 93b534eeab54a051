/*
 * Generic one-method callback that receives a single result of type T.
 */
package com.privolor.keyboard.theme;

public interface ResponseCallback<T> {
    void onResult(T result);
}
