// Stand-in for com.wt.weiutils.version.v2.builder.RequestVersionBuilder: URL and listener of the version request.
package com.wt.weiutils.version.v2.builder;

import com.wt.weiutils.version.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {
    private String url;

    public RequestVersionBuilder setRequestUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(url, listener);
    }
}
