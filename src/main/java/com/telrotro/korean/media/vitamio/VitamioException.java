/*
 * Checked exception that holds a player error code and its extra code as public fields.
 */
package com.telrotro.korean.media.vitamio;

public class VitamioException extends Exception {
    public int error;
    public int extra;

    public VitamioException(int error, int extra) {
        this.error = error;
        this.extra = extra;
    }
}
