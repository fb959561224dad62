/*
 * An unchecked exception that carries a string error code beside its message.
 */
package com.lannevel.adx.sdk.base.exception;

public class AdLiquidException extends RuntimeException {
    private final String code;

    public AdLiquidException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
