package com.cynetec.jamendo.api;

/**
 * A web service call failed; the message says why.
 */
public class WSError extends Exception {
    private static final long serialVersionUID = 1L;

    public WSError(String message) {
        super(message);
    }
}
