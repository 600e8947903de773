// Stand-in for the API Gateway client SDK (aws-android-sdk-apigateway-core, not served): builds a
// client from the interface's annotations that does HTTP GETs and reads the JSON with gson.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Each call of the built client is one synchronous request to endpoint + operation path, so it
 * must not run on the main thread. A status outside 2xx throws ApiClientException; a request
 * that cannot be made or read throws AmazonClientException.
 */
public class ApiClientFactory {
    // the SDK's default connection and socket timeouts
    private static final int TIMEOUT_MILLIS = 15000;

    private static final Gson GSON = new Gson();

    private String endpoint;

    /**
     * Overrides the endpoint of the interface's @Service. Null or empty keeps the @Service one.
     */
    public ApiClientFactory endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public <T> T build(Class<T> apiClass) {
        String base = endpoint;
        if (base == null || base.isEmpty()) {
            base = apiClass.getAnnotation(Service.class).endpoint();
        }
        final String serviceEndpoint = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        Object client = Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return call(serviceEndpoint, method, args);
                    }
                });
        return apiClass.cast(client);
    }

    private static Object call(String serviceEndpoint, Method method, Object[] args) {
        Operation operation = method.getAnnotation(Operation.class);
        String path = operation.path();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        HttpURLConnection connection = null;
        try {
            for (int i = 0; i < parameterAnnotations.length; i++) {
                for (Annotation annotation : parameterAnnotations[i]) {
                    if (annotation instanceof Parameter && "path".equals(((Parameter) annotation).location())) {
                        String value = URLEncoder.encode(String.valueOf(args[i]), "UTF-8").replace("+", "%20");
                        path = path.replace("{" + ((Parameter) annotation).name() + "}", value);
                    }
                }
            }

            connection = (HttpURLConnection) new URL(serviceEndpoint + path).openConnection();
            connection.setRequestMethod(operation.method());
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");

            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                InputStream errorStream = connection.getErrorStream();
                String body = errorStream != null ? readUtf8(errorStream) : "";
                ApiClientException ex = new ApiClientException(errorMessage(body, connection.getResponseMessage()));
                ex.setStatusCode(status);
                throw ex;
            }
            return GSON.fromJson(readUtf8(connection.getInputStream()), method.getGenericReturnType());
        } catch (IOException ex) {
            throw new AmazonClientException("Unable to execute HTTP request: " + ex.getMessage(), ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The API's error body is {"message": "..."}; any other body is given as it is, and an empty
     * one gives the HTTP status text.
     */
    private static String errorMessage(String body, String statusText) {
        String message = body;
        try {
            ErrorBody errorBody = GSON.fromJson(body, ErrorBody.class);
            if (errorBody != null && errorBody.message != null) {
                message = errorBody.message;
            }
        } catch (JsonParseException ex) {
            // not JSON: the body itself is the message
        }
        return message.isEmpty() ? statusText : message;
    }

    private static String readUtf8(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static class ErrorBody {
        String message;
    }
}
