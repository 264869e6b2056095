/*
 * Static checks on the device: emulator signs from build properties and marker files, root from su
 * files, x86 from the ABIs or /proc/cpuinfo, a light sensor, the Android ID and the language. Each
 * check either catches failures around its system access or only tests whether files exist.
 */
package com.zg.common.base.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * Device facts for the common request parameters; none of these throws.
 */
public class FusionDeviceUtil {
    /**
     * Any one of these files existing is enough for isDeviceRooted.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
    /**
     * Files pingQemu looks for; any one of them makes checkSimulator true.
     */
    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so"};
    /**
     * Files checkStaticBin looks for; checkSimulator does not use them.
     */
    private static final String[] EMULATOR_BINS = {"/system/bin/nox-prop", "/system/bin/ttVM-prop", "/system/bin/microvirtd",
            "/system/bin/androVM-prop", "/system/bin/qemu-props"};

    public static boolean checkSimulator(Context context) {
        // String.valueOf turns a null build field into "null", so the string tests below never
        // meet a null.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        // Short-circuits on the first match, so the file probe in pingQemu only runs when no build
        // property matched.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator") || model.contains("Emulator")
                || model.contains("Android SDK built for") || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu") || pingQemu();
    }

    public static boolean isDeviceRooted() {
        return anyExists(SU_PATHS);
    }

    public static String getAndroidID(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            // Any failure, including a missing content resolver, yields null instead of an id.
            return null;
        }
    }

    public static boolean pingQemu() {
        return anyExists(QEMU_FILES);
    }

    public static String readCpuInfo() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            // Stops once 256 characters are collected, but the check runs before each append, so
            // the result can pass 256 by one line: 250 characters plus a 40-character line gives
            // 291.
            while ((line = reader.readLine()) != null && sb.length() < 256) {
                // Only lines starting with Hardware, model name or Processor are kept, each
                // trimmed and followed by ';'.
                if (line.startsWith("Hardware") || line.startsWith("model name") || line.startsWith("Processor")) {
                    sb.append(line.trim()).append(';');
                }
            }
        } catch (Throwable t) {
            // A missing or unreadable file gives an empty string, which checkX86 reads as not
            // Intel.
            return "";
        }
        return sb.toString();
    }

    public static boolean checkX86() {
        // Any listed ABI containing x86 wins; only when none does is /proc/cpuinfo searched for
        // "intel", ignoring case.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi != null && abi.contains("x86")) {
                return true;
            }
        }
        return readCpuInfo().toLowerCase(Locale.ROOT).contains("intel");
    }

    public static boolean checkStaticBin() {
        return anyExists(EMULATOR_BINS);
    }

    public static boolean hasLightSensorManager(Context context) {
        try {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // False when there is no sensor service or no default light sensor.
            return manager != null && manager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getLanguage() {
        // Only the language of the default locale, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            // File.exists() is false for paths the app cannot check, so those count as absent.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
