/*
 * Reports this app's signing certificates and component names to the server and notifies a
 * listener if the server says the package is limited. start() posts the check after
 * CHECK_LIMIT_DELAY_TIME on the main looper. checkPackageLimit() gathers PackageInfo in a
 * FusionWork and builds a params map from the signature JSON and the component digest. It then
 * passes the map to the package-limit request, which runs on the io scheduler and reports on the
 * main one. Any error calls start() again, so a failing check repeats every two seconds with no
 * limit. destroy() clears the listener, cancels the request and removes pending posts.
 */
package com.zg.fusion.user.helper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.FusionContextUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.http.util.encode.MD5Provider;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusionPackageLimitHelper {

    private static final String TAG = "FusionPackageLimitHelper";

    /**
     * 2000 ms delay before the first check and before each retry after an error.
     */
    private static final long CHECK_LIMIT_DELAY_TIME = 2000L;

    private final Handler handler;
    private final Runnable checkPackageLimitTask;
    private IFusionDisposable work;
    private OnPackageLimitListener limitListener;

    public FusionPackageLimitHelper(OnPackageLimitListener limitListener) {
        this.handler = new Handler(Looper.getMainLooper());
        this.checkPackageLimitTask = () -> FusionPackageLimitHelper.this.checkPackageLimit();
        this.limitListener = limitListener;
    }

    public void destroy() {
        // The listener is cleared first, so a result delivered during cancellation finds no
        // listener to call.
        this.limitListener = null;
        IFusionDisposable work = this.work;
        if (work != null) {
            work.dispose();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        IFusionDisposable work = this.work;
        if (work != null) {
            work.dispose();
        }
        this.handler.removeCallbacksAndMessages(null);
        // Earlier work and posts are cancelled first, so only one delayed check is pending after
        // any call.
        this.handler.postDelayed(checkPackageLimitTask, CHECK_LIMIT_DELAY_TIME);
    }

    private void checkPackageLimit() {
        IFusionDisposable work = this.work;
        if (work != null) {
            work.dispose();
        }

        // The channel name and version are read on the calling thread, and the request uses these
        // captured values.
        IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        final String channelName = channel.getChannelName();
        final String channelVersion = channel.getChannelVersion();

        final Context context = FusionContextUtil.getInstance().getAppContext();

        this.work = FusionWork.<Map<String, String>>create(dispatcher -> {
            try {
                // Asks for all four component kinds plus signing data. From Android P the newer
                // signing-certificate flag is used, and older versions use the signatures flag.
                int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS |
                        PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    flags = flags | PackageManager.GET_SIGNING_CERTIFICATES;
                } else {
                    flags = flags | PackageManager.GET_SIGNATURES;
                }
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), flags);
                Map<String, String> params = new HashMap<>();
                String signature = getSignatureStr(packageInfo);
                // Each key is added only when its value is non-empty. If both are missing, the
                // error path below triggers a retry through start().
                if (!TextUtils.isEmpty(signature)) {
                    params.put("data", signature);
                }
                String md = getComponentsMd(packageInfo);
                if (!TextUtils.isEmpty(md)) {
                    params.put("md", md);
                }
                if (params.isEmpty()) {
                    dispatcher.error(new IllegalStateException("signature and components all empty"));
                    return;
                }
                // Exactly one params map is emitted before finishing, so flatMap makes one server
                // request per check.
                dispatcher.dispatch(params);
                dispatcher.finish();
            } catch (Throwable e) {
                e.printStackTrace();
                dispatcher.error(e);
            }
        }).flatMap(params -> FusionWorkApi.getCheckPackageLimitWorker(channelName, channelVersion, params))
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main).work(result -> {
                    // Only a limited result notifies; the listener is read into a local so a
                    // concurrent destroy() cannot null it between the check and the call.
                    if (result.isLimit()) {
                        OnPackageLimitListener listener = limitListener;
                        if (listener != null) {
                            listener.packageLimited(result.getRestrictPackage().getMessage());
                        }
                    }
                },
                throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    // Every failure, including the empty-params case, schedules another check two
                    // seconds later.
                    start();
                });
    }


    /**
     * 获取四大组件md
     */
    public String getComponentsMd(PackageInfo info) {
        try {
            // Each kind's names are sorted, so the digest does not depend on declaration order. A
            // kind with no entries is left out of the map instead of being added as an empty list.
            Map<String, List<String>> map = new HashMap<>();
            ActivityInfo[] activities = info.activities;
            if (activities != null && activities.length > 0) {
                String[] array = new String[activities.length];
                for (int i = 0; i < activities.length; i++) {
                    array[i] = activities[i].name;
                }
                Arrays.sort(array);
                map.put("activities", Arrays.asList(array));
            }
            ProviderInfo[] providers = info.providers;
            if (providers != null && providers.length > 0) {
                String[] array = new String[providers.length];
                for (int i = 0; i < providers.length; i++) {
                    array[i] = providers[i].name;
                }
                Arrays.sort(array);
                map.put("providers", Arrays.asList(array));
            }
            ActivityInfo[] receivers = info.receivers;
            if (receivers != null && receivers.length > 0) {
                String[] array = new String[receivers.length];
                for (int i = 0; i < receivers.length; i++) {
                    array[i] = receivers[i].name;
                }
                Arrays.sort(array);
                map.put("receivers", Arrays.asList(array));
            }
            ServiceInfo[] services = info.services;
            if (services != null && services.length > 0) {
                String[] array = new String[services.length];
                for (int i = 0; i < services.length; i++) {
                    array[i] = services[i].name;
                }
                Arrays.sort(array);
                map.put("services", Arrays.asList(array));
            }
            String mapStr = FusionGsonUtil.toJson(map);
            // The map is serialized to JSON and the JSON string is hashed. Any exception makes the
            // method return null, and the caller then omits "md".
            return MD5Provider.md5string(mapStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getSignatureStr(PackageInfo packageInfo) {
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // signingInfo can be null even when signing data was requested, so that case is
                // treated like no signatures.
                if (packageInfo.signingInfo == null) {
                    signatures = null;
                } else {
                    signatures = packageInfo.signingInfo.getApkContentsSigners();
                }
            } else {
                signatures = packageInfo.signatures;
            }
            if (signatures != null && signatures.length > 0) {
                List<String> signatureList = new ArrayList<>();
                for (Signature signature : signatures) {
                    // Only the MD5 of each signer is used, and signers whose digest fails are
                    // skipped. The result is JSON with one key, "signature", that maps to the list
                    // of hex digests.
                    String md5 = getSignatureString(signature, "md5");
                    if (!TextUtils.isEmpty(md5)) {
                        signatureList.add(md5);
                    }
                }
                if (signatureList.isEmpty()) {
                    return null;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("signature", signatureList);
                return FusionGsonUtil.toJson(map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getSignatureString(Signature sig, String type) {
        byte[] hexBytes = sig.toByteArray();
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            byte[] digestBytes = digest.digest(hexBytes);
            StringBuilder sb = new StringBuilder();
            for (byte digestByte : digestBytes) {
                // OR-ing 0x100 makes every value three hex digits, and substring(1, 3) keeps the
                // last two. For example, byte 0x0A gives 0x10A, then "10a", then "0a". Byte -1
                // masks to 0xFF, gives "1ff", then "ff".
                sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100)
                        .substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the named digest algorithm is unavailable; the caller skips that
        // signer.
        return null;
    }

    public interface OnPackageLimitListener {

        void packageLimited(String message);
    }
}
