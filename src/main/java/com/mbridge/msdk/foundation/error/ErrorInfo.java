package com.mbridge.msdk.foundation.error;

import java.util.HashMap;
import java.util.Map;

/** An error told to the load listener: a code, a message and extras for the metrics report. */
public final class ErrorInfo {
    private final int code;
    /**
     * Unlike the code, the message can be replaced after the error is made.
     */
    private String message;
    private final Map<String, Object> extras = new HashMap<>();

    ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A repeated key replaces the earlier value, and HashMap also accepts a null key or value.
     */
    public void addExtra(String key, Object value) {
        this.extras.put(key, value);
    }
}
