/*
 * Registers global logout and user-switch listeners with FusionGlobalListenerManager. Each setter
 * returns this so calls can be chained.
 */
package com.zg.fusion;

import com.zg.fusion.global.FusionGlobalListenerManager;
import com.zg.fusion.interfaces.IFusionSdk;
import com.zg.fusion.interfaces.global.IFusionGlobalLogoutListener;
import com.zg.fusion.interfaces.global.IFusionUserSwitchListener;

public abstract class FusionListenerSetter implements IFusionSdk {


    @Override
    public IFusionSdk setGlobalLogoutListener(IFusionGlobalLogoutListener listener) {
        FusionGlobalListenerManager.getInstance().registerGlobalLogoutListener(listener);
        return this;
    }

    @Override
    public IFusionSdk setUserSwitchListener(IFusionUserSwitchListener listener) {
        FusionGlobalListenerManager.getInstance().registerUserSwitchListener(listener);
        return this;
    }

}
