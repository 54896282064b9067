package com.telrotro.korean.dto;

/**
 * A request kept while offline, to be sent later. params is the Gson JSON of the RequestParams;
 * method 0 is GET.
 */
public class OfflineHttpRequest {
    private String url;
    private String params;
    private int method;
    private boolean needAuth;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }
}
