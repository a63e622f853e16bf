package io.flutter.plugin.common;

import org.json.JSONObject;

/** Stand-in for Flutter's MethodCall: a method name and its arguments as one JSON object. */
public class MethodCall {
    public final String method;
    private final JSONObject arguments;

    public MethodCall(String method, JSONObject arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) arguments.opt(key);
    }
}
