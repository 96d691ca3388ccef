package com.telsarix.msgclient.urlcheck;

public class UrlEntry {
    final UrlChecker owner;

    String url;
    String redirectUrl;
    int status;

    public UrlEntry(UrlChecker owner, String url) {
        this.owner = owner;

        this.url = null;
        this.redirectUrl = null;
        this.status = UrlChecker.STATUS_TIMEOUT;

        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getStatus() {
        return status;
    }
}
