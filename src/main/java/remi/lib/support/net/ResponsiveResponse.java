/*
 * Gson model for an error/message envelope: error 0 means success and any other code means
 * failure, with message supplying the text that ResponseObserver and SafeCallback report.
 */
package remi.lib.support.net;

import com.google.gson.annotations.SerializedName;

public class ResponsiveResponse implements HasMessage, HasResponseStatus {
    public final static int NO_ERROR = 0;

    @SerializedName("error")
    public int error;
    @SerializedName("message")
    public String message;

    @Override
    public boolean isSuccess() {
        return error == NO_ERROR;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public static ResponsiveResponse failure(int error) {
        // A failure instance must read as failed, so 0 is rejected. The message stays null.
        if (error == NO_ERROR) throw new IllegalArgumentException("error cannot be zero.");
        ResponsiveResponse response = new ResponsiveResponse();
        response.error = error;
        return response;
    }
}
