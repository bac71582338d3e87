package com.linktop.API;

/**
 * Stand-in for the maker's cloud client library (not served): the answer to one cloud request,
 * an HTTP-like status (200 OK, -1 no network) and the response.
 */
public class CSSResult<S, R> {

    private final S status;
    private final R resp;

    public CSSResult(S status, R resp) {
        this.status = status;
        this.resp = resp;
    }

    public S getStatus() {
        return status;
    }

    public R getResp() {
        return resp;
    }
}
