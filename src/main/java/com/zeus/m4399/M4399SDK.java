/*
 * Bridges the game's Zeus login and payment layer to the OperateCenter channel SDK through one
 * lazily created instance. initSDK registers an activity lifecycle listener. The first onStart
 * reads the channel parameters and initializes OperateCenter, and onDestroy clears the init flag
 * so a later onStart repeats it. login is queued while initialization runs and is replayed from
 * onInitFinished, and a successful login resumes a payment stored while logged out. A successful
 * recharge starts a timer that polls the Zeus server, and mReturn makes sure each poll reports
 * only once.
 */
package com.zeus.m4399;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.ZeusPayManager;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class M4399SDK {

    private static final String TAG = M4399SDK.class.getName();

    private static final String PAY_PLATFORM = "m4399";
    private static M4399SDK sInstance;

    /**
     * Set by the constructor and by initM4399SDK, and cleared only in onInitFinished; while it is
     * true, login stores its request instead of calling OperateCenter.
     */
    public static volatile boolean mIniting = false;

    private String mAppKey;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private OperateCenterConfig.PopLogoStyle mPopLogoStyle = OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE;
    private OperateCenterConfig.PopWinPosition mPopWinPosition = OperateCenterConfig.PopWinPosition.POS_RIGHT;
    /**
     * Set when login arrives during initialization; onInitFinished clears it and replays login
     * with mLoginListener.
     */
    private boolean mNeedContinueLogin;
    private OnChannelLoginListener mLoginListener;
    private OnChannelPayListener mOnPayListener;
    private OperateCenter mOpeCenter;
    /**
     * Gates pay: while false, pay stores the order and calls login(null), and a later successful
     * login calls pay again with the stored mPayInfo and mOnPayListener.
     */
    private boolean mIsLogin = false;
    /**
     * Last order passed to pay; kept so a login can resume it, and compared by reference in the
     * poll to decide whether the stored listener may be cleared.
     */
    private PayInfo mPayInfo;
    /**
     * True once the current poll has reported success or failure; reset when a recharge or a new
     * poll starts, so late query callbacks from already scheduled ticks are ignored.
     */
    private boolean mReturn;
    private Timer mCheckPayTimer;
    private TimerTask mCheckPayTimerTask;
    /**
     * Number of order queries made by the current poll; failure is reported only once it reaches
     * 3.
     */
    private int mCount = 0;

    /**
     * True only between onInitFinished and the next onDestroy; login fails with 301 when neither
     * this nor mIniting is set.
     */
    private volatile boolean mInit = false;

    /**
     * Creates the instance on first call; because the constructor marks initialization as in
     * progress, a login made before the first onStart is queued rather than failed with 301.
     */
    public static M4399SDK getInstance() {
        if (sInstance == null) {
            sInstance = new M4399SDK();
        }

        return sInstance;
    }

    private M4399SDK() {
        mIniting = true;
    }

    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

    /**
     * Initialization waits for the first activity onStart; onDestroy drops the OperateCenter
     * reference, and the next onStart initializes again.
     */
    public void initSDK() {
        // onStart initializes only while mInit is false, so activity starts after a finished
        // initialization do nothing; onCreate is deliberately empty.
        ActivityLifecycleAdapter activityLifecycleListener = new ActivityLifecycleAdapter() {
            @Override
            public void onCreate(Activity activity) {
            }

            @Override
            public void onStart() {
                if (!mInit) {
                    initM4399SDK();
                }
            }

            @Override
            public void onDestroy() {
                destroySDK();
            }
        };

        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(activityLifecycleListener);
    }

    /**
     * Reads the channel parameters with case-insensitive matching, e.g. "Portrait" selects
     * portrait. Orientation falls back to landscape for any other or missing value, and position
     * falls back to right. An unknown logo style keeps the field's current value, which starts as
     * POPLOGOSTYLE_ONE.
     */
    private void parseSDKParams() {
        mAppKey = ParamsUtils.getString("M4399_AppKey");

        //参数示例： landscape/portrait
        String orientation = ParamsUtils.getString("M4399_Orientation");
        if ("landscape".equalsIgnoreCase(orientation)) {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ("portrait".equalsIgnoreCase(orientation)) {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        //参数示例： one/two/three/four
        String logoStyle = ParamsUtils.getString("M4399_PopLogoStyle");
        if ("one".equalsIgnoreCase(logoStyle)) {
            mPopLogoStyle = OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE;
        } else if ("two".equalsIgnoreCase(logoStyle)) {
            mPopLogoStyle = OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_TWO;
        } else if ("three".equalsIgnoreCase(logoStyle)) {
            mPopLogoStyle = OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE;
        } else if ("four".equalsIgnoreCase(logoStyle)) {
            mPopLogoStyle = OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR;
        }

        // 设置启动窗口（logo/user center entry）的默认位置（方向），不设置的情况下为右侧
        // 参数示例： top/left/right/bottom
        String position = ParamsUtils.getString("M4399_Position");
        if ("left".equalsIgnoreCase(position)) {
            mPopWinPosition = OperateCenterConfig.PopWinPosition.POS_LEFT;
        } else if ("right".equalsIgnoreCase(position)) {
            mPopWinPosition = OperateCenterConfig.PopWinPosition.POS_RIGHT;
        } else if ("top".equalsIgnoreCase(position)) {
            mPopWinPosition = OperateCenterConfig.PopWinPosition.POS_TOP;
        } else if ("bottom".equalsIgnoreCase(position)) {
            mPopWinPosition = OperateCenterConfig.PopWinPosition.POS_BOTTOM;
        } else {
            mPopWinPosition = OperateCenterConfig.PopWinPosition.POS_RIGHT;
        }
    }

    private void initM4399SDK() {
        LogUtils.i(TAG, "[m4399 plugin init] v4.0.2");
        // Must run before the builder below, which reads the fields it fills.
        parseSDKParams();

        //开始初始化
        mIniting = true;

        mOpeCenter = OperateCenter.getInstance();
        // 配置必要参数
        final OperateCenterConfig opeConfig = new OperateCenterConfig.Builder(ZeusPlatform.getInstance().getActivity())
                .setDebugEnabled(ZeusSDK.getInstance().isDebugMode()) // 设置调试模式
                .setOrientation(mOrientation) // 设置横竖屏默认启动模式
                .setPopLogoStyle(mPopLogoStyle) // 设置启动窗口（logo/user center entry）样式（共四种）
                .setPopWinPosition(mPopWinPosition) // 设置启动窗口（logo/user center entry）的默认位置（方向），不设置的情况下为右侧
                .setSupportExcess(true)
                .setGameKey(mAppKey) // 设置游戏唯一标识
                .build();

        // The config is applied before init, so init starts with the app key, orientation and logo
        // settings.
        this.mOpeCenter.setConfig(opeConfig);
        DebugLogManager.log(LogType.PAY_PLAT, getPayPlatform() + "  initing...");
        // 初始化，并指定 OnInitGloabListener
        mOpeCenter.init(ZeusPlatform.getInstance().getActivity(), new OperateCenter.OnInitGloabListener() {

            @Override
            public void onInitFinished(boolean isLogin, User userInfo) {
                DebugLogManager.log(LogType.PAY_PLAT, getPayPlatform() + "  init success");
                //初始化完成
                mIniting = false;
                mInit = true;

                LogUtils.i(TAG, "[onInitFinished] isLogin=" + isLogin);
                // Replays a login that arrived during initialization, using the listener stored at
                // that time.
                if (mNeedContinueLogin) {
                    mNeedContinueLogin = false;
                    login(mLoginListener);
                }
            }

            @Override
            public void onUserAccountLogout(boolean fromUserCenter) {
                LogUtils.d(TAG, "[onUserAccountLogout] fromUserCenter=" + fromUserCenter);
                // A logout made from the SDK's user center ends the whole app rather than
                // returning to a login screen.
                AppUtils.exitApp();
            }

            @Override
            public void onSwitchUserAccountFinished(boolean success, User userInfo) {
                LogUtils.d(TAG, "[Switch Account] " + userInfo.toString());

                String eventData = encodeLoginResult(userInfo);
            }
        });
    }

    /**
     * Builds the JSON handed to the game as extra login info, with uid, nickname, username and a
     * token taken from getState. If a put throws, the error is logged and the fields added so far
     * are returned.
     */
    private String encodeLoginResult(User userInfo) {
        JSONObject result = new JSONObject();
        try {
            result.put("uid", userInfo.getUid());
            result.put("nickname", userInfo.getNick());
            result.put("username", userInfo.getName());
            result.put("token", userInfo.getState());
        } catch (JSONException e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return result.toString();
    }

    /**
     * Follows one of three paths. During initialization the request is stored and replayed later.
     * Without a finished initialization the listener gets 301. Otherwise OperateCenter's login UI
     * is shown.
     */
    public void login(final OnChannelLoginListener listener) {
        if (mIniting) {
            if (listener != null) {
                mLoginListener = listener;
            }
            mNeedContinueLogin = true;
            return;
        }

        if (!mInit) {
            if (listener != null) {
                listener.onLoginFailed(301, "no init m4399 sdk");
            }
            return;
        }

        // 登录，并指定 OnLoginFinishedListener

        mOpeCenter.login(ZeusPlatform.getInstance().getActivity(), new OperateCenter.OnLoginFinishedListener() {

            @Override
            public void onLoginFinished(boolean result, int resultCode, User userInfo) {
                LogUtils.i(TAG, "[LoginResult] result=" + result
                        + ", code = " + resultCode
                        + ", msg=" + OperateCenter.getResultMsg(resultCode));

                if (result) {

                    String uin = userInfo.getUid();
                    String loginResult = encodeLoginResult(userInfo);
                    mIsLogin = true;

                    if (listener != null) {
                        ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                        channelUserInfo.setChannelName(M4399SDK.this.getPayPlatform());
                        channelUserInfo.setChannelUserId(uin);
                        channelUserInfo.setChannelUserName(userInfo.getNick());
                        channelUserInfo.setChannelExtraInfo(loginResult);

                        listener.onLoginSuccess(channelUserInfo);
                    }

                    // Resumes a payment that pay stored while the user was logged out.
                    if (null != mOnPayListener && null != mPayInfo) {
                        pay(mPayInfo, mOnPayListener);
                    }
                } else {
                    // A failed or cancelled login shows a toast and starts login again with the
                    // same listener, so the listener never receives onLoginFailed from this path
                    // and the prompt repeats until the user logs in.
                    mIsLogin = false;
                    ToastUtils.showToast("进入游戏前请先登录噢~");
                    login(listener);
                }
            }
        });
    }

    /**
     * Only mIsLogin is updated from the switch result; no login listener is notified.
     */
    public void switchAccount() {
        mOpeCenter.switchAccount(ZeusPlatform.getInstance().getActivity(), new OperateCenter.OnLoginFinishedListener() {

            @Override
            public void onLoginFinished(boolean result, int resultCode, User userInfo) {
                LogUtils.i(TAG, "[LoginResult] result=" + result +
                        ",code=" + resultCode);

                if (result) {
                    String eventData = encodeLoginResult(userInfo);
                    mIsLogin = true;
                } else {
                    mIsLogin = false;
                }
            }
        });
    }

    public void logout() {
        //退出登录
        mOpeCenter.logout();
        mIsLogin = false;
    }

    /**
     * Lets OperateCenter ask the player; the app exits only when shouldQuit is true, otherwise the
     * game keeps running.
     */
    public void exitSDK() {
        //通知玩家是否退出游戏
        mOpeCenter.shouldQuitGame(ZeusPlatform.getInstance().getActivity(), new OperateCenter.OnQuitGameListener() {

            @Override
            public void onQuitGame(boolean shouldQuit) {
                if (shouldQuit) {
                    mIsLogin = false;
                    AppUtils.exitApp();
                }
            }
        });
    }

    public void submitPlayerInfo(ExtraPlayerInfo playerInfo) {
        //提交服务器ID
        mOpeCenter.setServer("" + playerInfo.getServerId());
    }

    /**
     * Truncates the product name to at most 8 characters, e.g. "SuperGoldPack" becomes "SuperGol".
     * The listener and order are stored before the login check so a login triggered from here can
     * resume them.
     */
    public void pay(PayInfo payInfo, OnChannelPayListener listener) {
        //取前8位
        String productName = payInfo.getPayParams().getProductName();
        if (productName != null) {
            if (productName.length() > 8) {
                productName = productName.substring(0, 8);
            }
        }

        if (listener != null) {
            mOnPayListener = listener;
        }

        if (payInfo != null) {
            mPayInfo = payInfo;
        }

        if (!mIsLogin) {
            ToastUtils.showToast("支付前请先登录噢!");
            login(null);
        } else {
            ChannelPayAnalytics.payAnalytics(getPayPlatform(), "call_channel_pay", payInfo, null);
            mReturn = false;
            // Outside the test environment the amount is the price divided by 100, e.g. 600
            // becomes 6; PayCallback receives this order so its result and poll refer to it.
            mOpeCenter.recharge(ZeusPlatform.getInstance().getActivity(),
                    // 测试环境下固定支付 1 元
                    ZeusSDK.getInstance().isTestEnv() ? 1 : payInfo.getPayParams().getPrice() / 100,
                    payInfo.getZeusOrderId(), productName, new PayCallback(payInfo));
        }
    }

    /**
     * Replaces any running poll with a new one for this order. The first query runs after 3
     * seconds and the next ones every 5 seconds. The listener is captured at this point so the
     * result reaches the caller of this payment.
     */
    private void startCheckPayTimer(final PayInfo payInfo) {
        mCount = 0;
        cancelCheckPayTimer();
        // The poll keeps the listener of its own order and reports once, even if another payment
        // starts meanwhile; the stored listener is cleared only if no other payment replaced it.
        final OnChannelPayListener listener = mOnPayListener;
        mReturn = false;

        // cancelCheckPayTimer has just nulled both fields, so a fresh Timer and task are always
        // created here; a cancelled Timer cannot schedule again.
        if (mCheckPayTimer == null) {
            mCheckPayTimer = new Timer();
        }
        if (mCheckPayTimerTask == null) {
            mCheckPayTimerTask = new TimerTask() {
                @Override
                public void run() {
                    checkPayCallback(payInfo, listener);
                }
            };
        }
        mCheckPayTimer.schedule(mCheckPayTimerTask, 3000, 5000);
    }

    /**
     * Called before a new poll and from the query callbacks once a result is known; both fields
     * are nulled so the next poll builds new ones.
     */
    private void cancelCheckPayTimer() {
        if (mCheckPayTimer != null) {
            mCheckPayTimer.cancel();
            mCheckPayTimer = null;
        }

        if (mCheckPayTimerTask != null) {
            mCheckPayTimerTask.cancel();
            mCheckPayTimerTask = null;
        }
    }

    /**
     * Runs on the Timer thread for each tick. The count is raised before the query, so its
     * callback sees the number of queries sent so far.
     */
    private void checkPayCallback(final PayInfo payInfo, final OnChannelPayListener listener) {
        mCount++;
        LogUtils.d(TAG, "[start check pay] " + mCount);
        ZeusPayManager.queryOrderResult(payInfo.getZeusOrderId(), new RequestCallback() {

            @Override
            public void onSuccess(String data) {
                // The first successful query ends polling; mReturn keeps a second success or a
                // pending failure from reporting again.
                cancelCheckPayTimer();

                if (!mReturn) {
                    mReturn = true;

                    LogUtils.d(TAG, "[check pay success] " + payInfo);
                    if (listener != null) {
                        ChannelPayResult channelPayResult = new ChannelPayResult();
                        // The result is built from the polled order's payInfo.
                        channelPayResult.setOrderId(payInfo.getPayParams().getOrderId());
                        channelPayResult.setZeusOrderId(payInfo.getZeusOrderId());
                        channelPayResult.setProductId(payInfo.getPayParams().getProductId());
                        channelPayResult.setProductName(payInfo.getPayParams().getProductName());
                        channelPayResult.setDeveloperPayload(payInfo.getPayParams().getDeveloperPayload());
                        listener.onPaySuccess(channelPayResult);
                        if (mPayInfo == payInfo) {
                            mOnPayListener = null;
                        }
                    }
                    ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_success", payInfo, null);
                }
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                // Earlier failures leave the timer running, so with queries at about 3, 8 and 13
                // seconds the failure is reported from the third.
                if (mCount >= 3) {
                    cancelCheckPayTimer();
                    if (!mReturn) {
                        mReturn = true;
                        LogUtils.d(TAG, "[check pay failed] ");

                        if (null != listener) {
                            listener.onPayFailed(12003, "check pay failed.");
                            if (mPayInfo == payInfo) {
                                mOnPayListener = null;
                            }
                        }
                        // Code and message of the last failed query go to analytics; if building
                        // the JSON throws, null is sent instead.
                        String res = null;
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("code", errCode);
                            resultObj.put("msg", errDesc);
                            res = resultObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", payInfo, res);
                    }
                }
            }
        });
    }

    /**
     * Only the reference is dropped; the next initialization fetches it again through
     * OperateCenter.getInstance.
     */
    private void destroySDK() {
        //销毁SDK
        if (mOpeCenter != null) {
            mOpeCenter = null;
        }
        // The next activity's onStart initializes the SDK again.
        mInit = false;
    }

    /**
     * Holds the order of one recharge, so a successful recharge polls that order. A failure is
     * reported through the shared mOnPayListener, which is then cleared.
     */
    private class PayCallback implements OperateCenter.OnRechargeFinishedListener {
        private PayInfo mPayInfo;

        PayCallback(PayInfo payInfo) {
            mPayInfo = payInfo;
        }

        @Override
        public void onRechargeFinished(boolean result, int resultCode, String extraMessage) {
            LogUtils.d(TAG, "[pay result] " + "result=" + result + ","
                    + "code=" + resultCode + ","
                    + "msg=" + extraMessage);

            // Channel success is not passed on directly; the game is told only after the Zeus
            // server confirms the order through the poll.
            if (result) {
                //支付成功，轮询订单结果
                startCheckPayTimer(mPayInfo);
            } else {
                String res = null;
                try {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("code", resultCode);
                    resultObj.put("msg", extraMessage);
                    res = resultObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null != mOnPayListener) {
                    // Uses the same code 12003 as a failed poll, with the text OperateCenter gives
                    // for resultCode.
                    mOnPayListener.onPayFailed(12003, OperateCenter.getResultMsg(resultCode));
                    mOnPayListener = null;
                }

                ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", mPayInfo, res);
            }
        }
    }
}
