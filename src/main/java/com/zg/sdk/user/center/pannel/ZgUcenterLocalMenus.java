/*
 * Builds the fixed set of built-in panel menus, each tied to one bit of a flag mask, and returns
 * the subset whose bits are set in a caller's mask. The static block fills the shared list once at
 * class load, in a fixed order that is also the order of the returned list. Each menu object is
 * created only once, so every call hands out the same instances, and changes callers make to them,
 * such as the dot state, persist. The settings menu is built on its own and is never part of that
 * list.
 */
package com.zg.sdk.user.center.pannel;

import com.zg.sdk.bean.init.ZgInitPanelInfo;

import java.util.ArrayList;
import java.util.List;

public class ZgUcenterLocalMenus {

    public static final int PAGE_ID_SETTING = 1;
    public static final int PAGE_ID_ACCOUNT = 2;
    public static final int PAGE_ID_GIFT_PACK = 3;
    public static final int PAGE_ID_NOTICE = 4;
    public static final int PAGE_ID_KEFU = 5;
    public static final int PAGE_ID_DISCOUNT = 6;
    public static final int PAGE_ID_BBS_PLATFORM = 7;
    public static final int PAGE_ID_WECHAT_PUBLIC = 8;
    public static final int PAGE_ID_DOWNLOAD = 9;

    public static final int FLAG_ACCOUNT = 0x1;
    public static final int FLAG_GIFT_PACK = 0x2;
    public static final int FLAG_NOTICE = 0x4;
    public static final int FLAG_KEFU = 0x8;
    public static final int FLAG_DISCOUNT = 0x10;
    public static final int FLAG_BBS_PLATFORM = 0x20;
    public static final int FLAG_WECHAT_PUBLIC = 0x40;
    public static final int FLAG_DOWNLOAD = 0x80;

    /**
     * Combines the account, gift pack, notice, kefu, WeChat public and download bits
     * (0x01|0x02|0x04|0x08|0x40|0x80 = 0xCF); the discount and BBS bits are left out.
     */
    public static final int FLAG_123478 = 0xCF;

    public static final int FLAG_SETTING = 0x100;

    /**
     * Covers only the eight list bits. FLAG_SETTING (0x100) lies outside this mask, and no list
     * entry carries that bit, so setting it never adds anything to getLocalMenus.
     */
    public static final int FLAG_ALL = 0xFF;

    /**
     * 0x80|0x40|0x08|0x02|0x01 = 0xCB selects download, WeChat public, kefu, gift pack and
     * account, and leaves out notice, discount and BBS. The panel info manager uses it as its
     * default mask.
     */
    public static final int FLAG_DEF_NO_EMPTY = 0xCB;

    /**
     * Must stay declared above the static block that fills it, or that block would run against a
     * null list at class load.
     */
    private static final List<FlagMenu> localFlagMenu = new ArrayList<>();

    /**
     * Kept out of localFlagMenu so that no mask can select it; the panel info manager uses it only
     * to build the settings page URL.
     */
    public static final ZgInitPanelInfo.Menu settingMenu = createFlagMenu(FLAG_SETTING, "设置", "zg_sdk_icon_panel_setting", PAGE_ID_SETTING, "v2/setting").menu;

    static {
        // Only this entry passes account = true, which is the marker the panel manager uses to set
        // the real-name/phone dot. The order of these adds is the order in which the menus appear
        // in the panel.
        localFlagMenu.add(createFlagMenu(FLAG_ACCOUNT, "账号", "zg_sdk_icon_panel_account", PAGE_ID_ACCOUNT, "v2/account", true));
        localFlagMenu.add(createFlagMenu(FLAG_GIFT_PACK, "礼包", "zg_sdk_icon_panel_gift_pack", PAGE_ID_GIFT_PACK, "v2/giftPack"));
        localFlagMenu.add(createFlagMenu(FLAG_NOTICE, "公告", "zg_sdk_icon_panel_notice", PAGE_ID_NOTICE, "v2/notice"));
        localFlagMenu.add(createFlagMenu(FLAG_KEFU, "客服", "zg_sdk_icon_panel_kefu", PAGE_ID_KEFU, "v2/kefu"));
        localFlagMenu.add(createFlagMenu(FLAG_DISCOUNT, "优惠券", "zg_sdk_icon_panel_discount", PAGE_ID_DISCOUNT, "v2/discount"));
        localFlagMenu.add(createFlagMenu(FLAG_BBS_PLATFORM, "论坛", "zg_sdk_icon_panel_bbs", PAGE_ID_BBS_PLATFORM, "v2/bbsPlatform"));
        localFlagMenu.add(createFlagMenu(FLAG_WECHAT_PUBLIC, "公众号", "zg_sdk_icon_panel_wechat_public", PAGE_ID_WECHAT_PUBLIC, "v2/wechatPub"));
        localFlagMenu.add(createFlagMenu(FLAG_DOWNLOAD, "下载地址", "zg_sdk_icon_panel_download", PAGE_ID_DOWNLOAD, "v2/download"));
    }

    /**
     * The single instance is created on the first call, when Holder is loaded.
     */
    public static ZgUcenterLocalMenus getInstance() {
        return ZgUcenterLocalMenus.Holder.instance;
    }

    private ZgUcenterLocalMenus() {
    }

    private static FlagMenu createFlagMenu(int flag, String name, String iconName, int pageId, String subUrlPath) {
        return createFlagMenu(flag, name, iconName, pageId, subUrlPath, false);
    }

    /**
     * Every built-in menu starts as local, with no dot and no URL; the page id and sub path are
     * what the URL builder later combines with the base page.
     */
    private static FlagMenu createFlagMenu(int flag, String name, String iconName, int pageId, String subUrlPath, boolean account) {
        final ZgInitPanelInfo.Menu menu = new ZgInitPanelInfo.Menu();
        menu.setName(name);
        menu.setLocal(true);
        menu.setIcon(iconName);
        menu.setDot(false);
        menu.setPageId(pageId);
        menu.setUrl(null);
        menu.setSubPath(subUrlPath);
        menu.setAccount(account);
        return new FlagMenu(flag, menu);
    }

    /**
     * Keeps the list order and tests each entry's bit against the mask. For example, mask 0xCB
     * yields account, gift pack, kefu, WeChat public and download, and mask 0 yields an empty
     * list.
     */
    public static List<ZgInitPanelInfo.Menu> getLocalMenus(int panelFlag) {
        List<ZgInitPanelInfo.Menu> res = new ArrayList<>();
        for (FlagMenu flagMenu : localFlagMenu) {
            if (flagMenu == null || flagMenu.menu == null) {
                continue;
            }
            if ((panelFlag & flagMenu.flag) != 0) {
                res.add(flagMenu.menu);
            }
        }
        return res;
    }

    /**
     * Pairs one menu with the single mask bit that selects it.
     */
    static class FlagMenu {
        int flag;

        ZgInitPanelInfo.Menu menu;

        public FlagMenu(int flag, ZgInitPanelInfo.Menu menu) {
            this.flag = flag;
            this.menu = menu;
        }
    }

    private static final class Holder {
        private static final ZgUcenterLocalMenus instance = new ZgUcenterLocalMenus();
    }
}
