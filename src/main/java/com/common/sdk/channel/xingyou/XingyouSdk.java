/*
 * Connects the platform layer to FusionSdk: each entry point logs a step, forwards the call to a
 * FusionSdk worker or lifecycle method, and reports the asynchronous result through
 * getPlatformCallBack(). Login takes the longest path: detailUserLogin waits for init, the login
 * worker's user data is sent to the server by checkToken, and the reply is reported as either a
 * login or a switch, depending on isPlatformSwitch. State is shared across calls through the
 * stored activity, the init and login flags, the current user id passed with role reports, and the
 * last role map, which is resubmitted on exit. mInit must run before any other call, because every
 * method except mOnCreate uses the activity it stores.
 */
package com.common.sdk.channel.xingyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.framework.interfaces.ResultCallback;
import com.common.sdk.m.controller.PlatformCore;
import com.common.sdk.m.controller.PlatformManager;
import com.common.sdk.m.http.MReqPublic;
import com.common.sdk.m.interfaces.MLoginCallback;
import com.common.sdk.m.model.constant.MsdkConstant;
import com.common.sdk.m.utils.MViewUtil;
import com.common.sdk.open.utils.C;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.business.worker.IFusionFailedCallback;
import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.fusion.FusionSdk;
import com.zg.fusion.bean.pay.FusionPayResultInfo;
import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.constant.EFusionGlobalLogoutReason;
import com.zg.fusion.interfaces.global.IFusionGlobalLogoutListener;
import com.zg.fusion.interfaces.global.IFusionUserSwitchListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Extends PlatformCore and overrides its template methods, so the platform controller drives this
 * class and receives its results through getPlatformCallBack().
 */
public class XingyouSdk extends PlatformCore {

    /**
     * Set only in mInit; every worker, dialog and lifecycle forward after that uses it, so calls
     * made before mInit pass null.
     */
    private Activity activity;
    /**
     * Prefix added to every log line, built from the runtime class name, so a subclass logs under
     * its own name.
     */
    private final String PlatformName = this.getClass().getSimpleName() + C.o("");
    /**
     * Last role map given to submitRoleData; channelExit resubmits it with the exit-game action.
     */
    private HashMap<String, String> roleData = new HashMap<>();
    /**
     * Set only by the init worker's success callback; detailInit and detailUserLogin both branch
     * on it.
     */
    private boolean isPlatformInitSuccess = false;
    /**
     * Tracks whether the platform last saw a successful login; detailUserSwitch uses it to decide
     * between logging out first and logging in directly.
     */
    private boolean isLogin = false;
    /**
     * Chooses whether the server login result is reported as a plain login (false) or as a switch
     * (true); mUserLogin and mUserSwitch set it before starting their flows.
     */
    private boolean isPlatformSwitch = false;
    /**
     * User id passed to every role data submission; updated on login and on channel-side switch,
     * and set to null on a global logout.
     */
    private String currentUserId = C.o("");

    @Override
    public void mInit(Context context) {
        // The cast below throws ClassCastException if the context is not an Activity, so mInit
        // must be given the game's activity.
        super.mInit(context);
        activity = (Activity) context;
        sendLog(PlatformName + C.o(""));
        detailInit();
    }

    @Override
    public void mUserLogin(Context context) {
        super.mUserLogin(context);
        sendLog(PlatformName + C.o(""));
        // Cleared before logging in so that checkToken reports the result as a login, even if an
        // earlier switch left the flag set.
        isPlatformSwitch = false;
        detailUserLogin();
    }

    @Override
    public void mUserLogout(Context context) {
        super.mUserLogout(context);
        sendLog(PlatformName + C.o(""));
        detailUserLogout();
    }

