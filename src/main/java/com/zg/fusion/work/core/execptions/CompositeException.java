package com.zg.fusion.work.core.execptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Several errors in one; message and cause come from the first.
 */
public class CompositeException extends RuntimeException {
    private final List<Throwable> exceptions;

    public CompositeException(Throwable... errors) {
        super(errors.length > 0 && errors[0] != null ? errors[0].getMessage() : null,
                errors.length > 0 ? errors[0] : null);
        this.exceptions = Collections.unmodifiableList(Arrays.asList(errors));
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
