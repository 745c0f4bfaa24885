/* Replacement of xUtils 2 written for this app from its own callers; not the library's code. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
