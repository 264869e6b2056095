/*
 * Drives the example game from a test the way a player and the Android system would, under
 * Robolectric. The static SERVER starts once, when the class loads, and its base URL goes into the
 * fusion.net.redirect system property; tests set its answers and read its counters. Most helpers
 * end by idling the main looper. tap runs the work a click queued, and waitUntil keeps advancing
 * the looper clock until a condition holds. follow and runStartedService take the next started
 * intent and build the matching activity or service. Tests chain them: launchAndAgree, openLogin,
 * a page action, then call and result.
 */
package com.zg.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.fusion.agreement.ZgFusionAgreementActivity;
import com.zg.sdk.user.login.ZgLoginActivity;
import com.zg.stub.server.SdkServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Plays the player and the device for the example game under Robolectric: starts the server
 * stand-in, taps views, waits while io work runs, and follows the activities the SDK starts.
 */
public class Player {
    /**
     * Created during class initialisation, before any test can use Player; if the start throws,
     * the IllegalStateException surfaces as an ExceptionInInitializerError the first time Player
     * is touched.
     */
    public static final SdkServerStub SERVER = startServer();

    private static SdkServerStub startServer() {
        try {
            SdkServerStub server = SdkServerStub.start();
            // The property is set for the whole JVM, so it stays in force for every later test in
            // the same process.
            System.setProperty("fusion.net.redirect", server.baseUrl);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, in small steps of its clock, until done or 20 s of real time pass. */
    public static void waitUntil(String what, BooleanSupplier done) {
        // The deadline is wall-clock time, not looper time, so a wait that needs many minutes of
        // looper clock still passes as long as each step runs quickly.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            // The deadline is checked only while the condition is false, so a condition that is
            // already true never fails. On timeout the message names what was awaited.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Moves the paused main looper clock on by 50 ms and runs what falls due, so delayed
            // posts fire. The short real sleep gives other threads, such as requests to SERVER,
            // time to post back.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs work posted at the current clock after the condition became true, so
        // the caller sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * SDK views are looked up by resource name through FusionResUtil, while the game's own views
     * use R.id.
     */
    public static int id(String name) {
        return FusionResUtil.getInstance().getIdByName(name);
    }

    public static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    public static <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(id(name));
    }

    public static void tap(View view) {
        // performClick returns false when no click listener ran, so a view without a handler fails
        // here. The idle then runs whatever the click posted.
        assertTrue("not clickable: " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The most recently created dialog, which may already be dismissed; that is why dialogWith
     * also checks isShowing.
     */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog holding a view with this id. */
    public static Dialog dialogWith(String idName) {
        // Requiring the id skips an older dialog that is still the latest, for example the notice
        // dialog before the update dialog is created.
        waitUntil("dialog with " + idName, () -> {
            Dialog d = latestDialog();
            return d != null && d.isShowing() && d.findViewById(id(idName)) != null;
        });
        return latestDialog();
    }

    /** Waits until the SDK starts an activity of this class, then starts that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Only activities started through the shadow of from are seen here.
        Intent next = nextStarted(expected, () -> shadowOf(from).getNextStartedActivity());
        // setup() takes the activity through create, start and resume with the intent the SDK
        // built, so that intent's extras reach the new activity.
        ActivityController<?> controller = Robolectric.buildActivity(expected, next).setup();
        // The unchecked cast holds because the controller was built for expected.
        return (T) controller.get();
    }

    /** The next started intent for this class; others started before it are passed over. */
    private static Intent nextStarted(Class<?> expected, Supplier<Intent> started) {
        // One-element array because the lambda may capture only effectively final locals; it holds
        // the intent polled last.
        Intent[] next = new Intent[1];
        waitUntil("start of " + expected.getSimpleName(), () -> {
            // Each poll consumes one started intent. Intents for other classes are dropped for
            // good, so a later nextStarted cannot find them.
            next[0] = started.get();
            // Intents with no component, such as implicit ones, never match.
            return next[0] != null && next[0].getComponent() != null
                    && expected.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /** A player who allowed storage access before, so no system permission dialog waits. */
    public static void allowStorage() {
        // The grant is made on the shadow application, so permission checks against this
        // application pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The launcher, the agreement and its "agree", then the game's screen. */
    public static GameActivity launchAndAgree() {
        allowStorage();
        ZgFusionAgreementActivity launcher = Robolectric.buildActivity(ZgFusionAgreementActivity.class).setup().get();
        // The agree button is searched for in the dialog, not in the activity, because the
        // agreement is shown as a dialog over the launcher.
        tap(view(dialogWith("btn_agree"), "btn_agree"));
        // GameActivity is started by the launcher, so follow polls the launcher's shadow.
        return follow(launcher, GameActivity.class);
    }

    /** Types into an EditText found by its id name. */
    public static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** Ticks the page's "I agree" box, as a player does before submitting. */
    public static void agreeAndTap(Activity activity, String buttonIdName) {
        // The box may be missing or hidden on a page. Then nothing is ticked and the button is
        // tapped anyway.
        CheckBox agree = view(activity, "cb_agreement");
        if (agree != null && agree.isShown()) {
            agree.setChecked(true);
        }
        tap(view(activity, buttonIdName));
    }

    /** The login screen the game's login button opened, once its first page is shown. */
    public static ZgLoginActivity openLogin(GameActivity game) {
        ((TextView) game.findViewById(R.id.example_result)).setText("");
        // The result line is cleared just before this, so later waits see only text written after
        // this login began.
        tap(game.findViewById(R.id.example_login));
        return follow(game, ZgLoginActivity.class);
    }

    /** The account page, which a player with a saved account reaches by switching account. */
    public static ZgLoginActivity openAccountLogin(GameActivity game) {
        ZgLoginActivity login = openLogin(game);
        // Waits for the switch link first; tapping before it is inflated would pass null to tap.
        page(login, "tv_switch_account");
        tap(view(login, "tv_switch_account"));
        // Returns once the account container is visible.
        page(login, "ll_account_container");
        return login;
    }

    /** Waits until the login screen shows the page holding this view. */
    public static void page(Activity login, String idName) {
        // isShown also needs every parent to be visible, so a view inflated on a hidden page does
        // not count.
        waitUntil("page with " + idName, () -> view(login, idName) != null && view(login, idName).isShown());
    }

    /** Asks for an SMS code on the shown page and returns it once the page has its answer. */
    public static String sendCode(Activity login, String phone) {
        type(login, "et_phone", phone);
        // Any change of this text counts as the answer, whatever the countdown shows.
        String before = ((TextView) view(login, "tv_get_code")).getText().toString();
        agreeAndTap(login, "tv_get_code");
        waitUntil("code countdown", () -> !before.equals(((TextView) view(login, "tv_get_code")).getText().toString()));
        // The code is read from what SERVER recorded for this phone, not from the page.
        return SERVER.smsCode(phone);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A new player on a login page: quick register, with the account it offers. */
    public static void quickRegister(Activity login) {
        // Each step waits for its page: quick_register must be visible before the tap, and
        // iv_pass_eye marks the page that offers the account.
        page(login, "quick_register");
        tap(view(login, "quick_register"));
        page(login, "iv_pass_eye");
        agreeAndTap(login, "btn_login_now");
    }

    /** A new player's login through the game's button. Returns the user id. */
    public static String registerAndLogin(GameActivity game) {
        quickRegister(openLogin(game));
        // The bare "login" prefix matches success and failure alike, so a failed login fails the
        // assertion below with its own text instead of timing out.
        waitUntil("login result", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        // For a result of "login ok 123" this returns "123".
        return result(game).substring("login ok ".length());
    }

    /** Runs the service of this class that the SDK started, as Android would. */
    public static <T extends Service> T runStartedService(Class<T> expected) {
        // Polls services started anywhere in the application, consuming any of another class on
        // the way.
        Intent next = nextStarted(expected, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // create() and then one startCommand with flags 0 and start id 1 run onCreate and
        // onStartCommand once; the service is never destroyed here.
        return Robolectric.buildService(expected, next).create().startCommand(0, 1).get();
    }

    /** The JavaScript bridge a page's script would call, by the name it was added under. */
    public static Object bridge(WebView webView, String name) {
        // The object registered on this web view under this JavaScript name.
        return shadowOf(webView).getJavascriptInterface(name);
    }

    /** Calls a bridge method as the page's script would, on a thread of its own with a Looper. */
    public static Object js(Object bridge, String method, Object... args) {
        try {
            // Only public methods, inherited ones included, are searched. The first with a
            // matching name and argument count is called, so overloads that differ only in types
            // are not told apart.
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    Object[] result = new Object[1];
                    m.setAccessible(true);
                    // The call runs on a new thread that prepares its own Looper, as a WebView
                    // calls bridge methods off the main thread and they may create a Handler
                    // there.
                    Thread t = new Thread(() -> {
                        Looper.prepare();
                        try {
                            // An exception thrown by the bridge method arrives wrapped in
                            // InvocationTargetException and ends only this thread. result stays
                            // null and the caller goes on.
                            result[0] = m.invoke(bridge, args);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    t.start();
                    // join waits for the call to finish, then idling the main looper runs what the
                    // bridge posted to the UI thread.
                    t.join();
                    shadowOf(Looper.getMainLooper()).idle();
                    return result[0];
                }
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Reached when no public method matches both the name and the argument count.
        throw new IllegalArgumentException("no " + method + " on " + bridge);
    }

    public static String result(GameActivity game) {
        // The game writes each callback's outcome into example_result as text; tests match on its
        // prefix.
        return ((TextView) game.findViewById(R.id.example_result)).getText().toString();
    }

    /** Taps a game button and waits until the result line answers that call. */
    public static String call(GameActivity game, int button, String prefix) {
        ((TextView) game.findViewById(R.id.example_result)).setText("");
        // With prefix "init ok", a result of "init fail ..." never matches, so the wait runs until
        // it times out.
        tap(game.findViewById(button));
        waitUntil(prefix, () -> result(game).startsWith(prefix));
        return result(game);
    }
}
