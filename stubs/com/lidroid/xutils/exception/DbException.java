/* Replacement of xUtils 2 written for this app from its own callers; not the library's code. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
