package com.prirario.exception;

/**
 * Failure of a local database operation behind the com.prirario.dao interfaces.
 */
public class DaoException extends Exception {

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
