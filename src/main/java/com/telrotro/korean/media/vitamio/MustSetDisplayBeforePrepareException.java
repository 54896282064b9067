/*
 * Checked exception carrying error and extra codes, both zero when it is built without arguments.
 */
package com.telrotro.korean.media.vitamio;

public class MustSetDisplayBeforePrepareException extends VitamioException {
    public MustSetDisplayBeforePrepareException() {
        this(0, 0);
    }

    public MustSetDisplayBeforePrepareException(int error, int extra) {
        super(error, extra);
    }
}
