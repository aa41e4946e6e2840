/*
 * Exception type for failed HTTP requests, adding nothing to HttpException and passing every mix
 * of message, cause and status code straight to it.
 */
package com.priterex.android.http;

public class HttpRequestException extends HttpException {

    public HttpRequestException(String msg) {
        super(msg);
    }

    public HttpRequestException(String msg, int statusCode) {
        super(msg, statusCode);
    }

    public HttpRequestException(String msg, Exception innerException) {
        super(msg, innerException);
    }

    public HttpRequestException(Exception innerException) {
        super(innerException);
    }

    public HttpRequestException(String msg, Exception innerException, int statusCode) {
        super(msg, innerException, statusCode);
    }

}
