package com.pelnenix.exception;

/**
 * A database read or write that could not be done.
 */
public class DatabaseException extends Exception {

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
