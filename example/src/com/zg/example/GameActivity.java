/*
 * Builds the example screen in code: a vertical list of buttons, each with a fixed R.id, above a
 * TextView that every answer overwrites. Asynchronous calls go through a worker whose onSuccess
 * and onFailed callbacks write "<call> ok <result>" or "<call> fail <code> <msg>" into that view,
 * while calls that answer at once are shown directly. Login stores the user id, which the submit
 * button passes on and logout clears. Every lifecycle callback is forwarded to the SDK after the
 * framework's own, except onDestroy, which tells the SDK first.
 */
package com.zg.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.business.worker.FusionResult;
import com.zg.common.base.business.worker.IFusionBusinessWorker;
import com.zg.fusion.FusionSdk;

/**
 * The example game's one screen: a button for each call a game makes, and one line that shows
 * the SDK's answer. Its lifecycle is handed to the SDK.
 */
public class GameActivity extends Activity {
    /**
     * The screen's whole output; each answer replaces the previous text instead of adding to it.
     */
    private TextView result;
    /**
     * Null until a login succeeds and again after a logout succeeds; the submit button sends
     * whatever it holds, so submitting before login passes null.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        result = new TextView(this);
        // Fixed ids let code outside this class find the result line and each button.
        result.setId(R.id.example_result);
        result.setText("ready");
        buttons.addView(result);
        addButton(buttons, R.id.example_init, "init", () -> show("init", FusionSdk.getInstance().initWorker(this)));
        // Wired by hand instead of through show, so the success callback can keep the user id
        // before printing it.
        addButton(buttons, R.id.example_login, "login", () -> FusionSdk.getInstance().loginWorker(this)
                .onSuccess(user -> {
                    userId = user.getUserId();
                    result.setText("login ok " + userId);
                }).onFailed(this::fail).work());
        // A fresh product() is built on every tap, so each payment carries a new order id.
        addButton(buttons, R.id.example_pay, "pay", () -> show("pay", FusionSdk.getInstance().payWorker(this, product())));
        addButton(buttons, R.id.example_submit, "submit role", () -> show("submit", FusionSdk.getInstance()
                .submitDataWorker(this, role(), userId)));
        addButton(buttons, R.id.example_real_name, "real-name info", () -> show("realName", FusionSdk.getInstance().realNameInfoWorker(this)));
        addButton(buttons, R.id.example_bind_phone, "bind phone?", () -> show("isBindPhone", FusionSdk.getInstance().isBindPhone()));
        addButton(buttons, R.id.example_kefu, "kefu", () -> show("kefu", FusionSdk.getInstance().showKefu(this)));
        // Also wired by hand so the stored user id is cleared, but only when logout succeeds; on
        // failure the id stays.
        addButton(buttons, R.id.example_logout, "logout", () -> FusionSdk.getInstance().logoutWorker(this)
                .onSuccess(r -> {
                    userId = null;
                    result.setText("logout ok");
                }).onFailed(this::fail).work());
        addButton(buttons, R.id.example_exit, "exit", () -> {
            // When showExitDialog() answers true, the exit runs through exitWorker and the
            // activity finishes only on its success, while a failure leaves it open with the
            // failure shown; when it answers false the activity finishes at once.
            if (FusionSdk.getInstance().showExitDialog()) {
                FusionSdk.getInstance().exitWorker(this).onSuccess(r -> {
                    result.setText("exit ok");
                    finish();
                }).onFailed(this::fail).work();
            } else {
                finish();
            }
        });
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        setContentView(scroll);
        // Called after setContentView, so the SDK's onCreate already sees this activity's views.
        FusionSdk.getInstance().onCreate(this);
    }

    /**
     * The click just runs the given action, so the SDK call starts on the UI thread.
     */
    private void addButton(LinearLayout parent, int id, String text, Runnable action) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    /**
     * Both callbacks are chained before work(), so whichever comes back writes the line; a failed
     * init with code 1001 and message x reads "init fail 1001 x".
     */
    private <T> void show(String call, IFusionBusinessWorker<T> worker) {
        worker.onSuccess(r -> result.setText(call + " ok " + r))
                .onFailed((code, msg) -> result.setText(call + " fail " + code + " " + msg))
                .work();
    }

    /**
     * Shared failure handler for the hand-wired workers; unlike show it prints no call name.
     */
    private void fail(String code, String msg) {
        result.setText("fail " + code + " " + msg);
    }

    /**
     * For answers that arrive synchronously: success shows the data, such as "isBindPhone ok
     * true", failure shows the code and message.
     */
    private void show(String call, FusionResult<Boolean> answer) {
        result.setText(call + (answer.isSuccess() ? " ok " + answer.data() : " fail " + answer.code() + " " + answer.msg()));
    }

    private CommonPayParamInfo product() {
        CommonPayParamInfo info = new CommonPayParamInfo();
        // The order id is "cp" plus the current milliseconds, so two products built in the same
        // millisecond get the same id.
        info.setOrderId("cp" + System.currentTimeMillis());
        info.setProductId("gems_60");
        info.setProductName("60 gems");
        info.setProductDesc("60 gems");
        info.setBuyNum(1);
        // Reads the system property example.price; Long.getLong falls back to 6 when it is absent
        // or not a number, so -Dexample.price=100 gives 100.
        info.setTotalPrice(Long.getLong("example.price", 6));
        info.setCallBackUrl("https://game.example/notify");
        info.setServerId("s1");
        info.setServerName("Server 1");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel(1);
        return info;
    }

    private FusionSubmitDataInfo role() {
        // Uses the same server and role ids as product(), so the submitted role and the order
        // describe one character.
        return new FusionSubmitDataInfo.Builder()
                .setDataType(FusionSubmitDataInfo.TYPE_ENTER_GAME)
                .setServerId("s1").setServerName("Server 1")
                .setRoleId("r1").setRoleName("Hero").setRoleLevel(1)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, the SDK is told before super.onDestroy() runs.
        FusionSdk.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionSdk.getInstance().onConfigurationChanged(this, newConfig);
    }
}
