/*
 * Adds a timestamp header and an HMAC-SHA256 signature header to each outgoing request, then
 * reports the URL and status code of the answer to the InterceptorListener. sign is a public
 * static function of the key, timestamp and path alone.
 */
package lib.app.sdk.crypto;

import android.content.Context;

import lib.app.core.InterceptorListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request: header "timestamp" holds the time in milliseconds and header "sign" the
 * hex HMAC-SHA256, under the request key, of the timestamp, a newline and the URL's path.
 */
public class SignInterceptor implements Interceptor {

    private final String key;
    private final InterceptorListener listener;

    public SignInterceptor(Context context, String key, InterceptorListener listener) {
        this.key = key;
        this.listener = listener;
    }

    public static String sign(String key, String timestamp, String path) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.isEmpty() ? new byte[1] : key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The signed message is the timestamp, a newline and the path: timestamp 123 and path
            // /a/b sign the UTF-8 bytes of 123, a newline, then /a/b.
            byte[] digest = mac.doFinal((timestamp + "\n" + path).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Checked algorithm and key errors are rethrown unchecked, so intercept declares only
            // IOException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // One timestamp value feeds both the header and the signature, so the two always agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Request signed = request.newBuilder()
                .header("timestamp", timestamp)
                .header("sign", sign(key, timestamp, request.url().encodedPath()))
                .build();
        Response response = chain.proceed(signed);
        // The listener hears only of requests that got a response; an IOException from proceed
        // propagates before this line.
        listener.onResponse(request.url().toString(), response.code());
        return response;
    }
}
