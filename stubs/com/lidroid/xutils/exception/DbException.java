/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: the checked exception
 * every DbUtils call throws.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
