/*
 * Bundles several throwables into one runtime exception.
 */
package com.zg.fusion.work.core.execptions;

/**
 * Several errors in one: message and cause come from the first, the others are suppressed.
 */
public class CompositeException extends RuntimeException {

    public CompositeException(Throwable... errors) {
        // With no errors, both message and cause are null; a null first error gives no message and
        // a null cause.
        super(errors.length > 0 && errors[0] != null ? errors[0].getMessage() : null,
                errors.length > 0 ? errors[0] : null);
        // Starts at 1, since the first error is already the cause; null entries are skipped.
        for (int i = 1; i < errors.length; i++) {
            if (errors[i] != null) {
                addSuppressed(errors[i]);
            }
        }
    }
}
