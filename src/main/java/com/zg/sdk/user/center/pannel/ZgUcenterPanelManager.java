/*
 * Owns the single floating panel popup: it creates it lazily, fills it with the account label and
 * menus, positions it, and routes its clicks. Before each show or dot refresh, the account menu's
 * dot is recomputed from the current user's real-name status and phone. Menu clicks first report
 * an event, then dismiss the popup, then open the help dialog, the gift pack dialog or a web page.
 * Dismissal is fanned out to the callbacks registered through the register and unregister methods.
 */
package com.zg.sdk.user.center.pannel;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.init.ZgInitPanelInfo.Menu;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.dialog.CommonDialog;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.dialog.IOnClickListener;
import com.zg.sdk.user.ZgUserManager;
import com.zg.sdk.user.center.ZgUCenterRedDotHelper;
import com.zg.sdk.user.login.kefu.ZgDialogFactory;
import com.zg.sdk.user.logout.EZgLogoutReason;
import com.zg.sdk.web.ZgSdkWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ZgUcenterPanelManager {

    private static final String TAG = "ZgUcenterPanelManager";

    /**
     * A plain list, so registering the same callback twice makes it run twice per dismiss; remove
     * takes out one occurrence.
     */
    private final List<IFusionSuccessCallback<Void>> dismissCallbackList = new ArrayList<>();

    public static ZgUcenterPanelManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final ZgUcenterPanelManager instance = new ZgUcenterPanelManager();
    }

    private ZgUcenterPanelManager() {
    }

    /**
     * Created on the first getPanelPop call and kept for the life of this singleton.
     */
    private ZgUcenterPanelPopupWindowV2 panelPop;

    /**
     * Does nothing unless the popup exists and is visible, so a hidden panel picks up dot changes
     * on its next showPanel.
     */
    public void updateDot() {
        ZgUcenterPanelPopupWindowV2 popupWindow = panelPop;
        if (popupWindow == null) {
            return;
        }
        if (!isShowing()) {
            return;
        }

        // 更新点
        popupWindow.updatePanelMenu(getMenuList());
    }

    /**
     * The dot is set when there is a user whose real-name status is not "1", or who has status "1"
     * but an empty phone. With no user, the dot is cleared. The new dot value goes only to menus
     * flagged as account menus.
     */
    public List<Menu> getMenuList() {
        boolean hasDot = false;
        ZgUserInfo userInfo = ZgUserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // 实名状态标识
            String realNameStatus = userInfo.getRealNameStatus();

            // 是否是认证用户
            boolean isAuthUser = Objects.equals(realNameStatus, "1");

            // 未认证是否有提示消息
            hasDot = !isAuthUser;

            // 已认证用户是否绑定手机
            if (!hasDot) {
                hasDot = TextUtils.isEmpty(userInfo.getPhone());
            }


        }

        // These are the cached Menu objects shared with the info manager, so setDot changes them
        // for every holder of the list.
        List<Menu> menuList = ZgUcenterPanelInfoManager.getInstance().getMenuList();
        for (Menu menu : menuList) {
            if (!menu.isAccount()) {
                continue;
            }
            if (menu.isDot() != hasDot) {
                menu.setDot(hasDot);
            }
        }
        // 小红点更改
        ZgUCenterRedDotHelper.getInstance().handleMenuListDot(menuList);
        return menuList;
    }

    public Rect showPanel(final Context context, View decorViewToCompareSize, View floatView, int floatWidth) {
        ZgUcenterPanelPopupWindowV2 pop = getPanelPop(context);

        // 更新内容 账户名/菜单数据
        ZgUserInfo userInfo = ZgUserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            String name = userInfo.getName();
            String phone = userInfo.getPhone();
            // The phone is shown when it is non-empty; otherwise the user name is shown.
            pop.updateAccountInfo(TextUtils.isEmpty(phone) ? name : phone);
        }

        pop.updatePanelMenu(getMenuList());


        // The size is set after the content is updated and before showProper positions the popup
        // against the decor view and the float view.
        pop.initSize();
        return pop.showProper(decorViewToCompareSize, floatView, getEdge(context), floatWidth);
    }

    /**
     * Returns null while the panel is hidden, without creating a popup.
     */
    public Rect adjustLocation(Context context, View decorViewToCompareSize, View floatView, Rect floatRect, int floatWidth) {
        if (!isShowing()) {
            return null;
        }
        return getPanelPop(context).adjustLocation(decorViewToCompareSize, floatView, floatRect, getEdge(context), floatWidth);
    }

    /**
     * A 10 dp margin converted to pixels for the given context.
     */
    public int getEdge(Context context) {
        return FusionResUtil.dip2px(context, 10.0F);
    }

    public boolean isShowing() {
        ZgUcenterPanelPopupWindowV2 pop = panelPop;
        if (pop == null) {
            return false;
        }
        return pop.isShowing();
    }

    /**
     * The listeners keep the context passed on the first call. Later calls reuse the same popup
     * and that first context, whatever context they pass in.
     */
    private ZgUcenterPanelPopupWindowV2 getPanelPop(final Context context) {
        if (panelPop == null) {
            final ZgUcenterPanelPopupWindowV2 pop = new ZgUcenterPanelPopupWindowV2(context);
            pop.setOnSettingClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logD("on setting click");
                    pop.dismiss();
                    ZgSdkWebViewActivity.start(context, ZgUcenterPanelInfoManager.getInstance().getSettingH5Url());
                }
            });
            pop.setOnMenuClickListener(new IFusionSuccessCallback<Menu>() {
                @Override
                public void onSuccess(Menu data) {
                    logD("on menu click for menu : " + data);

                    // Four page ids have their own report calls. Every other id, including notice,
                    // discount, BBS, WeChat public and all extension menus, is reported as a
                    // generic event carrying its page id.
                    final int pageId = data.getPageId();
                    switch (pageId) {
                        case ZgUcenterLocalMenus.PAGE_ID_DOWNLOAD:
                            FusionReportStepManager.getInstance().dispatchClickPanelDown();
                            break;
                        case ZgUcenterLocalMenus.PAGE_ID_ACCOUNT:
                            FusionReportStepManager.getInstance().dispatchClickPanelAccount();
                            break;
                        case ZgUcenterLocalMenus.PAGE_ID_GIFT_PACK:
                            FusionReportStepManager.getInstance().dispatchClickPanelGift();
                            break;
                        case ZgUcenterLocalMenus.PAGE_ID_KEFU:
                            FusionReportStepManager.getInstance().dispatchClickPanelKefu();
                            break;
                        default:
                            Map<String, String> eventData = new HashMap<>();
                            eventData.put("page_id", String.valueOf(pageId));
                            eventData.put("event_name", "on_ext_item_click");
                            FusionReportStepManager.getInstance().dispatchExtStepEvent(eventData);
                            break;
                    }

                    // The popup is dismissed before any dialog or page opens, and the dismiss
                    // callbacks run as well.
                    pop.dismiss();
                    if (data.getPageId() == ZgUcenterLocalMenus.PAGE_ID_KEFU) {
                        ZgDialogFactory.getHelpDialog(context, null).show();
                        return;
                    }

                    // If the gift pack dialog is disabled or not shown, control falls through and
                    // opens the gift pack web page.
                    if (data.getPageId() == ZgUcenterLocalMenus.PAGE_ID_GIFT_PACK) {
                        // 处理礼包中心为弹窗模式
                        if (ZgUcenterPanelInfoManager.getInstance().handleGiftPack(context, data)) {
                            return;
                        }
                    }

                    String url = ZgUcenterPanelInfoManager.getInstance().buildMenuWebUrl(data);
                    ZgSdkWebViewActivity.start(context, url);
                }
            });
            // Logout runs only after the user confirms through the dialog's right button; the
            // popup closes after the logout is dispatched.
            pop.setSwitchAccountCallback(new IFusionSuccessCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    DialogHelper.defaultAlert().title("切换账号")
                            .msg("确认退出当前账号?")
                            .rightClick(new IOnClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View v) {
                                    ZgUserManager.getInstance().dispatchLogout(EZgLogoutReason.USER_LOGOUT);
                                    pop.dismiss();
                                }
                            })
                            .build(context)
                            .show();
                }
            });
            // Every registered dismiss callback is notified, whether the panel was closed by a
            // click, by hidePanel or by the popup itself.
            pop.setOnDismissListener(new IFusionSuccessCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    for (IFusionSuccessCallback<Void> callback : dismissCallbackList) {
                        callback.onSuccess(null);
                    }
                }
            });
            panelPop = pop;
        }
        return panelPop;
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * Does nothing if the popup was never created or is already hidden.
     */
    public void hidePanel() {
        ZgUcenterPanelPopupWindowV2 pop = panelPop;
        if (pop == null) {
            return;
        }

        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    public void unRegisterPanelDismissCallback(IFusionSuccessCallback<Void> callback) {
        dismissCallbackList.remove(callback);
    }

    public void registerPanelDismissCallback(IFusionSuccessCallback<Void> callback) {
        dismissCallbackList.add(callback);
    }
}
