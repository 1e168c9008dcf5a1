package com.ralsavio.platform.member;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.BackBehaviour;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.views.activities.auth.LoginActivity;
import com.ralsavio.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in, started once for the whole run, and the app pointed at it through platform.host.
 */
public final class TestServer {

    public static final StubServer SERVER;

    static {
        try {
            SERVER = new StubServer(0).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("platform.host", SERVER.getHost());
    }

    public static final String PASSWORD = "abc123";

    private static int sMembers;

    private TestServer() {
    }

    /**
     * A fresh mobile number, unknown to the stand-in so far.
     */
    public static synchronized String newMobile() {
        return String.format("139%08d", ++sMembers + (System.nanoTime() % 1000) * 10000);
    }

    /**
     * Registers a member with a mobile at the stand-in (as the register screens do) and logs it in through
     * LoginActivity, typing and tapping. Returns the mobile, which is its username.
     */
    public static String loginNewMember() {
        String mobile = newMobile();
        SERVER.addMember(mobile, CipherUtil.md5(PASSWORD), mobile);
        login(mobile, PASSWORD);
        return mobile;
    }

    public static void login(String username, String password) {
        // A click left by the last test keeps ButterKnife's double-click guard up until the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new android.content.Intent()
                .putExtra(LoginActivity.ARG_BEHAVIOUR, BackBehaviour.FINISH.name())).setup().get();
        ((EditText) login.findViewById(R.id.form_username)).setText(username);
        ((EditText) login.findViewById(R.id.form_password)).setText(password);
        login.findViewById(R.id.submit_sign_in).performClick();
        waitFor(() -> AuthUtil.isLogin());
    }

    /**
     * As waitFor, moving the main looper's clock on by the step each turn, so that delayed posts (refreshes,
     * countdowns, polling) run too.
     */
    public static void waitFor(Callable<Boolean> condition, long stepMillis) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
            return condition.call();
        });
    }

    /**
     * Runs the main looper (where Retrofit delivers its callbacks) until the condition holds, for 10 s at most.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes one call of the app's Api interfaces and waits for its answer; an error fails the test with the
     * text the app would show for it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<Callback<T>> request) {
        Object[] answer = new Object[2];
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer[0] = t;
                answer[1] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                answer[1] = error;
            }
        });
        waitFor(() -> answer[1] != null);
        if (answer[1] instanceof RetrofitError) {
            fail(RestError.from((RetrofitError) answer[1]).getErrorMessage());
        }
        return (T) answer[0];
    }

    /**
     * The first view of the class in the tree under the view, or null.
     */
    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
