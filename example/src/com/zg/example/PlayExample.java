/*
 * Runs the example game end to end under Robolectric. It opens the agreement launcher, agrees and
 * follows into GameActivity, then goes through init, registration and login, role submission,
 * payment in the web page, the floating user centre, logout and exit. The order matters because
 * each step depends on the state the previous one left. Every step goes through step(), which logs
 * a line and writes a numbered PNG of the current screen. Native graphics mode is used so that
 * drawing into a Bitmap produces real pixels.
 */
package com.zg.example;

import static com.zg.example.Player.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zg.fusion.agreement.ZgFusionAgreementActivity;
import com.zg.fusion.submit.FusionSubmitDataService;
import com.zg.sdk.pay.ZgPayActivity;
import com.zg.sdk.user.center.floatview.ZgFloatView;
import com.zg.sdk.user.login.ZgLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the example game under Robolectric and plays it as a player would, against the server
 * stand-in: each step prints its result and saves a picture of the screen to target/example/.
 * Input: -Dexample.account, -Dexample.password, -Dexample.price.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayExample {
    /**
     * Relative to the working directory of the test run.
     */
    private static final File SHOTS = new File("target/example");
    /**
     * Counts saved pictures; JUnit makes a new instance per test, so numbering starts at 1 on
     * every run.
     */
    private int shot;

    private void step(String name, String result, View screen) throws IOException {
        System.out.println("[example] " + name + ": " + result);
        // A view that was never laid out has width 0, so it is measured at exactly 480 px wide and
        // at most 800 px tall, then placed at the origin before drawing.
        if (screen.getWidth() == 0) {
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
        }
        // Both sizes are floored at 1 because Bitmap.createBitmap rejects a zero size, which an
        // empty view can still measure to.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        SHOTS.mkdirs();
        // ++shot gives names like 01-agreement.png, then 02-game.png; the two-digit padding keeps
        // them in step order when sorted, up to 99.
        try (FileOutputStream out = new FileOutputStream(new File(SHOTS, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The decor view is the window's root, so the picture covers everything drawn in the
     * activity's window.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View screen(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void play() throws IOException {
        // Account and password come from -Dexample.account and -Dexample.password, with fixed
        // defaults when those are absent.
        String account = System.getProperty("example.account", "hero2025");
        String password = System.getProperty("example.password", "secret123");
        System.out.println("[example] server stand-in at " + SERVER.baseUrl);

        allowStorage();
        ZgFusionAgreementActivity launcher = Robolectric.buildActivity(ZgFusionAgreementActivity.class).setup().get();
        Dialog agreement = dialogWith("btn_agree");
        step("agreement", "shown", screen(agreement));
        tap(view(agreement, "btn_agree"));
        // Agreeing leads from the launcher into GameActivity, which the rest of the test drives.
        GameActivity game = follow(launcher, GameActivity.class);
        step("game", result(game), screen(game));

        step("init", call(game, R.id.example_init, "init"), screen(game));

        ZgLoginActivity login = openLogin(game);
        page(login, "ll_other_login_container");
        step("login-page", "phone login", screen(login));
        tap(view(login, "quick_register"));
        page(login, "iv_pass_eye");
        type(login, "et_account", account);
        type(login, "et_pwd", password);
        step("register", account, screen(login));
        agreeAndTap(login, "btn_login_now");
        waitUntil("login", () -> result(game).startsWith("login"));
        step("login", result(game), screen(game));

        step("submit", call(game, R.id.example_submit, "submit"), screen(game));
        // Submitting hands work to FusionSubmitDataService; Robolectric only records started
        // services, so it is run here before waiting for the role request.
        runStartedService(FusionSubmitDataService.class);
        // The spaces around role/login keep longer paths that merely contain it from matching.
        waitUntil("role upload", () -> SERVER.requests.stream().anyMatch(r -> r.contains(" role/login ")));
        System.out.println("[example] role data reached the server");

        ((android.widget.TextView) game.findViewById(R.id.example_result)).setText("");
        // Pay is tapped directly instead of through call, because its answer only comes after the
        // pay activity opened here has been driven.
        tap(game.findViewById(R.id.example_pay));
        ZgPayActivity pay = follow(game, ZgPayActivity.class);
        step("pay-page", SERVER.lastOrderId(), screen(pay));
        // The pay page's WebView is expected as the child at index 0 of web_container.
        Object page = bridge((WebView) ((ViewGroup) view(pay, "web_container")).getChildAt(0), "webView");
        js(page, "payWaySelect", "alipay");
        js(page, "payClick");
        js(page, "PayConfirm");
        waitUntil("pay", () -> result(game).startsWith("pay"));
        step("pay", result(game) + " (the stand-in's order stays unpaid)", screen(game));

        // The floating ball is looked for among the views Robolectric's window-manager shadow
        // records, not in the activity's view tree; findFirst().get() throws if no ZgFloatView is
        // there.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(android.content.Context.WINDOW_SERVICE));
        View ball = windows.getViews().stream().filter(v -> v instanceof ZgFloatView).findFirst().get();
        tap(ball);
        // A one-element array lets the lambda below store the panel it finds, since a lambda can
        // only read effectively final locals.
        View[] panel = new View[1];
        // A window view counts as the panel only while attached and holding panel_grid, so a
        // detached earlier view is not taken.
        waitUntil("panel", () -> (panel[0] = windows.getViews().stream()
                .filter(v -> v.isAttachedToWindow() && v.findViewById(id("panel_grid")) != null).findFirst().orElse(null)) != null);
        step("user-centre", "panel open", panel[0]);
        tap(panel[0].findViewById(id("iv_close")));

        step("logout", call(game, R.id.example_logout, "logout"), screen(game));

        tap(game.findViewById(R.id.example_exit));
        Dialog exit = dialogWith("btn_right");
        step("exit-dialog", "shown", screen(exit));
        tap(view(exit, "btn_right"));
        waitUntil("exit", () -> result(game).startsWith("exit"));
        // The exit is reported, not asserted; isFinishing() shows whether finish() ran.
        System.out.println("[example] exit: " + result(game) + ", game finishing: " + game.isFinishing());
    }
}
