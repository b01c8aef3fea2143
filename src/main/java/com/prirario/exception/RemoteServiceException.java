package com.prirario.exception;

/**
 * Failure of a call to the remote sync service.
 */
public class RemoteServiceException extends Exception {

    public RemoteServiceException(Throwable cause) {
        super(cause);
    }

    public RemoteServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
