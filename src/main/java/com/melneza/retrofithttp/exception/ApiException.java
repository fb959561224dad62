package com.melneza.retrofithttp.exception;

/**
 * A failed request. A request that could not reach the server carries {@link #CONNECT_FAILED}.
 */
public class ApiException extends Exception {

    public static final String CONNECT_FAILED = "连接失败";

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
