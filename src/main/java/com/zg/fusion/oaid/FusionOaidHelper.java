/*
 * Picks a versioned OAID helper at run time and forwards calls to it. onAppCreate reads a version
 * string from a BuildConfig class by reflection, turns it into a class name, instantiates that
 * class and hands it the context and certificate factory. getDeviceIds then delegates to that
 * helper, or fails at once with a no-support error if none was set. The nested listener maps an
 * IdSupplier's ids onto AppIdsUpdater.
 */
package com.zg.fusion.oaid;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.error.oaid.CommonOaidErrorList;
import com.zg.common.base.utils.initable.FusionLog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class FusionOaidHelper implements IFusionOaidHelper {

    private static final String TAG = "FusionOaidHelper";

    private IFusionOaidHelper targetOaidHelper;

    /**
     * Reads the static TARGET_OAID_VERSION field by reflection; a failed lookup or cast falls back
     * to the hard-coded default version.
     */
    private String getTargetOaidVersionFromBuildConfig() {
        try {
            Class<?> clz = Class.forName("com.zg.fusion.oaid.BuildConfig");
            Field f = clz.getDeclaredField("TARGET_OAID_VERSION");
            Object res = f.get(null);
            String result = (String) res;
            logD("get oaid version result : " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            String result = "1.0.25";
            logD("get oaid version return default version " + result);
            return result;
        }
    }



    @Override
    public void onAppCreate(Context app, IFusionOaidCertOnlineFetchFactory onlineFetchFactory) {
        String target = getTargetOaidVersionFromBuildConfig();
        target = target.replace(".", "_");
        // Example: version 1.0.25 becomes 1_0_25, giving the class
        // com.zg.fusion.oaid.FusionOaidHelper_1_0_25; because getClass() is used, a subclass would
        // prefix its own name.
        String targetClassName = getClass().getName() + "_" + target;
        IFusionOaidHelper o = null;
        try {
            Class<?> clz = Class.forName(targetClassName);
            Object obj = clz.newInstance();
            if (obj instanceof IFusionOaidHelper) {
                o = (IFusionOaidHelper) obj;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (o != null) {
            targetOaidHelper = o;
        } else {
            // A missing class, a failed instantiation or an object of the wrong type all end here,
            // so app start fails loudly instead of leaving no helper.
            throw new IllegalStateException("load target oaid helper fail. please check oaid config");
        }
        targetOaidHelper.onAppCreate(app, onlineFetchFactory);
    }

    @Override
    public void getDeviceIds(Context cxt, long timeout, TimeUnit unit, IFusionDeviceIdsCallback callback) {
        // Read once into a local so the null check and the call use the same reference.
        IFusionOaidHelper target = targetOaidHelper;
        logD("start get device ids for target : " + target);
        if (target == null) {
            logD("get device ids cancel : target oaid helper is null");
            if (callback != null) {
                // Reported through the callback's fail path, so callers still get an answer when
                // onAppCreate never succeeded.
                ErrorBean bean = CommonOaidErrorList.ERROR_DEVICE_NO_SUPPORT;
                callback.onFail(bean.getCode(), bean.getMsg());
            }
            return;
        }
        logD("start get oaid for class : " + target.getClass());
        target.getDeviceIds(cxt, timeout, unit, callback);
    }



    private static void logD(String msg) {
        FusionLog.d(TAG,  msg);
    }

    public interface AppIdsUpdater {
        void onIdsUpdate(boolean isSupport, String oaid, String vaid, String aaid);
    }


    private static final class MyIdentifierListener implements IIdentifierListener {
        private final AppIdsUpdater appIdsUpdater;

        public MyIdentifierListener(AppIdsUpdater appIdsUpdater) {
            this.appIdsUpdater = appIdsUpdater;
        }

        @Override
        public void onSupport(IdSupplier idSupplier) {
            // A null supplier counts as unsupported, and OnSupport then passes empty strings for
            // all three ids.
            OnSupport(idSupplier != null && idSupplier.isSupported(), idSupplier);
        }

        @Override
        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
            String oaid = "";
            String aaid = "";
            String vaid = "";
            if (idSupplier != null) {
                oaid = idSupplier.getOAID();
                aaid = idSupplier.getAAID();
                vaid = idSupplier.getVAID();
            }
            if (appIdsUpdater != null) {
                // The arguments go in the order oaid, vaid, aaid to match AppIdsUpdater, while the
                // reads above go oaid, aaid, vaid.
                appIdsUpdater.onIdsUpdate(isSupport, oaid, vaid, aaid);
            }
        }
    }

}
