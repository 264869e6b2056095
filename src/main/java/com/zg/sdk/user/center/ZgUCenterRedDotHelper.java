/*
 * Decides which user-center menu entries show a red dot and whether the floating entry shows one,
 * remembering across launches which menus the user has already opened. Opened menus are stored as
 * a JSON map from "menu_<pageId>" to "1" under a single ZgSP key. handleMenuListDot reads that map
 * to clear dots, and onMenuPageShow clears a dot and writes to the map. isShowFloatDot runs
 * handleMenuListDot over the panel manager's menu list and then checks whether any dot remains.
 * Menus flagged as always-show keep their dot whatever the stored map says.
 */
package com.zg.sdk.user.center;

import android.text.TextUtils;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.sdk.bean.init.ZgInitPanelInfo;
import com.zg.sdk.user.center.pannel.ZgUcenterPanelManager;
import com.zg.sdk.utils.ZgSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ZgUCenterRedDotHelper {

    /**
     * The instance is created on the first getInstance call through class initialisation, which
     * the JVM runs once.
     */
    private static final class Holder {
        private static final ZgUCenterRedDotHelper instance = new ZgUCenterRedDotHelper();
    }

    private ZgUCenterRedDotHelper() {
    }

    public static ZgUCenterRedDotHelper getInstance() {
        return Holder.instance;
    }

    private static final String TAG = "ZgUCenterRedDotHelper";

    private void logD(String msg){
        FusionLog.d(TAG, msg);
    }



    // region 菜单红点、隐藏红点控制

    public boolean isShowFloatDot() {
        List<ZgInitPanelInfo.Menu> menuList = ZgUcenterPanelManager.getInstance().getMenuList();
        if (menuList==null || menuList.isEmpty()){
            return false;
        }

        // This mutates the shared menu objects by clearing dots before the scan below, so the
        // answer already reflects the stored state.
        handleMenuListDot(menuList);

        for (ZgInitPanelInfo.Menu menu : menuList) {
            if (menu.isDot()){
                return true;
            }
        }
        return false;
    }

    public void handleMenuListDot(List<ZgInitPanelInfo.Menu> menuList){
        if (menuList==null || menuList.isEmpty()){
            return;
        }

        Map<String,String> allLocalShowState = getAllLocalShowState();
        // With more than 500 entries, the store is rewritten to hold only the current menus' keys
        // that have a non-empty value. The local map keeps its old contents, which is harmless
        // because the kept keys carry the same values.
        if (allLocalShowState!=null && allLocalShowState.size()>500){ // 看下本地缓存总数，超过某个量就清除
            // 清除时仅保留当前菜单对应的key
            List<String> currentMenuKeyList = new ArrayList<>();
            for (ZgInitPanelInfo.Menu panelMenu : menuList) {
                currentMenuKeyList.add(getLocalShowStateMapKey(panelMenu.getPageId()));
            }
            tryClearLocalShowState(allLocalShowState,currentMenuKeyList);
        }

        if (allLocalShowState ==null || allLocalShowState.isEmpty()){
            return;
        }

        for (ZgInitPanelInfo.Menu menu : menuList) {
            // Dots are only ever cleared here, never set; an always-show menu is left untouched.
            if (menu.isDot() && !menu.isAlwaysShow()) {
                // 查询本地是否已经展示过该菜单的内容了，展示过了则关闭dot
                boolean isShowOnce = isLocalShownMenuContentOnce(allLocalShowState,menu);
                if (isShowOnce){
                    menu.setDot(false);
                }
            }
        }
    }

    /**
     * 清除过期的key，使用现存的对应的key及其值进行重新存储，无则忽略
     */
    private void tryClearLocalShowState(Map<String,String> existKeyShowState,List<String> currentMenuKeyList){
        // If none of the current menu keys has a stored value, needResetMap stays empty and
        // saveAllLocalShowState writes nothing, so the oversized store remains as it was.
        if (existKeyShowState==null || existKeyShowState.isEmpty()){
            return;
        }
        if (currentMenuKeyList==null || currentMenuKeyList.isEmpty()){
            return;
        }

        Map<String,String> needResetMap = new HashMap<>();
        for (String currentMenuKey : currentMenuKeyList) {
            String dataState = existKeyShowState.get(currentMenuKey);
            if (TextUtils.isEmpty(dataState)){
                continue;
            }
            needResetMap.put(currentMenuKey,dataState);
        }
        saveAllLocalShowState(needResetMap);
    }

    private boolean isLocalShownMenuContentOnce(Map<String,String> localShowState, ZgInitPanelInfo.Menu menu){
        boolean result = false;
        if (localShowState==null || localShowState.isEmpty()){
            return result;
        }
        String localShowMapKey = getLocalShowStateMapKey(menu.getPageId());
        String dataState = localShowState.get(localShowMapKey);
        // Only the exact string "1" counts as already seen.
        if (dataState!=null && Objects.equals(dataState,"1")){
            result = true;
        }
        return result;
    }

    /**
     * 菜单页面显示 <br/>
     * 该菜单不是一直显示的，且当前为红点状态<br/>
     * 则本地存储菜单内容已看过标识<br/>
     * 破除该菜单红点
     */
    public void onMenuPageShow(int pageId) {
        List<ZgInitPanelInfo.Menu> menuList = ZgUcenterPanelManager.getInstance().getMenuList();
        if (menuList==null || menuList.isEmpty()){
            return;
        }

        // 找到该菜单，标记当前该菜单不显示红点
        ZgInitPanelInfo.Menu findMenu = null;
        // A menu with a matching pageId that is always-show or has no dot is skipped, and the
        // search continues. Only the first qualifying menu is cleared and recorded.
        for (ZgInitPanelInfo.Menu menu : menuList) {
            if (menu.getPageId()==pageId){
                if (!menu.isAlwaysShow() && menu.isDot()){
                    findMenu = menu;
                    menu.setDot(false);
                    break;
                }
            }
        }
        if (findMenu==null){
            return;
        }

        // 在本地存储中标记该菜单已看过
        saveMenuShowStateToLocal(findMenu);
    }

    // region 本地保存标识的数据、存取

    private String getLocalShowStateMapKey(int pageId){
        // For example, pageId 12 maps to "menu_12".
        return "menu_" + pageId;
    }

    /**
     * 保存不在显示红点的菜单数据到本地
     */
    private void saveMenuShowStateToLocal(ZgInitPanelInfo.Menu menu) {
        Map<String,String> allLocalShowState = getAllLocalShowState();
        if (allLocalShowState ==null){
            allLocalShowState = new HashMap<>();
        }

        String localShowMapKey = getLocalShowStateMapKey(menu.getPageId());

        // 数据对比
        String valueStr = allLocalShowState.get(localShowMapKey);
        // The store is not rewritten when the menu is already marked as seen.
        if (valueStr!=null && Objects.equals(valueStr,"1")){
            return;
        }

        allLocalShowState.put(localShowMapKey,"1");
        saveAllLocalShowState(allLocalShowState);
    }

    private String getLocalShowStateSpKey(){
        return "key_local_menu_show_state";
    }

    private Map<String,String> getAllLocalShowState(){
        String key = getLocalShowStateSpKey();
        // A missing or empty value returns null, which callers treat as no record.
        String logJson = ZgSP.getString(key,"");
        if (TextUtils.isEmpty(logJson)){
            return null;
        }
        return FusionGsonUtil.toMap(logJson);
    }

    private void saveAllLocalShowState(Map<String,String> showStateMap){
        // An empty map is never written, so this method cannot reset the store to empty.
        if (showStateMap == null || showStateMap.isEmpty()){
            return;
        }
        String logJson = FusionGsonUtil.toJson(showStateMap);
        if (TextUtils.isEmpty(logJson)){
            return;
        }
        ZgSP.putString(getLocalShowStateSpKey(),logJson);
    }

    // endregion 本地保存标识的数据、存取
    // endregion 菜单红点、隐藏红点控制
}
