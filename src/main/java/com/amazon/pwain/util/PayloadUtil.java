package com.amazon.pwain.util;

import com.amazon.pwain.PWAINConfiguration;
import com.amazon.pwain.PWAINException;
import com.amazon.pwain.types.PWAINConstants;
import com.amazon.pwain.types.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Encodes query strings and sends HTTP requests.
 */
public final class PayloadUtil {

    private PayloadUtil() {
    }

    /**
     * Percent-encodes a value as RFC 3986 asks: a space is %20, '*' is %2A and '~' stays.
     *
     * @param value the value to encode
     * @param path  true to keep '/' as it is
     * @return the encoded value
     */
    public static String urlEncode(String value, boolean path) {
        try {
            String encoded = URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
            return path ? encoded.replace("%2F", "/") : encoded;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param parameters the parameters
     * @return the parameters as key=value pairs joined by '&amp;', keys and values URL-encoded
     */
    public static String formatParameters(Map<String, String> parameters) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(urlEncode(entry.getKey(), false)).append('=').append(urlEncode(entry.getValue(), false));
        }
        return query.toString();
    }

    /**
     * @param query      a query string
     * @param parameters more parameters
     * @return the query followed by the formatted parameters
     */
    public static String formatParameters(String query, Map<String, String> parameters) {
        return query + "&" + formatParameters(parameters);
    }

    /**
     * @param query the query string
     * @return the PWAIN payment URL with the query
     */
    public static String constructPaymentUrl(String query) {
        return "https://" + PWAINConfiguration.getPWAINEndPoint() + PWAINConstants.INITIATE_PAYMENT_PATH + "?" + query;
    }

    /**
     * Sends an HTTP request; a payload is sent as a form body.
     *
     * @param method  the HTTP method
     * @param url     the URL
     * @param payload the body, or null
     * @param headers request headers, or null
     * @return the status and body of the answer, the error body for an error status
     * @throws PWAINException INTERNAL_FAILURE when the request can't be sent or read
     */
    public static Response httpSendRequest(String method, String url, String payload, Map<String, String> headers)
            throws PWAINException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (payload != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(payload.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                in.close();
            }
            return new Response(statusCode, new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new PWAINException(PWAINException.ErrorCode.INTERNAL_FAILURE, method + " " + url + " failed", e);
        }
    }
}
