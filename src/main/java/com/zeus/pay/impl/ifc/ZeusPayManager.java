/*
 * Checks an order on a single background thread: the order id is URL-encoded onto
 * ZeusPayServerUrl, the JSON reply's paid flag picks onSuccess or onFailed, and every exception
 * ends in onFailed with code -1 and the exception's message.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the Zeus pay server, at the config's ZeusPayServerUrl, whether an order is paid.
 */
public class ZeusPayManager {
    private static final String TAG = ZeusPayManager.class.getName();
    /**
     * One worker: queries run one at a time in submission order, and callbacks run on this thread,
     * not on the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * onSuccess gets the server's answer only for a paid order; an unpaid order or a failed
     * request gives onFailed.
     */
    public static void queryOrderResult(final String zeusOrderId, final RequestCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                // A missing ZeusPayServerUrl makes the text begin with null, so new URL throws and
                // the result is onFailed; an id such as a b is sent as a+b.
                URL url = new URL(ParamsUtils.getString("ZeusPayServerUrl")
                        + "?zeusOrderId=" + URLEncoder.encode(zeusOrderId, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                String body;
                // An HTTP error status makes getInputStream throw, so that case also ends in
                // onFailed.
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } finally {
                    connection.disconnect();
                }
                JSONObject result = new JSONObject(body);
                if (result.optBoolean("paid")) {
                    callback.onSuccess(body);
                } else {
                    // A reply without paid counts as unpaid; missing code and msg give -1 and an
                    // empty string.
                    callback.onFailed(result.optInt("code", -1), result.optString("msg"));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "[query order failed] " + zeusOrderId, e);
                callback.onFailed(-1, String.valueOf(e.getMessage()));
            }
        });
    }
}
