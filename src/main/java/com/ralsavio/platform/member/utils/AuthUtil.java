/*
 * Keeps the signed-in member's uuid, token, last login time and username in one preferences file
 * through PrefUtil, with AppContext as the context, and runs the login and logout sequences.
 * loginSuccess caches the member, writes the credentials, sets the AppContext flags and then posts
 * an AuthEvent. logout clears the cache, the gesture settings, the stored credentials and the
 * flags before it posts its own event. isLogin reads AppContext, not the file, so the flag and the
 * stored token stay in step only through these two sequences.
 */
package com.ralsavio.platform.member.utils;

import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.constants.BackBehaviour;
import com.ralsavio.platform.member.events.AuthEvent;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.models.entities.LoginResult;

import de.greenrobot.event.EventBus;

public class AuthUtil {

    private static final String KEY_MEMBER_UUID = "member.uuid";
    private static final String KEY_AUTH_TOKEN = "authentication.token";
    private static final String KEY_LAST_LOGIN_TIME = "member.last.login.time";
    private static final String KEY_LOGIN_USERNAME = "login.username";

    public static boolean isLogin() {
        return AppContext.instance().isLogin();
    }

    public static String getLoginUuid() {
        return readFromAuthFile(KEY_MEMBER_UUID, null);
    }

    public static void clearLoginUuid() {
        removeFromAuthFile(KEY_MEMBER_UUID);
    }

    public static String getAuthToken() {
        return readFromAuthFile(KEY_AUTH_TOKEN, null);
    }

    public static void clearAuthToken() {
        removeFromAuthFile(KEY_AUTH_TOKEN);
    }

    public static void saveLoginInfo(LoginResult result) {
        // result must be non-null. The login time written here is the local clock at save time,
        // not a value taken from result.
        writeToAuthFile(KEY_MEMBER_UUID, result.getUuid());
        writeToAuthFile(KEY_AUTH_TOKEN, result.getToken());
        writeToAuthFile(KEY_LAST_LOGIN_TIME, "" + System.currentTimeMillis());
    }

    /**
     * Removes the uuid, token and login time but not the username, so after logout
     * getLoginUsername still returns the last username saved.
     */
    public static void clearLoginInfo() {
        clearAuthToken();
        clearLoginUuid();
        removeFromAuthFile(KEY_LAST_LOGIN_TIME);
    }

    public static long getLastLoginTime() {
        // With nothing stored, the default "0" parses to 0, which is what a member who never
        // logged in or has logged out gets.
        String lastTime = readFromAuthFile(KEY_LAST_LOGIN_TIME, "0");
        return Long.parseLong(lastTime);
    }

    public static void saveLastLoginTime()  {
        writeToAuthFile(KEY_LAST_LOGIN_TIME, "" + System.currentTimeMillis());
    }

    public static String getLoginUsername() {
        // Defaults to an empty string, while getLoginUuid and getAuthToken default to null.
        return readFromAuthFile(KEY_LOGIN_USERNAME, "");
    }

    public static void saveLoginUsername(String username) {
        writeToAuthFile(KEY_LOGIN_USERNAME, username);
    }

    public static void clearLoginUsername() {
        removeFromAuthFile(KEY_LOGIN_USERNAME);
    }

    public static void loginSuccess(String username, BackBehaviour behaviour,
                                    LoginResult result) {
        // The cached member, stored credentials and AppContext flags are all written before the
        // event is posted, so a TYPE_LOGIN subscriber already finds the new state.
        Member member = Member.fromLoginResult(result);
        MemberCache.saveMember(member);
        saveLoginInfo(result);
        saveLoginUsername(username);
        AppContext.instance().setHasLoggedIn();
        AppContext.instance().setUnlocked(true);
        // The login event carries the caller's behaviour to subscribers.
        EventBus.getDefault().post(new AuthEvent(AuthEvent.TYPE_LOGIN, behaviour));
    }

    public static void logout() {
        // Clearing GestureUtil here means a later login starts with the gesture flag and value
        // back at their defaults.
        MemberCache.clearMemberInfo();
        GestureUtil.clear();
        clearLoginInfo();
        AppContext.instance().clearLoginInfo();
        AppContext.instance().setUnlocked(false);
        // The logout event carries no behaviour.
        EventBus.getDefault().post(new AuthEvent(AuthEvent.TYPE_LOGOUT));
    }

    private static String readFromAuthFile(String key, String def) {
        // Every read, write and remove in this class uses this one named file, which is separate
        // from the file GestureUtil uses.
        return PrefUtil.readString(AppContext.instance(),
                "com.ralsavio.member.center.auth_file", key, def);
    }

    private static int readFromAuthFile(String key, int def) {
        return PrefUtil.readInt(AppContext.instance(),
                "com.ralsavio.member.center.auth_file", key, def);
    }

    private static void writeToAuthFile(String key, String val) {
        PrefUtil.write(AppContext.instance(), "com.ralsavio.member.center.auth_file", key, val);
    }

    private static void writeToAuthFile(String key, int val) {
        PrefUtil.write(AppContext.instance(), "com.ralsavio.member.center.auth_file", key, val);
    }

    private static void removeFromAuthFile(String key) {
        PrefUtil.remove(AppContext.instance(), "com.ralsavio.member.center.auth_file", key);
    }

}
