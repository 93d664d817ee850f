package com.amazon.pwain.types;

/**
 * An HTTP response: its status code and its body.
 */
public class Response {

    private final int statusCode;
    private final String body;

    public Response(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * Copies the status and body of another response.
     *
     * @param response the response to copy
     */
    public Response(Response response) {
        this(response.statusCode, response.body);
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the response body
     */
    public String toXML() {
        return body;
    }

    @Override
    public String toString() {
        return "Response{statusCode=" + statusCode + "} ";
    }
}