    @Override
    public void mUserSwitch(Context context) {
        super.mUserSwitch(context);
        sendLog(PlatformName + C.o(""));
        // Set before detailUserSwitch, so the login that eventually follows (directly, or after
        // the logout completes) reports its result as a switch.
        isPlatformSwitch = true;
        detailUserSwitch();
    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> orderInfo) {
        super.mUserPay(context, orderInfo);
        sendLog(PlatformName + C.o(""));
        detailUserPay(orderInfo);
    }

    @Override
    public void mExitGame(Context context) {
        super.mExitGame(context);
        sendLog(PlatformName + C.o(""));
        detailExitGame();
    }

    @Override
    public void mRoleCreate(HashMap<String, String> roleInfo) {
        super.mRoleCreate(roleInfo);
        sendLog(PlatformName + C.o(""));
        // Each role hook below passes its own action constant; submitRoleData maps it to a
        // FusionSdk data type and ignores any action it does not map.
        submitRoleData(roleInfo, MsdkConstant.SUBMIT_ACTION_ROLE_CREATE);
    }

    @Override
    public void serverSelect(HashMap<String, String> roleInfo) {
        super.serverSelect(roleInfo);
        sendLog(PlatformName + C.o(""));
        submitRoleData(roleInfo, MsdkConstant.SUBMIT_ACTION_SERVER_SELECT);
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> roleInfo) {
        super.mRoleEnterGame(roleInfo);
        sendLog(PlatformName + C.o(""));
        submitRoleData(roleInfo, MsdkConstant.SUBMIT_ACTION_ROLE_ENTERGAME);
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> roleInfo) {
        super.mRoleUpgrade(roleInfo);
        sendLog(PlatformName + C.o(""));
        submitRoleData(roleInfo, MsdkConstant.SUBMIT_ACTION_ROLE_UPLEVEL);
    }

    @Override
    public void mRoleUpdate(HashMap<String, String> roleInfo) {
        super.mRoleUpdate(roleInfo);
        sendLog(PlatformName + C.o(""));
        submitRoleData(roleInfo, MsdkConstant.SUBMIT_ACTION_ROLE_CHANGENAME);
    }

    @Override
    public void mOnCreate(Context context, Bundle savedInstanceState) {
        super.mOnCreate(context, savedInstanceState);
        sendLog(PlatformName + C.o(""));
        // Uses the context argument rather than the stored activity, so this forward works even if
        // mOnCreate arrives before mInit stored it.
        FusionSdk.getInstance().onCreate((Activity) context);
    }

    @Override
    public void mOnRestart() {
        super.mOnRestart();
        sendLog(PlatformName + C.o(""));
        // The remaining lifecycle forwards all use the activity stored by mInit.
        FusionSdk.getInstance().onRestart(activity);
    }

    @Override
    public void mOnStart() {
        super.mOnStart();
        sendLog(PlatformName + C.o(""));
        FusionSdk.getInstance().onStart(activity);
    }

    @Override
    public void mOnResume() {
        super.mOnResume();
        sendLog(PlatformName + C.o(""));
        FusionSdk.getInstance().onResume(activity);
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        sendLog(PlatformName + C.o(""));
        FusionSdk.getInstance().onPause(activity);
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
        sendLog(PlatformName + C.o(""));
        FusionSdk.getInstance().onStop(activity);
    }

