/*
 * Sends one API call and turns its JSON answer into a typed Response. send builds the URL from the
 * shared server address, the method and a key-sorted, URL-encoded query, then sets the headers;
 * read performs a GET, or a POST when getBody gives bytes. On an IOException, and only when
 * caching is on, the last stored answer for the same call stands in. The text is then parsed
 * through the response class's constructor and, if that succeeds and caching is on, stored.
 * setServerUrl must run before the first send.
 */
package com.ixderex.commons.services.base;

import com.ixderex.commons.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A request to the API server: GET base + method, the header parameters as HTTP headers and the
 * parameters as the query; a request with a body is a POST of those bytes. The answer is built as T.
 */
public abstract class GetRequest<T extends Response> {

    /**
     * Shared by every request; send joins it directly to getMethod(), so any separator has to be
     * part of one of them.
     */
    private static String serverUrl;

    private final Class<T> responseClass;
    private boolean cachingEnabled;
    /**
     * Last answer parsed by send; it keeps its earlier value when send throws.
     */
    protected T result;

    public GetRequest(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public HashMap<String, String> getParameters() {
        return new HashMap<>();
    }

    public HashMap<String, String> getHeaderParameters() throws Exception {
        return new HashMap<>();
    }

    protected abstract String getMethod();

    // The bytes an upload sends; null for a plain GET.
    protected byte[] getBody() {
        return null;
    }

    // With caching on, the last good answer is kept and used when the server cannot be reached.
    public void setCachingEnabled(boolean cachingEnabled) {
        this.cachingEnabled = cachingEnabled;
    }

    public T send() throws Exception {
        Map<String, String> headers = getHeaderParameters();
        StringBuilder query = new StringBuilder();
        // TreeMap sorts by key, so the same parameters always give the same query and cache key;
        // e.g. {b=2, a=x y} becomes ?a=x+y&b=2.
        for (Map.Entry<String, String> parameter : new TreeMap<>(getParameters()).entrySet()) {
            query.append(query.length() == 0 ? '?' : '&').append(parameter.getKey()).append('=')
                 .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        // Headers are part of the key, so the same call with different header values is cached
        // separately.
        String cacheKey = "CACHE:" + getMethod() + query + new TreeMap<>(headers);
        String answer;
        try {
            answer = read(new URL(serverUrl + getMethod() + query), headers);
        } catch (IOException e) {
            // Only IOExceptions reach here, which include timeouts and, from HttpURLConnection,
            // error status codes; with no cached copy the original exception is rethrown.
            answer = cachingEnabled ? StorageUtils.getString(cacheKey) : null;
            if (answer == null) {
                throw e;
            }
        }
        // Parsing comes before storing, so an answer the response constructor rejects, such as one
        // carrying an error, never replaces the cache.
        result = parse(new JSONObject(answer));
        if (cachingEnabled) {
            StorageUtils.setString(cacheKey, answer);
        }
        return result;
    }

    private String read(URL url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Exceeding either limit throws SocketTimeoutException, an IOException, so send falls back
        // to the cache.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Headers with a null value are skipped rather than sent.
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        byte[] body = getBody();
        if (body != null) {
            connection.setRequestMethod("POST");
            // Needed before getOutputStream may be used for the body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Loops until read returns -1 at end of stream, copying 8 KiB at a time.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    // Through the (JSONObject, request) constructor where there is one, else (JSONObject).
    private T parse(JSONObject json) throws Exception {
        try {
            for (Constructor<?> constructor : responseClass.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                // Only the second parameter is checked against this request; the first receives
                // the JSON.
                if (types.length == 2 && types[1].isInstance(this)) {
                    return responseClass.cast(constructor.newInstance(json, this));
                }
            }
            return responseClass.getConstructor(JSONObject.class).newInstance(json);
        } catch (InvocationTargetException e) {
            // Unwraps the constructor's own exception, e.g. a BusinessException, so callers see
            // its message.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
