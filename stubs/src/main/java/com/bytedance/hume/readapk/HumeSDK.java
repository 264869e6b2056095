// Stand-in for ByteDance's channel reader: an APK built here carries no channel, so it has none.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
