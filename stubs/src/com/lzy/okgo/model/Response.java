// Replacement for the OkGo HTTP library (com.lzy.okgo), written for this project: a request's outcome.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
