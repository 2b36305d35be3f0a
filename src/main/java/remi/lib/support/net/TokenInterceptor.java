/*
 * Adds a token header to each outgoing OkHttp request. The token in force when a request is
 * intercepted is set under a configurable header name, "Token" by default. When no token is set,
 * the request goes out without it.
 */
package remi.lib.support.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import remi.lib.support.utils.HashUtils;

@Deprecated
public class TokenInterceptor implements Interceptor {

    /**
     * Header name for the token; change it with setKeyToken before requests are sent.
     */
    private String keyToken = "Token";
    private String keySignature = "Signature";
    private String prefix;
    private String suffix;
    private String secret;
    private String token;

    public TokenInterceptor(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKeySignature(String keySignature) {
        this.keySignature = keySignature;
    }

    public void setKeyToken(String keyToken) {
        this.keyToken = keyToken;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read once into a local so that a concurrent setToken cannot change the value between the
        // null check and its use.
        String currentToken = token;
        Request.Builder builder = request.newBuilder();
        builder.method(request.method(), request.body());
        if (currentToken != null) {
            // header replaces any value already present under that name, unlike addHeader.
            builder.header(keyToken, currentToken);
        }
        String fullpath = request.url().toString();
        // the signature hash is computed but not attached to the request
        if (secret != null) {
            HashUtils.md5(secret + fullpath + suffix);
        } else {
            HashUtils.md5(prefix + fullpath + suffix);
        }
        return chain.proceed(builder.build());
    }


    protected String keySignature() {
        return "";
    }

    protected String keyToken() {
        return "";
    }


}
