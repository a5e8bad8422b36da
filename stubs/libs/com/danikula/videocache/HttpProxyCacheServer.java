// Stand-in for AndroidVideoCache (com.danikula:videocache), which no registry serves: no caching proxy here, URLs pass unchanged.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