    @Override
    public void mOnDestroy() {
        super.mOnDestroy();
        sendLog(PlatformName + C.o(""));
        FusionSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.mOnActivityResult(requestCode, resultCode, data);
        sendLog(PlatformName + C.o(""));
        FusionSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.mOnRequestPermissionsResult(requestCode, permissions, grantResults);
        sendLog(PlatformName + C.o(""));
        FusionSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void mOnNewIntent(Intent intent) {
        super.mOnNewIntent(intent);
        sendLog(PlatformName + C.o(""));
        FusionSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void mOnConfigurationChanged(Configuration newConfig) {
        super.mOnConfigurationChanged(newConfig);
        sendLog(PlatformName + C.o(""));
        FusionSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Starts the channel SDK once and reports the outcome; if init already succeeded, a later call
     * reports success again without restarting the worker.
     */
    private void detailInit() {
        if (isPlatformInitSuccess) {
            //already initialized, report success directly
            sendLog(C.o(""));
            getPlatformCallBack().onInitSuccess();
            return;
        }
        // Listeners are registered before the init worker runs, and again on each later call while
        // init has not yet succeeded.
        initSdkListener();
        FusionSdk.getInstance()
                .initWorker(activity)
                .onSuccess(new IFusionSuccessCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        sendLog(C.o(""));
                        // This flag is what releases the login retry loop in detailUserLogin.
                        isPlatformInitSuccess = true;
                        getPlatformCallBack().onInitSuccess();
                    }
                })
                .onFailed(new IFusionFailedCallback() {
                    @Override
                    public void onFail(String code, String msg) {
                        sendLog(C.o("") + code + C.o("") + msg);
                        // The flag stays false, so a later mInit call retries the whole init, and
                        // pending login retries keep waiting.
                        isPlatformInitSuccess = false;
                        // The failure code and message are joined into one string for the platform
                        // callback.
                        getPlatformCallBack().onInitFail(code + C.o("") + msg);
                    }
                })
                .work();
    }

    /**
     * Registers the two channel listeners, one for logouts forced by the channel SDK and one for
     * account switches, both of which arrive outside any worker call.
     */
    private void initSdkListener() {
        //logout forced by the channel sdk
        FusionSdk.getInstance().setGlobalLogoutListener(new IFusionGlobalLogoutListener() {
            @Override
            public void onGlobalLogout(EFusionGlobalLogoutReason reason, String reasonTitle, String message) {
                sendLog(C.o("") + reason + C.o("") + reasonTitle + C.o("") + message);
                // Cleared first, so any role data submitted after a forced logout carries a null
                // user id until the next login or switch sets it again.
                currentUserId = null;

                // Only USER_LOGOUT is reported as a logout; banned, package-limited and
                // anti-addiction cases show a blocking dialog whose button reports exit success,
                // and any other reason is ignored.
                switch (reason) {
                    case USER_LOGOUT:
                        logoutSuccess();
                        break;
                    case BANNED: {
                        // reasonTitle is compared with two fixed strings; both branches build a
                        // non-cancelable dialog with a single button that ends the game through
                        // onExitGameSuccess.
                        if (!Objects.equals(reasonTitle, C.o(""))
                                && !Objects.equals(reasonTitle, C.o(""))) {
                            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                    .setCancelable(false)
                                    .setTitle(C.o(""))
                                    .setMessage(
                                            TextUtils.isEmpty(message) ? C.o("") : message
                                    )
                                    .setNegativeButton(C.o(""), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            getPlatformCallBack().onExitGameSuccess();
                                        }
                                    })
                                    .create();
                            showDialog(alertDialog);
                            // The break leaves the switch, so the fallback dialog below is built
                            // only when reasonTitle matches one of the two strings.
                            break;
                        }
                        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                .setCancelable(false)
                                .setTitle(C.o(""))
                                .setMessage(
                                        TextUtils.isEmpty(message) ? C.o("") : message
                                )
                                .setNegativeButton(C.o(""), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getPlatformCallBack().onExitGameSuccess();
                                    }
                                })
                                .create();
                        showDialog(alertDialog);
                    }
                    break;
                    case PACKAGE_LIMIT: {
                        AlertDialog alertDialog1 = new AlertDialog.Builder(activity)
                                .setCancelable(false)
                                .setTitle(C.o(""))
                                .setMessage(
                                        TextUtils.isEmpty(message) ? C.o("") : message
                                )
                                .setNegativeButton(C.o(""), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getPlatformCallBack().onExitGameSuccess();
                                    }
                                })
                                .create();
                        showDialog(alertDialog1);
                    }
                    break;
                    case ANTI_ADDICTION_LIMIT: {
                        // With no message from the channel, no dialog is shown and the game keeps
                        // running.
                        if (TextUtils.isEmpty(message)) {
                            break;
                        }
                        AlertDialog alertDialog3 = new AlertDialog.Builder(activity)
                                .setCancelable(false)
                                .setTitle(C.o(""))
                                .setMessage(message)
                                .setNegativeButton(C.o(""), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getPlatformCallBack().onExitGameSuccess();
                                    }
                                })
                                .create();
                        showDialog(alertDialog3);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        //account switched inside the channel sdk
        FusionSdk.getInstance().setUserSwitchListener(new IFusionUserSwitchListener() {
            @Override
            public void onUserSwitchSuccess(FusionUserInfo userInfo) {
                // A switch made inside the channel SDK stores the new user id and is reported to
                // the platform as a logout, not a login, so the game must log in again through
                // mUserLogin.
                String userId = userInfo.getUserId();
                currentUserId = userId;
                logoutSuccess();
            }
        });
    }

    /**
     * Shows a dialog without leaving immersive full-screen mode; a null dialog is ignored.
     */
    private void showDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window alertDialogWindow = dialog.getWindow();
        if (alertDialogWindow != null) {
            //keep the dialog unfocusable while showing so the immersive mode is not broken
            alertDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            View decorView = alertDialogWindow.getDecorView();
            if (decorView != null) {
                // Applies the same hidden-navigation, sticky-immersive flags to the dialog's own
                // decor view, so showing the dialog does not bring the system bars back.
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
        dialog.show();
        if (alertDialogWindow != null) {
            // Cleared only after show(); the window then becomes focusable again so its button can
            // take input.
            alertDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Runs the channel login once init has succeeded and passes the returned user data to
     * checkToken; until then it polls for init every second, with no limit on the number of
     * retries.
     */
    private void detailUserLogin() {
        if (isPlatformInitSuccess) {
            FusionSdk.getInstance()
                    .loginWorker(activity)
                    .onSuccess(new IFusionSuccessCallback<FusionUserInfo>() {
                        @Override
                        public void onSuccess(FusionUserInfo result) {
                            sendLog(C.o("") + result);
                            // Saved before server verification, so role reports after this point
                            // carry the new id even if the server login later fails.
                            String userId = result.getUserId();
                            currentUserId = userId;
                            String newSign = result.getNewSign();
                            String timestamp = result.getTimestamp();
                            String cpExt = result.getCpExt();
                            String guid = result.getGuid();
                            String channelId = result.getChannelId();
                            String channelVersion = result.getChannelVersion();
                            String packageId = result.getPackageId();
                            String age = result.getAge();
                            Map<String, String> channelExInfo = result.getChannelExInfo();

                            // Flattens the channel user info into string pairs for the server;
                            // fields the channel left null are stored as null values.
                            HashMap<String, String> data = new HashMap<>();
                            data.put(C.o(""), userId);
                            data.put(C.o(""), newSign);
                            data.put(C.o(""), timestamp);
                            data.put(C.o(""), cpExt);
                            data.put(C.o(""), guid);
                            data.put(C.o(""), channelId);
                            data.put(C.o(""), channelVersion);
                            data.put(C.o(""), packageId);
                            data.put(C.o(""), age);
                            try {
                                // The raw cast throws ClassCastException if the channel returns a
                                // Map that is not a HashMap; the catch then skips only the extra
                                // field, and login still continues.
                                String extra = PlatformManager.mapToJson((HashMap) channelExInfo);
                                data.put(C.o(""), extra);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Login is not reported here; checkToken reports success or failure
                            // once the server replies.
                            checkToken(data);
                        }
                    })
                    .onFailed(new IFusionFailedCallback() {
                        @Override
                        public void onFail(String code, String msg) {
                            sendLog(C.o("") + code + C.o("") + msg);
                            String result;
                            //map the failure code to a message
                            if (
                                    C.o("").equals(code)
                            ) {
                                result = C.o("");
                            } else if (C.o("").equals(code)) {
                                result = C.o("");
                            } else if (C.o("").equals(code)) {
                                result = C.o("");
                            } else {
                                result = C.o("");
                            }
                            loginFail(result);
                        }
                    })
                    .work();
        } else {
            //init not finished yet, retry in a second
            sendLog(C.o(""));
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one, such as the main thread. For example, if init finishes 2.5 s
            // after the request, the login runs on the third retry, at about 3 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailUserLogin();
                }
            }, 1000);
        }
    }

    /**
     * Asks the channel SDK to log out; success goes through logoutSuccess, which clears isLogin,
     * and failure reports the code and message joined into one string.
     */
    private void detailUserLogout() {
        FusionSdk.getInstance()
                .logoutWorker(activity)
                .onSuccess(new IFusionSuccessCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        sendLog(C.o("") + result);
                        logoutSuccess();
                    }
                })
                .onFailed(new IFusionFailedCallback() {
                    @Override
                    public void onFail(String code, String msg) {
                        sendLog(C.o("") + code + C.o("") + msg);
                        logoutFail(code + C.o("") + msg);
                    }
                })
                .work();
    }

    /**
     * If a user is logged in, only the logout runs here and the game is expected to log in again;
     * otherwise login starts directly and, because isPlatformSwitch is true, is reported as a
     * switch.
     */
    private void detailUserSwitch() {
        sendLog(C.o("") + isLogin);
        if (isLogin) {
            detailUserLogout();
        } else {
            detailUserLogin();
        }
    }

    /**
     * Reads the channel order JSON from the order map into a CommonPayParamInfo and starts the pay
     * worker.
     */
    private void detailUserPay(HashMap<String, String> orderInfo) {
        try {
            String orderStr = orderInfo.get(MsdkConstant.PAY_ORDER_CCH_DATA);
            // A missing order map, missing order data or malformed JSON throws here and reaches
            // the catch below, which reports a pay failure.
            JSONObject object = new JSONObject(orderStr);
            CommonPayParamInfo info = new CommonPayParamInfo();
            // opt getters never throw for missing fields: absent numbers become 0 and absent
            // strings become empty, so the order is built from whatever keys exist.
            info.setBuyNum(object.optInt(C.o("")));
            info.setCallBackUrl(object.optString(C.o("")));
            info.setExtension(object.optString(C.o("")));
            info.setOrderId(object.optString(C.o("")));
            info.setPartyName(object.optString(C.o("")));
            info.setPer_price(object.optLong(C.o("")));
            info.setProductDesc(object.optString(C.o("")));
            info.setProductId(object.optString(C.o("")));
            info.setProductName(object.optString(C.o("")));
            info.setRatio(object.optLong(C.o("")));
            info.setRemainCoinNum(object.optInt(C.o("")));
            info.setRoleId(object.optString(C.o("")));
            info.setRoleName(object.optString(C.o("")));
            info.setServerId(object.optString(C.o("")));
            info.setServerName(object.optString(C.o("")));
            info.setTime(object.optLong(C.o("")));
            info.setTotalPrice(object.optLong(C.o("")));
            info.setVip(object.optString(C.o("")));
            FusionSdk.getInstance()
                    .payWorker(activity, info)
                    .onSuccess(new IFusionSuccessCallback<FusionPayResultInfo>() {
                        @Override
                        public void onSuccess(FusionPayResultInfo result) {
                            sendLog(C.o("") + result);
                            // Success is reported with an empty Bundle; no details from the pay
                            // result are passed on.
                            getPlatformCallBack().onPaySuccess(new Bundle());
                        }
                    })
                    .onFailed(new IFusionFailedCallback() {
                        @Override
                        public void onFail(String code, String msg) {
                            sendLog(C.o("") + code + C.o("") + msg);
                            // Only the channel message is passed to the platform; the code appears
                            // only in the log.
                            getPlatformCallBack().onPayFail(msg);
                        }
                    })
                    .work();
        } catch (Exception e) {
            e.printStackTrace();
            getPlatformCallBack().onPayFail(C.o(""));
        }
    }

    /**
     * Uses the channel exit dialog when available, otherwise shows our own one.
     */
    private void detailExitGame() {
        // When showExitDialog() returns true, the exit runs straight away; when it returns false,
        // the game's own exit dialog must be confirmed first, and cancelling it reports exit
        // failure.
        if (FusionSdk.getInstance().showExitDialog()) {
            channelExit();
        } else {
            MViewUtil.showAndoridExit(activity, new ResultCallback() {
                @Override
                public void onSuccess() {
                    channelExit();
                }

                @Override
                public void onFail(String msg) {
                    getPlatformCallBack().onExitGameFail();
                }
            });
        }
    }

    /**
     * Runs the channel exit worker and, on success, reports an exit-game role event built from the
     * last role map before ending the game.
     */
    private void channelExit() {
        FusionSdk.getInstance()
                .exitWorker(activity)
                .onSuccess(new IFusionSuccessCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        sendLog(C.o("") + result);
                        // roleData becomes null only if a null map was passed to submitRoleData,
                        // because the field is assigned before data.toString() throws.
                        if (roleData != null) {
                            submitRoleData(roleData, MsdkConstant.SUBMIT_ACTION_ROLE_EXITGAME);
                        }
                        getPlatformCallBack().onExitGameSuccess();
                    }
                })
                .onFailed(new IFusionFailedCallback() {
                    @Override
                    public void onFail(String code, String msg) {
                        sendLog(C.o("") + code + C.o("") + msg);
                        // A failed channel exit is reported to the platform as an exit success.
                        getPlatformCallBack().onExitGameSuccess();
                    }
                })
                .work();
    }

    /**
     * Reports role data to the channel sdk.
     */
    private void submitRoleData(HashMap<String, String> data, String actionType) {
        try {
            // Stored before the action check and before anything can throw, so even unmapped
            // actions and failing maps replace the map used on exit.
            this.roleData = data;
            sendLog(PlatformName + C.o("") + actionType + C.o("") + data.toString());
            // Each mapped action gets its FusionSdk data type; any other action is logged and
            // nothing is submitted.
            int dataType;
            if (MsdkConstant.SUBMIT_ACTION_ROLE_CREATE.equals(actionType)) {
                dataType = FusionSubmitDataInfo.TYPE_CREATE_ROLE;
            } else if (MsdkConstant.SUBMIT_ACTION_SERVER_SELECT.equals(actionType)) {
                dataType = FusionSubmitDataInfo.TYPE_SELECT_SERVER;
            } else if (MsdkConstant.SUBMIT_ACTION_ROLE_ENTERGAME.equals(actionType)) {
                dataType = FusionSubmitDataInfo.TYPE_ENTER_GAME;
            } else if (MsdkConstant.SUBMIT_ACTION_ROLE_UPLEVEL.equals(actionType)) {
                dataType = FusionSubmitDataInfo.TYPE_LEVEL_UP;
            } else if (MsdkConstant.SUBMIT_ACTION_ROLE_EXITGAME.equals(actionType)) {
                dataType = FusionSubmitDataInfo.TYPE_EXIT_GAME;
            } else {
                sendLog(C.o("") + actionType);
                return;
            }
            // Read from the role id key; it is passed below as the role id despite the local name.
            String serverId = getValue(data, MsdkConstant.SUBMIT_ROLE_ID);
            // Parsed through getLongValue and cast to int, so a missing or non-numeric level
            // becomes 0.
            int level = getIntValue(data, MsdkConstant.SUBMIT_ROLE_LEVEL);
            String roleName = getValue(data, MsdkConstant.SUBMIT_ROLE_NAME);
            String serverArea = getValue(data, MsdkConstant.SUBMIT_SERVER_ID);
            String serverName = getValue(data, MsdkConstant.SUBMIT_SERVER_NAME);
            long roleCTime = getLongValue(data, MsdkConstant.SUBMIT_TIME_CREATE);
            long roleLevelUpTime = getLongValue(data, MsdkConstant.SUBMIT_TIME_LEVELUP);
            String vipLevel = getValue(data, MsdkConstant.SUBMIT_ROLE_VIP);
            // These optional fields use the three-argument getValue with their own fallback,
            // applied when a key is missing or empty.
            String roleRealName = getValue(data, MsdkConstant.SUBMIT_ROLE_BALANCE, C.o(""));
            String partyName = getValue(data, MsdkConstant.SUBMIT_ROLE_PARTYNAME, C.o(""));
            String roleGender = getValue(data, MsdkConstant.SUBMIT_ROLE_GENDER, C.o(""));
            String roleFighting = getValue(data, MsdkConstant.SUBMIT_ROLE_FIGHTVALUE, C.o(""));
            String roleProfession = getValue(data, MsdkConstant.SUBMIT_ROLE_PROFESSION, C.o(""));
            String roleExtension = getValue(data, MsdkConstant.SUBMIT_EXTRA);

            FusionSubmitDataInfo.Builder builder = new FusionSubmitDataInfo.Builder()
                    .setDataType(dataType)
                    .setServerId(serverArea)
                    .setServerName(serverName)
                    .setRoleId(serverId)
                    .setRoleName(roleName)
                    .setRoleLevel(level)
                    .setProfessionId(C.o(""))
                    .setProfession(roleProfession)
                    .setPower(roleFighting)
                    .setVip(vipLevel)
                    .setRoleGender(roleGender)
                    .setPayTotal(C.o(""))
                    .setRemainCoinNum(0)
                    .setPartyId(C.o(""))
                    .setPartyName(partyName)
                    .setPartyRoleId(C.o(""))
                    .setPartyRoleName(C.o(""));

            builder.setBanlance(C.o(""));
            builder.setFriendShip(C.o(""));

            //role created
            if (dataType == FusionSubmitDataInfo.TYPE_CREATE_ROLE) {
                builder.setRoleCreateTime(roleCTime);
            }
            //role level up
            if (dataType == FusionSubmitDataInfo.TYPE_LEVEL_UP) {
                builder.setRoleLevelUpTime(roleLevelUpTime);
            }

            FusionSubmitDataInfo dataInfo = builder.build();
            FusionSdk.getInstance()
                    .submitDataWorker(activity, dataInfo, currentUserId)
                    .onSuccess(new IFusionSuccessCallback<Void>() {
                        // Both outcomes are only logged; role reporting never reaches the platform
                        // callback.
                        @Override
                        public void onSuccess(Void result) {
                            sendLog(C.o("") + result);
                        }
                    })
                    .onFailed(new IFusionFailedCallback() {
                        @Override
                        public void onFail(String code, String msg) {
                            sendLog(C.o("") + code + C.o("") + msg);
                        }
                    })
                    .work();
        } catch (Exception e) {
            e.printStackTrace();
            sendLog(PlatformName + C.o(""));
        }
    }

    @Override
    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        // isLogin is updated before the parent reports the failure, so any call made from that
        // callback already sees the new state.
        isLogin = false;
        super.handleLoginAndSwitchCallbackFail(isSwitch, msg);
    }

    @Override
    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle mLoginData) {
        // Set before the parent reports success, so a switch requested from that callback logs out
        // first.
        isLogin = true;
        super.handleLoginAndSwitchCallbackBundle(isSwitch, mLoginData);
    }

    private void loginSuccess() {
        isLogin = true;
        getPlatformCallBack().onLogoutSuccess();
    }

    private void loginFail(String msg) {
        isLogin = false;
        getPlatformCallBack().onLoginFail(msg);
    }

    /**
     * Clears isLogin so that a following mUserSwitch goes straight to login.
     */
    private void logoutSuccess() {
        isLogin = false;
        getPlatformCallBack().onLogoutSuccess();
    }

    private void logoutFail(String msg) {
        getPlatformCallBack().onLogoutFail(msg);
    }

    /**
     * Verifies the channel login data with the server.
     */
    private void checkToken(HashMap<String, String> params) {
        // Only the key names are logged, not the values, which include the sign and timestamp.
        sendLog(C.o("") + params.keySet().toString());
        MReqPublic.mLogin(activity, mapToJson(params), new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                mLoginSuccess(result, new MLoginCallback() {
                    @Override
                    public void onSuccess(Bundle loginData) {
                        handleLoginAndSwitchCallbackBundle(isPlatformSwitch, loginData);
                    }

                    @Override
                    public void onSwitch() {
                    }

                    @Override
                    public void onFail(String msg) {
                        handleLoginAndSwitchCallbackFail(isPlatformSwitch, msg);
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A network or server error takes the same failure path as a rejected login, with
                // isPlatformSwitch choosing the login or switch variant.
                handleLoginAndSwitchCallbackFail(isPlatformSwitch, errMsg);
            }
        }, false);
    }

    //returns defaultValue when the key is missing or its value is empty
    private String getValue(Map<String, String> data, String key) {
        // Falls back to a fixed default string when the key is missing or its value is empty.
        return getValue(data, key, C.o(""));
    }

    //returns defaultValue when the key is missing or its value is empty
    private String getValue(Map<String, String> data, String key, String defaultValue) {
        // Checks containsKey before get, so a null map, a missing key, or a key mapped to null or
        // empty all end at defaultValue.
        if (data != null && data.containsKey(key)) {
            String value = data.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return defaultValue;
    }

    private int getIntValue(Map<String, String> data, String key) {
        return getIntValue(data, key, 0);
    }

    private int getIntValue(Map<String, String> data, String key, int defaultValue) {
        // Narrows the parsed long with a plain cast, which keeps only the low 32 bits:
        // "4294967297" (2^32 + 1) parses to 4294967297 and becomes 1.
        return (int) getLongValue(data, key, defaultValue);
    }

    private long getLongValue(Map<String, String> data, String key) {
        return getLongValue(data, key, 0);
    }

    /**
     * Parses the value as a decimal long: "12" gives 12, while "", "abc" or a number beyond the
     * long range give defaultValue, because the parse exception is caught.
     */
    private long getLongValue(Map<String, String> data, String key, long defaultValue) {
        if (data != null && data.containsKey(key)) {
            String longValue = data.get(key);
            if (longValue == null || TextUtils.isEmpty(longValue)) {
                return defaultValue;
            }
            try {
                return Long.parseLong(longValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    private float getFloatValue(Map<String, String> data, String key) {
        return getFloatValue(data, key, 0f);
    }

    private float getFloatValue(Map<String, String> data, String key, float defaultValue) {
        // Parses as a double and then narrows, so values beyond the float range become infinity
        // instead of defaultValue.
        return (float) getDoubleValue(data, key, defaultValue);
    }

    private double getDoubleValue(Map<String, String> data, String key) {
        return getDoubleValue(data, key, 0);
    }

    /**
     * Works like getLongValue but with Double.parseDouble, so "1.5" gives 1.5 and an unparsable
     * value gives defaultValue.
     */
    private double getDoubleValue(Map<String, String> data, String key, double defaultValue) {
        if (data != null && data.containsKey(key)) {
            String doubleValue = data.get(key);
            if (doubleValue == null || TextUtils.isEmpty(doubleValue)) {
                return defaultValue;
            }
            try {
                return Double.parseDouble(doubleValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @Override
    public void sendLog(String msg) {
        try {
            // A null message throws here; the catch lets it through to the parent logger
            // unchanged.
            if (!msg.startsWith(PlatformName)) {
                msg = PlatformName + msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.sendLog(msg);
    }
}
