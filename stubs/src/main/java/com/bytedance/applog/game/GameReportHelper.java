// Stand-in for ByteDance's AppLog game events: each one is kept in AppLog.EVENTS.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {
    public static void onEventLogin(String method, boolean success) {
        AppLog.EVENTS.add("login " + method + " " + success);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.EVENTS.add("register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String payChannel,
                                       String currency, boolean success, int amount) {
        // Keeps only id, channel, amount and success; the SDK's purchase event also reports type,
        // name, count and currency.
        AppLog.EVENTS.add("purchase " + id + " " + payChannel + " " + amount + " " + success);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean isVirtual,
                                       String virtualCurrency, String currency, boolean success, int amount) {
        AppLog.EVENTS.add("checkout " + id + " " + amount + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.EVENTS.add("create_role " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.EVENTS.add("update_level " + level);
    }
}
