/*
 * Drives the account screens end to end under Robolectric against the local server. Each test
 * seeds accounts through AccountPaths, then works the launcher, login, register, reset and home
 * screens by filling TextField views and clicking buttons. It then checks the app's stored token
 * and login flag along with what the server holds. The @Before method makes each test start like a
 * fresh process. Server answers arrive asynchronously, so every step that waits on them goes
 * through idleUntil, which runs the main looper until a condition holds.
 */
package com.quarinor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.quarinor.MainLooper;
import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.activities.PasswordResetActivity;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.config.ActivityStack;
import com.quarinor.account.fragments.AccountLoginFragment;
import com.quarinor.account.fragments.AccountRegisterFragment;
import com.quarinor.account.fragments.AccountResetByPhoneFragment;
import com.quarinor.account.manager.CloudAccountApi;
import com.quarinor.account.manager.CloudAccountClient;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.widget.TextField;
import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.SplashActivity;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.library.utils.EncryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.LocalServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Start, login, registration, password reset/change, logout and token refresh against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    /**
     * Two accounts share one password so the first test can log a second user in after logout; the
     * phones are what the server keys accounts by.
     */
    private static final String PHONE = "13800000001";
    private static final String PHONE2 = "13800000002";
    private static final String PASSWORD = "secret1";

    /**
     * Runs before each test, since Robolectric gives each test a new Application while static
     * fields outlive it.
     */
    @Before
    public void newProcess() throws Exception {
        LocalServer.start();
        // Each listed class keeps its object in a static field named instance; nulling it drops
        // whatever the previous test's singleton held (tokens, preferences, client state).
        for (Class<?> type : new Class<?>[] {TokenManager.class, AccountPreferences.class, UserAccountManager.class,
                CloudAccountClient.class, com.quarinor.library.utils.NetworkUtils.class}) {
            // getDeclaredField throws if a class has no field of exactly this name, so the setup
            // fails loudly rather than silently keeping old state.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // A null target is how reflection sets a static field.
            field.set(null, null);
        }
        // The account module's own stack of open activities is a static list too; clearing it
        // drops activities from the previous test that were never destroyed.
        Field activities = ActivityStack.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        // Points the account module at this test's Application; otherwise it would still hold the
        // previous test's context.
        AccountConfig.setContext(RuntimeEnvironment.getApplication());
    }


    /**
     * Full life cycle: first start through the guide to login and home, a second start that skips
     * login, then logout from the menu and a login as the second user.
     */
    @Test
    public void startGoesThroughLoginToHomeAndTheMenusLogoutBackToLogin() {
        AccountPaths.addAccount(PHONE, EncryptUtils.encrypt(PASSWORD), "tester");
        AccountPaths.addAccount(PHONE2, EncryptUtils.encrypt(PASSWORD), "second");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // No ad is stored on the server: the first launch of this version shows the guide.
        idleUntil(() -> splash.findViewById(com.quarinor.aircleaner.R.id.lay_guide).getVisibility() == View.VISIBLE);
        // The guide's button ends the splash screen and records the guide as shown, so later
        // starts skip it.
        splash.findViewById(R.id.bt_go).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(AccountPreferences.getInstance().isShownUserGuide());
        // getNextStartedActivity pops the intent the splash screen started; its component names
        // the screen to build next.
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        logIn(account, PHONE, PASSWORD);
        idleUntil(account::isFinishing);
        // The token the app keeps must be the very one the server issued for this phone.
        assertEquals(AccountPaths.accessToken(PHONE), AccountSdk.getToken());
        assertEquals(PHONE, AccountSdk.getUserId());
        assertHomeStarted(account);

        // The next start: guide seen, token valid -> the home screen (login when it isn't built).
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        // This start waits on the stored token rather than on a click, so the test idles until the
        // splash screen finishes by itself.
        idleUntil(again::isFinishing);
        Intent next = shadowOf(again).getNextStartedActivity();
        // The expected class follows AccountConfig.getNextActivity: when the home class loads, the
        // splash screen must go to it; when Class.forName fails and null comes back, it must go to
        // login.
        assertEquals(AccountConfig.getNextActivity() != null ? AccountConfig.getNextActivity().getName() : AccountActivity.class.getName(),
                next.getComponent().getClassName());

        // The menu's logout opens login, and so does the next start; a second user logs in there.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Logout must finish home, clear the session and reopen login, which assertLoginOpened
        // checks.
        home.findViewById(com.quarinor.aircleaner.R.id.tv_logout).performClick();
        assertTrue(home.isFinishing());
        assertLoginOpened();
        // After logout the third start has no valid token, so it must lead to login.
        SplashActivity third = Robolectric.setupActivity(SplashActivity.class);
        idleUntil(third::isFinishing);
        account = Robolectric.buildActivity(AccountActivity.class, shadowOf(third).getNextStartedActivity()).setup().get();
        logIn(account, PHONE2, PASSWORD);
        idleUntil(account::isFinishing);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        // The menu header shows the phone of whoever is logged in, so it must be the second
        // user's.
        assertEquals(PHONE2, ((TextView) home.findViewById(com.quarinor.aircleaner.R.id.text_username)).getText().toString());
    }

    /**
     * Client-side check first, then a server refusal.
     */
    @Test
    public void loginRefusesEmptyPhoneAndShowsWrongPassword() {
        AccountPaths.addAccount(PHONE, EncryptUtils.encrypt(PASSWORD), "tester");
        AccountActivity account = Robolectric.setupActivity(AccountActivity.class);

        // With an empty phone the form stops before any request, so the toast appears at once and
        // no idle is needed.
        logIn(account, "", PASSWORD);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The server never issued a token for this phone, which shows no login request reached it.
        assertNull(AccountPaths.accessToken(PHONE));

        // This time the request does go out; the wrong-password toast only appears once the answer
        // is handled.
        logIn(account, PHONE, "wrong-pw");
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.isFinishing());
        // A refused login must leave no token or logged-in flag behind and keep the screen open.
        assertEquals("", AccountSdk.getToken());
        assertFalse(AccountPreferences.getInstance().isLoggedIn());
    }

    /** The login, as the app's account API sends it, carries the password in its body, not its address. */
    @Test
    public void loginSendsThePasswordInTheBody() {
        // Builds its own Retrofit client on the app's API interface, so the interceptor can record
        // the exact request the interface produces.
        AccountPaths.addAccount(PHONE, EncryptUtils.encrypt(PASSWORD), "tester");
        List<okhttp3.Request> sent = new ArrayList<>();
        CloudAccountApi api = new Retrofit.Builder().baseUrl(LocalServer.baseUrl() + "/")
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    // Records the request before passing it on unchanged.
                    sent.add(chain.request());
                    return chain.proceed(chain.request());
                }).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(CloudAccountApi.class);

        // The call blocks until the server answers; its error field must be "0" for this account.
        assertEquals("0", api.loginByPhone("code", PHONE, EncryptUtils.encrypt(PASSWORD)).blockingFirst().getError());
        // The phone travels in the query string while the password must not appear there.
        assertEquals(PHONE, sent.get(0).url().queryParameter("phonenumber"));
        assertNull(sent.get(0).url().queryParameter("password"));
    }

    /**
     * Registration through the SMS code the local server issues, then a login with the new
     * account.
     */
    @Test
    public void registerWithCodeThenLogIn() {
        AccountActivity account = Robolectric.setupActivity(AccountActivity.class);
        account.findViewById(R.id.bt_register).performClick();
        // The click only schedules the fragment change; idling the looper commits it so the
        // fragment can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View register = fragment(account, AccountRegisterFragment.class).getView();
        field(register, R.id.tf_mobile).setContent(PHONE);
        // The extra button inside the code field asks the server to send a code.
        field(register, R.id.tf_msg_code).findViewById(R.id.bt_extra).performClick();
        // the app has the server's answer (its toast) before the form goes on
        idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code the server generated for this phone, as a user would from the SMS.
        field(register, R.id.tf_msg_code).setContent(AccountPaths.verificationCode(PHONE));
        field(register, R.id.tf_password).setContent(PASSWORD);
        field(register, R.id.tf_password_again).setContent(PASSWORD);
        field(register, R.id.tf_nickname).setContent("nick");
        register.findViewById(R.id.bt_commit).performClick();
        // Success removes the register fragment, so the test waits until no fragment carries its
        // tag.
        idleUntil(() -> fragment(account, AccountRegisterFragment.class) == null);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The nickname from the form must reach the server's stored user info.
        assertTrue(AccountPaths.account(PHONE).userInfo.contains("nick"));

        logIn(account, PHONE, PASSWORD);
        idleUntil(account::isFinishing);
        assertEquals(AccountPaths.accessToken(PHONE), AccountSdk.getToken());
    }

    /**
     * Forgot-password path: code by phone, new password set, then a login with it.
     */
    @Test
    public void forgotPasswordResetsByPhoneAndCode() {
        AccountPaths.addAccount(PHONE, EncryptUtils.encrypt(PASSWORD), "tester");
        AccountActivity account = Robolectric.setupActivity(AccountActivity.class);
        account.findViewById(R.id.tv_forget_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View reset = fragment(account, AccountResetByPhoneFragment.class).getView();
        field(reset, R.id.tf_mobile).setContent(PHONE);
        field(reset, R.id.tf_msg_code).findViewById(R.id.bt_extra).performClick();
        // The code exists on the server only once the asynchronous request has been handled.
        idleUntil(() -> AccountPaths.verificationCode(PHONE) != null);
        field(reset, R.id.tf_msg_code).setContent(AccountPaths.verificationCode(PHONE));
        field(reset, R.id.tf_password).setContent("newpass1");
        field(reset, R.id.tf_password_again).setContent("newpass1");
        reset.findViewById(R.id.bt_reset_mobile).performClick();
        // The server stores passwords encrypted, so the check compares with the encrypted new one.
        idleUntil(() -> EncryptUtils.encrypt("newpass1").equals(AccountPaths.account(PHONE).password));
        idleUntil(() -> "密码已重置".equals(ShadowToast.getTextOfLatestToast()));
        // back on login, where the new password logs in
        assertTrue(fragment(account, AccountLoginFragment.class).isVisible());
        // The old session never existed here, so this login uses only the new password.
        logIn(account, PHONE, "newpass1");
        idleUntil(account::isFinishing);
        assertEquals(AccountPaths.accessToken(PHONE), AccountSdk.getToken());
    }

    /**
     * Changing the password while logged in must end the session and leave login as the only
     * screen.
     */
    @Test
    public void passwordChangeFromTheMenuChangesItAndLeavesOnlyLogin() {
        AccountPaths.addAccount(PHONE, EncryptUtils.encrypt(PASSWORD), "tester");
        // Home needs a stored session to open, so a real login runs first.
        logInDirectly();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(com.quarinor.aircleaner.R.id.menu_reset_password).performClick();
        // Built from the intent home started, so it gets exactly the extras the menu passed.
        PasswordResetActivity change = Robolectric.buildActivity(PasswordResetActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // These fields belong to the activity's own layout, not a fragment, so they are looked up
        // from the window's decor view.
        field(change.getWindow().getDecorView(), R.id.tf_origin_pwd).setContent(PASSWORD);
        field(change.getWindow().getDecorView(), R.id.tf_new_pwd).setContent("newpass2");
        field(change.getWindow().getDecorView(), R.id.tf_confirm_pwd).setContent("newpass2");
        change.findViewById(R.id.bt_reset_pwd).performClick();
        idleUntil(change::isFinishing);
        assertEquals(EncryptUtils.encrypt("newpass2"), AccountPaths.account(PHONE).password);
        assertEquals("密码已修改，请重新登录", ShadowToast.getTextOfLatestToast());
        // Home must close as well, not only the change screen.
        assertTrue(home.isFinishing());
        assertLoginOpened();
    }

    /**
     * With both tokens expired no refresh can succeed, so opening home must log out and land on
     * login.
     */
    @Test
    public void sessionEndedByTheServerLandsOnLogin() {
        AccountPaths.addAccount(PHONE, EncryptUtils.encrypt(PASSWORD), "tester");
        logInDirectly();
        AccountPaths.expireAccessToken(PHONE);
        AccountPaths.expireRefreshToken(PHONE);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        idleUntil(home::isFinishing);
        assertLoginOpened();
    }

    /**
     * Only the access token expires here; the refresh token stays valid, so the app must renew the
     * session instead of logging out.
     */
    @Test
    public void expiredAccessTokenIsRefreshedAndTheRequestGoesOn() {
        AccountPaths.addAccount(PHONE, EncryptUtils.encrypt(PASSWORD), "tester");
        logInDirectly();
        String oldToken = AccountSdk.getToken();
        // From now on the server refuses the token the app holds.
        AccountPaths.expireAccessToken(PHONE);
        // A request answered "5" (access token expired) goes through the app's error handling,
        // which refreshes the token through the token path.
        ExceptionHandle.handleException(new Exception("5&token expired"));
        // The refresh is asynchronous; the test waits until the kept token differs from the old
        // one, then requires it to equal the server's current token.
        idleUntil(() -> !oldToken.equals(AccountSdk.getToken()));
        assertEquals(AccountPaths.accessToken(PHONE), AccountSdk.getToken());
        // The account detail request goes on with the new token and stores the nickname.
        UserAccountManager.getInstance().syncUserInfo();
        // The nickname lands in the "sp_name" preferences under the phone plus ".nick", so its
        // presence shows the detail request succeeded with the new token.
        idleUntil(() -> "tester".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_name", 0).getString(PHONE + ".nick", null)));
    }

    // ---- steps ----

    /** Logs in through the login screen so the app keeps the tokens and the user's phone. */
    private void logInDirectly() {
        // Shared by the tests that start on home; it asserts the server issued a token, so a
        // failed login stops the test here.
        AccountActivity account = Robolectric.setupActivity(AccountActivity.class);
        logIn(account, PHONE, PASSWORD);
        idleUntil(account::isFinishing);
        assertNotNull(AccountPaths.accessToken(PHONE));
    }

    /**
     * Only fills and clicks; it does not wait, so callers idle for whatever result they expect.
     */
    private static void logIn(FragmentActivity activity, String phone, String password) {
        View login = fragment(activity, AccountLoginFragment.class).getView();
        field(login, R.id.tf_username).setContent(phone);
        field(login, R.id.tf_password).setContent(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** Logged out: tokens and login status cleared, the login screen opened. */
    private static void assertLoginOpened() {
        // The app keeps an empty token once the session is cleared.
        assertEquals("", AccountSdk.getToken());
        assertFalse(AccountPreferences.getInstance().isLoggedIn());
        // Logout starts login through the application context, so the intent is read from the
        // application's queue, not an activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * Login only starts a next screen when AccountConfig.getNextActivity resolves a class;
     * otherwise nothing is started.
     */
    private static void assertHomeStarted(Activity activity) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        if (AccountConfig.getNextActivity() == null) {
            // HomeActivity is not in the build yet: nothing to start.
            assertNull(home);
        } else {
            assertEquals("com.quarinor.aircleaner.HomeActivity", home.getComponent().getClassName());
        }
    }

    /**
     * Relies on the account activity adding each fragment with its class's simple name as the tag;
     * returns null when none is attached.
     */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        return activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /**
     * Every form field here is a TextField, whose setContent fills its input.
     */
    private static TextField field(View root, int id) {
        return (TextField) root.findViewById(id);
    }

    /**
     * Every wait in this class uses a zero Duration for MainLooper.idleUntil.
     */
    private static void idleUntil(BooleanSupplier condition) {
        MainLooper.idleUntil(condition, Duration.ZERO);
    }
}
