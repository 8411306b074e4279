/*
 * Stand-in for the 4399 operate SDK (a sign-in and billing service, not rebuilt here). It keeps
 * the config and the server; init answers finished; login and switchAccount answer with the
 * account a caller set (a guest by default); shouldQuitGame shows a plain quit dialog; recharge
 * answers unpaid unless a test's own call set paid. Answers are posted on the main looper.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OperateCenter {
    private static final String TAG = "OperateCenter";
    public static final int RESULT_OK = 0;
    public static final int RESULT_LOGIN_FAILED = 1;
    public static final int RESULT_UNPAID = 2;

    private static final OperateCenter sInstance = new OperateCenter();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static User sAccount = new User("guest", "guest", "Guest", "guest-state");
    private static boolean sFailNextLogin;
    private static boolean sRechargePaid;

    private OperateCenterConfig mConfig;
    private String mServer;

    public interface OnInitGloabListener {
        void onInitFinished(boolean isLogin, User userInfo);

        void onUserAccountLogout(boolean fromUserCenter);

        void onSwitchUserAccountFinished(boolean success, User userInfo);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean result, int resultCode, User userInfo);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean result, int resultCode, String extraMessage);
    }

    public static OperateCenter getInstance() {
        return sInstance;
    }

    /** Test hook: the account that the next logins answer with. */
    public static void setAccount(User account) {
        sAccount = account;
    }

    /** Test hook: the next login or account switch fails. */
    public static void failNextLogin() {
        sFailNextLogin = true;
    }

    /** Test hook: whether recharges answer paid. */
    public static void setRechargePaid(boolean paid) {
        sRechargePaid = paid;
    }

    public static String getResultMsg(int code) {
        switch (code) {
            case RESULT_OK:
                return "success";
            case RESULT_LOGIN_FAILED:
                return "login failed";
            case RESULT_UNPAID:
                return "recharge not paid";
            default:
                return "unknown result " + code;
        }
    }

    public void setConfig(OperateCenterConfig config) {
        mConfig = config;
    }

    public OperateCenterConfig getConfig() {
        return mConfig;
    }

    public void init(Context context, final OnInitGloabListener listener) {
        Log.d(TAG, "init gameKey=" + mConfig.getGameKey());
        sHandler.post(() -> listener.onInitFinished(false, null));
    }

    public void login(Activity activity, final OnLoginFinishedListener listener) {
        Log.d(TAG, "login");
        answerLogin(listener);
    }

    public void switchAccount(Activity activity, final OnLoginFinishedListener listener) {
        Log.d(TAG, "switchAccount");
        answerLogin(listener);
    }

    private void answerLogin(final OnLoginFinishedListener listener) {
        final boolean fail = sFailNextLogin;
        sFailNextLogin = false;
        final User account = sAccount;
        sHandler.post(() -> {
            if (fail) {
                listener.onLoginFinished(false, RESULT_LOGIN_FAILED, null);
            } else {
                listener.onLoginFinished(true, RESULT_OK, account);
            }
        });
    }

    public void logout() {
        Log.d(TAG, "logout");
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> listener.onQuitGame(true))
                .setNegativeButton("取消", (dialog, which) -> listener.onQuitGame(false))
                .show();
    }

    public void setServer(String server) {
        Log.d(TAG, "setServer " + server);
        mServer = server;
    }

    public String getServer() {
        return mServer;
    }

    public void recharge(Activity activity, int yuan, String orderId, String subject,
                         final OnRechargeFinishedListener listener) {
        Log.d(TAG, "recharge yuan=" + yuan + ",orderId=" + orderId + ",subject=" + subject);
        final boolean paid = sRechargePaid;
        sHandler.post(() -> listener.onRechargeFinished(paid, paid ? RESULT_OK : RESULT_UNPAID,
                getResultMsg(paid ? RESULT_OK : RESULT_UNPAID)));
    }
}
