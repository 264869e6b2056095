/*
 * Builds the map of app, channel and device parameters that callers attach as common fields. init
 * stores the context and starts an io-scheduled work that calls getCommonInfo once. That call can
 * block until FusionOaidManager reports an OAID result, then assembles base info from
 * getCommonBaseInfo, adds device fields and lets each registered IExCommonParamProxy add or
 * overwrite entries. Most values are computed lazily and kept in instance fields, so later calls
 * reuse the first non-empty value, while an empty result is looked up again on the next call. init
 * must run before any getter that reads appContext.
 */
package com.zg.common.base.utils.initable.privacy;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zg.common.base.bean.oaid.CommonOaidResultInfo;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.oaid.FusionOaidManager;
import com.zg.common.base.utils.CommonPermissionUtil;
import com.zg.common.base.utils.FusionDeviceUtil;
import com.zg.common.base.utils.FusionNetWorkUtils;
import com.zg.common.base.utils.FusionPhoneUtil;
import com.zg.common.base.utils.initable.CommonSp;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionManifestUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.http.util.encode.MD5Provider;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class FusionCommonParamUtil {


    /**
     * Flag values returned by the boolean device checks below.
     */
    private static final String PARAM_TRUE = "1";
    private static final String PARAM_FALSE = "0";

    private String tfPlanId;
    private String tfPfName;
    private String screen;
    private String imei;
    private String mac;
    private String deviceId;
    private String isSimulator;
    private String isRoot;
    private String serial;
    private String serialNumber;
    private String imsi;
    private String android_id;
    private String netWorkType;
    private String operatCodeStr;
    /**
     * Never reassigned in this class, so the location param is always "0,0".
     */
    private String location = "0,0";
    private String utma;
    private String uuidstr;
    private String packageName;
    private String gameVersion;
    private String gameVersionInt;
    private String pingQemu;
    private String simpleCpuInfo;
    private String hasX86;
    private String hasLightSensor;
    private String hasBin;

    /**
     * Volatile because the OAID callback writes these fields, possibly on another thread, and
     * getCommonInfo reads them after the latch opens.
     */
    private volatile String oaid = null;
    private volatile boolean oaidSupport = false;
    /**
     * Proxies are held once each and iterated in unspecified order, so when two proxies return the
     * same key, which one wins is not fixed.
     */
    private final Set<IExCommonParamProxy> exCommonParamProxyList = new HashSet<>();
    /**
     * Serializes full-map assembly; getCommonBaseInfo takes baseCommonInfoLock inside it, so the
     * lock order is this one first.
     */
    private final Object commonInfoLock = new Object();


    private Context appContext;

    private FusionCommonParamUtil() {
    }

    public static FusionCommonParamUtil getInstance() {
        return Holder.instance;
    }

    /**
     * Hook for extra params: it receives the map built so far and returns entries merged over it;
     * a null or empty return is ignored.
     */
    public static interface IExCommonParamProxy {
        Map<String, String> getExCommonParams(Context context, Map<String, String> currentMap);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and JVM class
     * initialization runs that creation once.
     */
    private static final class Holder {
        private static final FusionCommonParamUtil instance = new FusionCommonParamUtil();
    }

    /**
     * The context must be stored before the warm-up task starts, because that task and every lazy
     * getter read appContext.
     */
    public void init(final Context context) {
        this.appContext = context;
        startInitTask();
    }

    private static final String TAG = "Fusion-common_param";

    private void startInitTask() {
        // Runs getCommonInfo on the io scheduler so the blocking OAID wait and the first-time
        // device lookups stay off the caller thread; any Throwable goes to it.error instead of
        // escaping.
        FusionWork.create(it -> {
            try {
                getCommonInfo();
                it.dispatch(true);
                it.finish();
            } catch (Throwable t) {
                it.error(t);
            }
        }).workOn(IFusionSchedulers.io)
                .work();
    }

    /**
     * 获取通用的参数
     *
     * @return 获取通用的参数
     */
    public synchronized Map<String, String> getCommonInfo() {
        // Always waits for OAID. The method is synchronized on the instance, so concurrent no-arg
        // callers queue, but callers of getCommonInfo(boolean) are not held by that lock.
        return getCommonInfo(true);
    }

    /**
     * 获取通用的参数
     *
     * @param wait 是否等待
     * @return 获取通用的参数
     */
    public Map<String, String> getCommonInfo(boolean wait) {
        FusionLog.d(TAG, "getCommonInfo: start t : " + Thread.currentThread().getName());
        // Waits only while OAID is unknown, meaning unsupported or empty. Example: after a success
        // with support true and a non-empty oaid, later calls go straight to assembly, while an
        // unsupported device re-queries on every waiting call.
        if (wait &&  (!isOaidSupport() || isEmpty(oaid))) {
            // Count of one: either callback opens the latch, and await has no timeout, so the
            // caller stays blocked until one of them fires.
            final CountDownLatch latch = new CountDownLatch(1);
            FusionLog.d(TAG, "getCommonInfo: start get oaid");
            FusionOaidManager.getInstance().work(appContext, new IFusionBusinessCallbackWrap<CommonOaidResultInfo>() {
                @Override
                public void onFail(String code, String message) {
                    FusionLog.d(TAG, "get oaid fail with code : " + code + " msg : " + message);
                    latch.countDown();
                }

                @Override
                public void onSuccess(CommonOaidResultInfo res) {
                    // Both fields are overwritten on each success, so a later result can switch
                    // support off or clear the oaid.
                    FusionCommonParamUtil.this.oaidSupport = res.isSupport();
                    FusionCommonParamUtil.this.oaid = res.getOaid();
                    FusionLog.d(TAG, "onOaidCallback: finish \n" +
                            "support : " + res.isSupport() + " \n" +
                            "oaid : " + res.getOaid() + " \n" +
                            "vaid : " + res.getVaid() + "\n" +
                            " aaid : " + res.getAaid() + " \n" +
                            "on t : " + Thread.currentThread().getName());
                    latch.countDown();
                }
            });
            try {
                FusionLog.d(TAG, "getCommonInfo: await start T : " + Thread.currentThread().getName());
                latch.await();
                FusionLog.d(TAG, "getCommonInfo: await end T : " + Thread.currentThread().getName());
            } catch (InterruptedException e) {
                // An interrupt only prints the trace; assembly then continues with whatever oaid
                // state is present.
                e.printStackTrace();
            }
        }
        FusionLog.d(TAG, "getCommonInfo: wait done on t : " + Thread.currentThread().getName());
        FusionLog.d(TAG, "getCommonInfo: start get params");
        long start = System.currentTimeMillis();
        // Holding commonInfoLock keeps the lazy field writes of concurrent assemblies from
        // interleaving.
        synchronized (commonInfoLock) {
            Map<String, String> params = new HashMap<>();
            // Order is base info, then device fields, then proxies, so on a key clash the later
            // source overwrites the earlier one.
            final Map<String, String> base = getCommonBaseInfo();
            if (base != null && !base.isEmpty()) {
                params.putAll(base);
            }
            params.put("oaid", getOaid());
            // The value may be an OAID or an Android ID fallback; see getImei.
            params.put("imei", getImei());
            params.put("mac", getMac());
            params.put("deviceId", getDeviceId());
            params.put("utma", getUtma());
            params.put("simulator", getIsSimulator());
            params.put("isroot", getIsRoot());
            params.put("serial", getSerial());
            params.put("serial_number", getSerialNumber());
            params.put("imsi", getImsi());
            params.put("android_id", getAndroidId());
            params.put("net", getNetWorkType());
            params.put("operators", getOperatCodeStr());
            params.put("location", getLocation());
            params.put("local_uuid", getUuidstr());
            params.put("is_qemu", getPingQemu());
            params.put("cpuinfo", getSimpleCpuInfo());
            params.put("has_x86", getHasX86());
            params.put("has_lightsensor", getHasLightSensor());
            params.put("has_bin", getHasBin());
            params.put("abis", getAbi());
            // unique_label reports which id is primary: OAID when supported and present, IMEI when
            // the cached imei field holds a real IMEI, else UUID. Example: supported but empty
            // oaid gives UUID even if an IMEI exists, because that branch never checks imei.
            if (isOaidSupport()) {
                if (!isEmpty(oaid)) {
                    params.put("unique_label", "OAID");
                } else {
                    params.put("unique_label", "UUID");
                }
            } else {
                if (isEmpty(imei)) {
                    params.put("unique_label", "UUID");
                } else {
                    params.put("unique_label", "IMEI");
                }
            }
            params.put("phone", "");
            params.put("is_bind_phone", "0");//是否手机绑定，固定取0
            params.put("is_realname", "0");//是否实名，固定取0
            // Each proxy receives the live params map, so it also sees entries added by proxies
            // that ran before it.
            if (!exCommonParamProxyList.isEmpty()) {
                for (IExCommonParamProxy proxy : exCommonParamProxyList) {
                    Map<String, String> commonParams = proxy.getExCommonParams(appContext, params);
                    if (commonParams != null && !commonParams.isEmpty()) {
                        params.putAll(commonParams);
                    }
                }
            }
            FusionLog.d(TAG, "getCommonInfo: get params finish with  " + (System.currentTimeMillis() - start) + "  ms");
            return params;
        }
    }

    /**
     * Guards base assembly; when reached through getCommonInfo it is taken while commonInfoLock is
     * already held.
     */
    private Object baseCommonInfoLock = new Object();

    public Map<String, String> getCommonBaseInfo() {
        return getCommonBaseInfo(false);
    }

    /**
     * With exflag false (the default overload, which getCommonInfo uses), proxies are skipped
     * here, so getCommonInfo applies them once over the full map.
     */
    public Map<String, String> getCommonBaseInfo(boolean exflag) {
        synchronized (baseCommonInfoLock) {
            HashMap<String, String> params = new HashMap<>();
            params.put("game_version", getGameVersion());      //游戏版本号
            params.put("game_version_int", getGameVersionInt());      //游戏版本号数字
            params.put("tf_planid", getPlanId());     // 分配计划id
            params.put("tf_pfname", getTfPfName());    // 当前计划的平台名称
            params.put("screen", getScreen());
            params.put("model", getModel());
            params.put("brand", getBrand());
            params.put("os", getPhoneOs());
            params.put("os_api", getOs_api());
            params.put("os_version", getOsVersion());
            params.put("package_name", getPackageName());
            if (exflag && !exCommonParamProxyList.isEmpty()) {
                for (IExCommonParamProxy proxy : exCommonParamProxyList) {
                    Map<String, String> exParams = proxy.getExCommonParams(appContext, params);
                    if (exParams != null && !exParams.isEmpty()) {
                        params.putAll(exParams);
                    }
                }
            }
            return params;
        }
    }

    /**
     * Fixed platform code; this class always reports "1".
     */
    private String getPhoneOs() {
        return "1";
    }

    private String getOaid() {
        return oaid;
    }

    private boolean isOaidSupport() {
        return oaidSupport;
    }

    /**
     * Caches the first non-empty manifest value; an empty one is looked up again next call.
     */
    private String getGameVersionInt() {
        if (isEmpty(gameVersionInt)) {
            gameVersionInt = String.valueOf(FusionManifestUtil.getInstance().getVersionCode());
        }
        return gameVersionInt;
    }

    private String getGameVersion() {
        if (isEmpty(gameVersion)) {
            gameVersion = FusionManifestUtil.getInstance().getVersionName();
        }
        return gameVersion;
    }

    /**
     * IMEI
     */
    private String getImei() {
        // Returns the real IMEI when obtainable, else OAID when supported, else Android ID. Below
        // API 23 the read is tried directly; from 23 to 28 only when READ_PHONE_STATE is granted;
        // from 29 it is never tried, so the result there is always a fallback.
        String res;
        res = this.imei;
        if (isEmpty(res)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    TelephonyManager tm = (TelephonyManager) appContext.
                            getSystemService(Context.TELEPHONY_SERVICE);
                    res = tm.getDeviceId();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT < 29 && CommonPermissionUtil.hasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
                try {
                    TelephonyManager tm = (TelephonyManager) appContext.
                            getSystemService(Context.TELEPHONY_SERVICE);
                    res = tm.getDeviceId();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // only the real IMEI is cached; the fallbacks below are not
            this.imei = res;
            String result = res;
            if (isEmpty(result)) {
                // OAID is used only when the support flag is set; an unsupported device falls
                // through to Android ID even if the oaid field holds a value.
                if (isOaidSupport()) {
                    result = oaid;
                }
            }
            if (isEmpty(result)) {
                result = getAndroidId();
            }
            res = result;
        }
        // Fallbacks are not cached, so each call without a real IMEI repeats the TelephonyManager
        // attempt where the API level allows it.
        return res;
    }

    /**
     * 获取MAC地址
     */
    private String getMac() {
        if (isEmpty(mac)) {
            mac = FusionNetWorkUtils.getMacAddr(appContext);
        }
        return mac;
    }

    private String getDeviceId() {
        String id;
        // Builds a digit string from each Build field's length mod 10, thirteen digits in all.
        // Example: a MODEL of 7 characters adds 7 and a BRAND of 12 adds 2, so devices with
        // equally long fields get the same id.
        if (isEmpty(deviceId)) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(Build.BOARD.length() % 10);
                sb.append(Build.BRAND.length() % 10);
                sb.append(Build.DEVICE.length() % 10);
                sb.append(Build.DISPLAY.length() % 10);
                sb.append(Build.HOST.length() % 10);
                sb.append(Build.ID.length() % 10);
                sb.append(Build.MANUFACTURER.length() % 10);
                sb.append(Build.MODEL.length() % 10);
                sb.append(Build.PRODUCT.length() % 10);
                sb.append(Build.TAGS.length() % 10);
                sb.append(Build.TYPE.length() % 10);
                sb.append(Build.USER.length() % 10);

                // SUPPORTED_ABIS is used only above API 21; on 21 and below CPU_ABI is used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    sb.append(Arrays.toString(Build.SUPPORTED_ABIS).length() % 10);
                } else {
                    sb.append(Build.CPU_ABI.length() % 10);
                }
                id = sb.toString();
            } catch (Exception e) {
                FusionLog.e("fusion_utils", e.getMessage());
                // Any exception yields the fixed id "11", which is cached like a computed one.
                id = "11";
            }
            deviceId = id;
        } else {
            id = deviceId;
        }
        return id;
    }

    private String getUtma() {
        String utma;
        utma = this.utma;
        // Resolution order: memory, then the stored preference, then a new value seeded from IMEI
        // (with its fallbacks), Android ID or the stored random UUID.
        if (isEmpty(utma)) {
            utma = CommonSp.getString("key_common_params_utma", null);
            if (isEmpty(utma)) {
                if (isEmpty(utma))
                    utma = getImei();
                if (isEmpty(utma))
                    utma = getAndroidId();
                if (isEmpty(utma))
                    utma = generateUUID();
                if (!isEmpty(utma)) {
                    // The int hash codes are sign-extended to long, so a seed hashCode of -1 fills
                    // the high half with f digits while a positive one leaves leading zeros. The
                    // UUID string is MD5-hashed and stored, so the same utma survives restarts.
                    final UUID deviceUuid = new UUID(utma.hashCode(), getSerial().hashCode());
                    utma = MD5Provider.md5string(deviceUuid.toString());
                    CommonSp.putString("key_common_params_utma", utma);
                }
            }
            // An empty result is cached as empty, so the next call tries again.
            this.utma = utma;
        }
        return utma;
    }

    /**
     * 生成UUID
     */
    private String generateUUID() {
        // The random UUID without dashes is 32 hex characters and is stored, so local_uuid and the
        // utma seed read the same value across restarts.
        String uuid = CommonSp.getString("key_common_params_uuid", null);
        if (isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            FusionLog.e(TAG, "本地没有保存UUID,重新生成保存：" + uuid);
            CommonSp.putString("key_common_params_uuid", uuid);
        }
        return uuid;
    }

    private String getScreen() {
        String screen;
        screen = this.screen;
        if (this.isEmpty(screen)) {
            try {
                final int w = FusionResUtil.getInstance().getScreenWidth();
                final int h = FusionResUtil.getInstance().getScreenHeight();
                // Larger dimension first regardless of orientation: 1080 wide by 2340 high and
                // 2340 by 1080 both give "2340x1080".
                screen = h < w ? w + "x" + h : h + "x" + w;
            } catch (Exception e) {
                FusionLog.e("fusion_utils", e.getMessage());
                // "0x0" is non-empty, so after a failure it stays cached and the size is not read
                // again.
                screen = "0x0";
            }
            this.screen = screen;
        }

        return screen;
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getBrand() {
        return Build.BRAND;
    }

    private String getOs_api() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // 是否模拟器
    private String getIsSimulator() {
        if (isEmpty(isSimulator)) {
            // The check result is stored as "1" or "0", both non-empty, so it runs once per
            // process.
            isSimulator = (FusionDeviceUtil.checkSimulator(appContext)) ? PARAM_TRUE : PARAM_FALSE;
        }
        return isSimulator;
    }

    // 是否是root手机
    private String getIsRoot() {
        if (isEmpty(isRoot))
            isRoot = (FusionDeviceUtil.isDeviceRooted()) ? PARAM_TRUE : PARAM_FALSE;
        return isRoot;
    }

    private String getSerial() {
        if (isEmpty(serial)) {
            serial = FusionPhoneUtil.getSerial(appContext);
        }
        return serial;
    }

    /**
     * 获取设备序列号
     */
    private String getSerialNumber() {
        if (isEmpty(serialNumber)) {
            // Same source as getSerial but cached separately, so serial and serial_number hold
            // whatever each first non-empty lookup returned.
            serialNumber = FusionPhoneUtil.getSerial(appContext);
        }
        return serialNumber;
    }

    /**
     * 获取IMSI号
     */
    private String getImsi() {
        if (isEmpty(imsi))
            imsi = FusionPhoneUtil.getIMSI(appContext);
        return imsi;
    }

    /**
     * 获取AndroidId
     */
    private String getAndroidId() {
        if (isEmpty(android_id))
            android_id = FusionDeviceUtil.getAndroidID(appContext);
        return android_id;
    }


    /**
     * 获取设备当前网络类型
     */
    private String getNetWorkType() {
        if (isEmpty(netWorkType))
            netWorkType = String.valueOf(FusionNetWorkUtils.getNetworkType(appContext));
        return netWorkType;
    }

    /**
     * 获取运营商信息
     *
     * @return 运营商信息
     */
    private String getOperatCodeStr() {
        // Unlike other cached fields, a value equal to the code of OTHER is resolved again on each
        // call, so an operator unknown at first can be picked up once the IMSI becomes readable.
        if (isEmpty(operatCodeStr) || Objects.equals(operatCodeStr, String.valueOf(FusionPhoneUtil.Oper.OTHER.code))) {
            operatCodeStr = String.valueOf(FusionPhoneUtil.getOperator(getImsi()));
        }
        return operatCodeStr;
    }

    // 经纬度
    private String getLocation() {
        return location;
    }

    /**
     * 本地UUID
     */
    private String getUuidstr() {
        if (isEmpty(uuidstr)) {
            uuidstr = generateUUID();
        }
        return uuidstr;
    }

    public String getPlanId() {
        synchronized (tfPlanIdLock) {
            // Read lazily from the manifest; updatePlanId can replace it, and an empty value is
            // read again next call.
            if (isEmpty(tfPlanId)) {
                tfPlanId = FusionManifestUtil.getInstance().getAsString("fusion_zg_planId");
            }
            return tfPlanId;
        }
    }

    private String getTfPfName() {
        synchronized (tfPlanIdLock) {
            if (isEmpty(tfPfName)) {
                tfPfName = FusionManifestUtil.getInstance().getAsString("fusion_zg_pfname");
            }
        }
        return tfPfName;
    }

    /**
     * Shared by getPlanId, getTfPfName and updatePlanId so the plan id and platform name are
     * replaced as a pair.
     */
    private Object tfPlanIdLock = new Object();

    /**
     * 更新分计划id
     */
    public void updatePlanId(String tfPlanId, String tfPfName) {
        // Skipped only when both are empty. If just one is given, the other field is set to that
        // empty or null value and is then reloaded from the manifest on its next read.
        if (isEmpty(tfPlanId) && isEmpty(tfPfName)) return;
        synchronized (tfPlanIdLock) {
            this.tfPlanId = tfPlanId;
            this.tfPfName = tfPfName;
        }
    }

    /**
     * 获取包名
     */
    private String getPackageName() {
        if (isEmpty(packageName))
            packageName = FusionManifestUtil.getInstance().getPackageName();
        return packageName;
    }

    // 当前设备ping qemu的可以性
    private String getPingQemu() {
        // Cached as "1" or "0" after the first check.
        if (isEmpty(pingQemu))
            pingQemu = (FusionDeviceUtil.pingQemu()) ? PARAM_TRUE : PARAM_FALSE;
        return pingQemu;
    }

    private String getSimpleCpuInfo() {
        // Cached once the read returns non-empty.
        if (isEmpty(simpleCpuInfo))
            simpleCpuInfo = FusionDeviceUtil.readCpuInfo();
        return simpleCpuInfo;
    }

    private String getHasX86() {
        if (isEmpty(hasX86))
            hasX86 = (FusionDeviceUtil.checkX86()) ? PARAM_TRUE : PARAM_FALSE;
        return hasX86;
    }

    private String getHasBin() {
        if (isEmpty(hasBin))
            hasBin = (FusionDeviceUtil.checkStaticBin()) ? PARAM_TRUE : PARAM_FALSE;
        return hasBin;
    }

    private String getHasLightSensor() {
        if (isEmpty(hasLightSensor))
            hasLightSensor = (FusionDeviceUtil.hasLightSensorManager(appContext)) ? PARAM_TRUE : PARAM_FALSE;
        return hasLightSensor;
    }

    private String getAbi() {
        String abi;
        // Renders as a bracketed list such as "[arm64-v8a, armeabi-v7a]"; not cached, read fresh
        // each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            abi = Arrays.toString(Build.SUPPORTED_ABIS);
        else
            abi = Arrays.toString(new String[]{Build.CPU_ABI});
        return abi;
    }

    private boolean isEmpty(String s) {
        // Treats null and "" alike, which is why a failed lookup in the lazy getters is retried.
        return TextUtils.isEmpty(s);
    }

    /**
     * 添加自定义通用参数
     *
     * @param exCommonParamProxy
     */
    public void addExCommonParamProxy(IExCommonParamProxy exCommonParamProxy) {

        // Null is ignored, and adding an equal proxy again has no effect because the set holds it
        // once.
        if (exCommonParamProxy == null) return;
        exCommonParamProxyList.add(exCommonParamProxy);
    }


    /**
     * 移除自定义通用参数
     *
     * @param exCommonParamProxy
     */
    public void removeExCommonParamProxy(IExCommonParamProxy exCommonParamProxy) {
        // Null is ignored; removing a proxy that was never added leaves the set unchanged.
        if (exCommonParamProxy == null) return;
        exCommonParamProxyList.remove(exCommonParamProxy);
    }

}
