/*
 * Holds the panel configuration received at init and turns it into a menu list, page URLs and a
 * gift pack decision. Until init gets a non-null config, a default with mask 0xCB and the default
 * base page is used. init also starts a background pass that compares each remote menu icon with
 * the file names stored in shared preferences from the last run: it downloads new or changed
 * icons, deletes cache files that are no longer needed, and then stores the new names. getMenuList
 * caches the combined list of local and extension menus, and init clears that cache.
 */
package com.zg.sdk.user.center.pannel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.common.imgloader.ZgFusionImgLoader;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.sdk.bean.init.ZgInitPanelInfo;
import com.zg.sdk.bean.init.ZgInitPanelInfo.Menu;
import com.zg.sdk.user.login.kefu.ZgDialogFactory;
import com.zg.sdk.utils.ZgSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ZgUcenterPanelInfoManager {

    public static final String BASE_MENU_PAGE_URL = "https://account.panel.example/";

    /**
     * Both fields are set in the static block below, before any instance can read them.
     */
    private static final ZgInitPanelInfo DEFAULT_PANEL_INFO = new ZgInitPanelInfo();

    private List<Menu> menuList;

    private ZgInitPanelInfo panelInfo = DEFAULT_PANEL_INFO;

    static {
        DEFAULT_PANEL_INFO.setMenuFlag(ZgUcenterLocalMenus.FLAG_DEF_NO_EMPTY);
        DEFAULT_PANEL_INFO.setBaseH5Page(BASE_MENU_PAGE_URL);
    }

    public static ZgUcenterPanelInfoManager getInstance() {
        return Holder.instance;
    }


    private ZgUcenterPanelInfoManager() {
    }

    /**
     * A null config is ignored, so the previous one stays in use. An empty base page is filled in
     * on the caller's object itself. menuList is cleared so that the next getMenuList call
     * rebuilds it from the new flags and extension menus.
     */
    public void init(ZgInitPanelInfo panelInfo) {
        if (panelInfo == null) {
            return;
        }
        this.panelInfo = panelInfo;
        menuList = null;
        if (TextUtils.isEmpty(panelInfo.getBaseH5Page())) {
            panelInfo.setBaseH5Page(BASE_MENU_PAGE_URL);
        }
        final List<Menu> extMenu = panelInfo.getExtMenu();
        if (extMenu != null) {
            initExtMenu(extMenu);
        }
    }

    /**
     * Runs the icon pass on the io scheduler, so init returns before any file work is done; the
     * dispatched value only signals completion.
     */
    private void initExtMenu(final List<Menu> extMenu) {
        FusionWork.create(new FusionDisposedWorkGuide<Boolean>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super Boolean> dispatcher) throws Throwable {
                preDownloadIcon(extMenu);
                dispatcher.dispatch(true);
                dispatcher.finish();
            }
        }).workOn(IFusionSchedulers.io).work();
    }

    /**
     * Each stored entry maps a page id to the loader's local file name. For example, if the store
     * holds {"12":"a"}, file "a" exists, and page 12's icon now maps to "b", then "a" is queued
     * for deletion, the icon is queued for download, and {"12":"b"} is saved. If the icon still
     * maps to "a", it is neither downloaded nor deleted.
     */
    private void preDownloadIcon(List<Menu> extMenu) {
        if (extMenu == null || extMenu.isEmpty()) {
            return;
        }
        Map<String, String> lastMenuFileExist = getLastMenuLocalFileNames();
        Map<String,String> currentMenuFileExist = new HashMap<>();
        Set<String> pendingDeleteFileList = new HashSet<>();
        Set<String> preDownFileExistList = new HashSet<>();
        Set<String> preDownIconList = new HashSet<>();
        // 更新
        for (Menu menu : extMenu) {
            if (menu == null) {
                continue;
            }

            String icon = menu.getIcon();
            if (TextUtils.isEmpty(icon)) {
                continue;
            }

            // The "http" prefix also matches https. Local menus and icons without that prefix are
            // never downloaded or tracked here.
            if (menu.isLocal() || !icon.startsWith("http")) {
                continue;
            }
            String md5FileName = url2LocalFileName(menu.getIcon());
            currentMenuFileExist.put(String.valueOf(menu.getPageId()), md5FileName);

            String lastLocalFileName = lastMenuFileExist.get(String.valueOf(menu.getPageId()));
            // The icon is downloaded again when there is no stored name or the stored file is
            // gone, and also when the name has changed.
            if (!TextUtils.isEmpty(lastLocalFileName)) {
                if (localFileExist(lastLocalFileName)) {
                    if (Objects.equals(md5FileName, lastLocalFileName)) {
                        preDownFileExistList.add(lastLocalFileName);
                        continue;
                    } else {
                        pendingDeleteFileList.add(lastLocalFileName);
                    }
                }
            }
            preDownIconList.add(icon);
        }
        // A stale file is kept if another current menu still maps to that same existing file name.
        Set<String> finalDeleteOldCacheList = new HashSet<>();
        for (String s : pendingDeleteFileList) {
            if (!preDownFileExistList.contains(s)) {
                finalDeleteOldCacheList.add(s);
            }
        }

        // remove or disable
        for (Map.Entry<String, String> entry : lastMenuFileExist.entrySet()) {
            boolean remove = !currentMenuFileExist.containsKey(entry.getKey());
            if (remove) {
                finalDeleteOldCacheList.add(entry.getValue());
            }
        }

        if (!finalDeleteOldCacheList.isEmpty()) {
            ZgFusionImgLoader.getInstance().deleteImgCache(finalDeleteOldCacheList);
        }

        if (!preDownIconList.isEmpty()) {
            for (String icon : preDownIconList) {
                ZgFusionImgLoader.getInstance().downImgWorker(icon).workOn(IFusionSchedulers.io).work();
            }
        }
        // If no remote icon qualified, the map is empty, the save step returns early, and the
        // previous record is left in place.
        saveMenuFileNamesToLocal(currentMenuFileExist);
    }

    private void saveMenuFileNamesToLocal(Map<String, String> currentMenuFileExist) {
        if (currentMenuFileExist == null || currentMenuFileExist.isEmpty()) {
            return;
        }

        String content = FusionGsonUtil.toJson(currentMenuFileExist);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        ZgSP.putString("key_zg_sdk_panel_menu_file_name_info", content);
    }

    /**
     * A missing or unparsable record yields an empty map, so every remote icon is treated as new
     * and downloaded.
     */
    private Map<String, String> getLastMenuLocalFileNames() {
        Map<String, String> fusionMap = null;
        try {
            fusionMap = FusionGsonUtil.toMap(ZgSP.getString("key_zg_sdk_panel_menu_file_name_info", ""));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return fusionMap == null ? new HashMap<>() : fusionMap;
    }

    private boolean localFileExist(String localFileName) {
        if (TextUtils.isEmpty(localFileName)) {
            return false;
        }
        return ZgFusionImgLoader.getInstance().localFileExist(localFileName);
    }

    private String url2LocalFileName(String url) {
        return ZgFusionImgLoader.getInstance().url2LocalFileName(url);
    }

    public String buildMenuWebUrl(Menu data) {
        return buildUrlWithPageId(panelInfo.getBaseH5Page(), data);
    }

    /**
     * An explicit settings page in the config takes precedence. Otherwise the result is the base
     * page plus "v2/setting/" with pageType=1.
     */
    public String getSettingH5Url() {
        String page = panelInfo.getSettingPage();
        if (!TextUtils.isEmpty(page)) {
            return page;
        }
        return buildUrlWithPageId(panelInfo.getBaseH5Page(), ZgUcenterLocalMenus.settingMenu);
    }

    /**
     * Returns true only after the gift pack dialog is shown. With false, the caller falls through
     * to opening the menu's web page.
     */
    public boolean handleGiftPack(Context activity, Menu data) {
        if (activity == null) {
            return false;
        }
        if (data == null) {
            return false;
        }
        if (!panelInfo.isGiftPackDialog()) {
            return false;
        }

        ZgDialogFactory.getGiftPackDialog(activity).show();
        return true;
    }

    /**
     * The base must end with "/" because the sub path is appended directly. For example, base "B/"
     * with the gift pack menu gives "B/v2/giftPack/?pageType=3". An empty base gives null. A null
     * menu returns the base unchanged, with no query. A menu without a sub path uses
     * "v2/personal".
     */
    public String buildUrlWithPageId(String url, Menu data) {
        String officialUrl;
        if (TextUtils.isEmpty(url)) {
            officialUrl = null;
        } else {
            if (data == null) {
                officialUrl = url;
            } else {
                String subPath = data.getSubPath();
                if (!TextUtils.isEmpty(subPath)) {
                    officialUrl = url + subPath;
                } else {
                    officialUrl = url + "v2/personal";
                }

                if (!officialUrl.endsWith("/")) {
                    officialUrl = officialUrl + "/";
                }

                Uri.Builder builder = Uri.parse(officialUrl).buildUpon();
                builder.appendQueryParameter("pageType", String.valueOf(data.getPageId()));
                officialUrl = builder.toString();
            }
        }

        return officialUrl;
    }

    /**
     * Local menus selected by the mask come first, then the extension menus. The same cached list
     * and Menu objects are returned to callers, who change their dot flags in place. An empty
     * result is not cached, so it is rebuilt on every call.
     */
    public List<Menu> getMenuList() {
        if (menuList != null && !menuList.isEmpty()) {
            return menuList;
        }
        List<Menu> res = new ArrayList<>();

        ZgInitPanelInfo localPanelInfo = panelInfo;
        List<Menu> local = getLocalMenuFromFlag(localPanelInfo.getMenuFlag());
        if (local != null && !local.isEmpty()) {
            res.addAll(local);
        }

        final List<Menu> extMenu = localPanelInfo.getExtMenu();
        if (extMenu != null && !extMenu.isEmpty()) {
            res.addAll(extMenu);
        }

        menuList = res;
        return menuList;
    }

    private List<Menu> getLocalMenuFromFlag(int flags) {
        return ZgUcenterLocalMenus.getLocalMenus(flags);
    }

    private static final class Holder {
        private static final ZgUcenterPanelInfoManager instance = new ZgUcenterPanelInfoManager();
    }
}
