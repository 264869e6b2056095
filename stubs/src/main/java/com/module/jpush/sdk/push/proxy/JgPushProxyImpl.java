// Stand-in for the push module: it keeps the tags and alias it is given.
package com.module.jpush.sdk.push.proxy;

import android.app.Application;
import android.content.Context;

import com.zg.sdk.jg.push.IJgPushProxy;

public class JgPushProxyImpl implements IJgPushProxy {
    public static volatile String tags;

    @Override
    public void initApplication(Application application) {
    }

    @Override
    public void addTagsAndAlias(Context context, String pfGameId, String planId) {
        tags = pfGameId + "," + planId;
    }

    @Override
    public void destroy() {
    }
}
