/*
 * Concrete channel binding that supplies a fixed channel id, channel name and notify endpoint to
 * the shared base class.
 */
package com.zg.channel;

import com.zg.channel.base.ZgBase;

public class Zg extends ZgBase {

    @Override
    protected String getNotifyUrl() {
        return getBaseNotifyUrl() + "zhengu_notify.php";
    }

    @Override
    public String getChannelId() {
        return "1104";
    }

    @Override
    public String getChannelName() {
        return "zhengu";
    }

}
