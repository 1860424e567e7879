/*
 * Asks the server on a background thread whether a username already exists. checkAndQuery checks
 * the network and calls queryExistence, which URL-encodes the name, posts it and reads resultCode,
 * resultMsg and the existing flag from the JSON reply. handleResult then restores the network,
 * saves and uploads a statistics record, and passes the code, message, name and flag to the
 * callback. The message, flag and inherited token are instance fields, set on the background
 * thread and read on the UI thread.
 */
package com.quararex.woa;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.UsernameExistsCallBack;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步判断用户名是否存在 UserNameExistTask
 */
public class UsernameExistTask extends BaseTokenTask {
    private UsernameExistsCallBack callback;
    private String username;
    private Context context;
    private long startTime;
    /**
     * Stays false unless the server returned resultCode 0 with a non-zero "existing" value, so
     * every failure reports false.
     */
    private boolean existing;
    private String resultMessage;
    private StatRecord statRecord;

    /**
     * 构造方法UserNameExistTask
     */
    public UsernameExistTask(UsernameExistsCallBack callback, String username, Context context,
                    String token) {
        startTime = 0;
        existing = false;
        resultMessage = "";
        statRecord = null;
        this.callback = callback;
        this.username = username;
        this.context = context;
        setToken(token);
        startTime = System.currentTimeMillis();
    }

    /**
     * 请求判断用户名是否已经存在
     */
    private int queryExistence() {
        String encodedUsername;
        try {
            // If the username cannot be URL-encoded, -10801023 is returned and no request is sent.
            encodedUsername = URLEncoder.encode(username, Charsets.UTF8);
        } catch (Exception e) {
            LogUtil.error("UserNameExistTask", (new StringBuilder("URLEncoder.encode("))
                            .append(username).append(")出错: ").toString(), e);
            return -10801023;
        }

        StringBuilder url = new StringBuilder();
        url.append(Endpoints.baseUrl).append("/username/existence.shtm");

        StringBuilder params = new StringBuilder();
        params.append("username=");
        params.append(encodedUsername);
        params.append("&extParamIn=");

        HttpResponse httpResponse = NetworkRequestUtil.request(context,
                        Endpoints.hosts[Endpoints.hostIndex], url.toString(), params.toString(),
                        Charsets.UTF8);

        int errCode;
        // On HTTP failure, the body is kept as the token and the HTTP status code is returned,
        // with its status text as the message.
        if (!httpResponse.isSuccess()) {
            setToken(httpResponse.getBody());
            resultMessage = OpenAPI.getStatusText(httpResponse.getStatusCode());
            errCode = httpResponse.getStatusCode();
        } else {
            String response = httpResponse.getBody();
            JSONObject jsonResponse;

            try {
                jsonResponse = new JSONObject(response);
                errCode = jsonResponse.getInt("resultCode");
                resultMessage = jsonResponse.optString("resultMsg");
                // The flag is read only on success: 1 (or any non-zero value) means the name
                // exists, and 0 means it does not.
                if (errCode == 0) {
                    existing = jsonResponse.getInt("existing") != 0;
                }
            } catch (JSONException e) {
                // A malformed reply, a missing resultCode, or a missing "existing" key on success
                // all end here. resultMsg may already have been stored by then, but the code
                // becomes a network error code.
                LogUtil.error("UserNameExistTask", new StringBuilder(
                                "调用接口判断账号是否存在出错: ").toString(), e);
                setToken(response);
                errCode = NetworkRequestUtil.getNetworkErrorCode(context);
            }
        }
        return errCode;
    }

    /**
     * 后台异步查询用户名是否已经存在
     */
    protected Integer checkAndQuery(String[] param) {
        Integer iReturn;

        // Checks are the same as in the password task: the network switch first, then the network
        // type, which separates airplane mode from no network. Only then is the server queried.
        if (!NetworkSwitcher.prepare()) {
            iReturn = Integer.valueOf(-10801019);
        } else if (StringUtils.isEmpty(MobileNetworkUtil.getNetworkType2(context))) {
            if (MobileNetworkUtil.isAirplaneModeOn(context)) {
                // 飞行模式
                iReturn = Integer.valueOf(-10801309);
            } else {
                // 网络不可用
                iReturn = Integer.valueOf(-10801303);
            }
        } else {
            iReturn = Integer.valueOf(queryExistence());
        }
        return iReturn;
    }

    protected void handleResult(Integer iReturn) {
        super.onPostExecute(iReturn);

        NetworkSwitcher.restore();

        LogUtil.info("UserNameExistTask", "errCode: " + iReturn);

        long duration = System.currentTimeMillis() - startTime;
        // The record is always built and saved, timed from construction, with the token the query
        // left behind. One upload follows.
        statRecord = new StatRecord(context, 92, "0", startTime,
                        iReturn.intValue(), duration, getToken());

        RecordStore.save(context, statRecord);
        RecordStore.upload(context, null);

        // A null callback still gets the record saved. An empty message is filled from the status
        // text for the code before the callback is invoked.
        if (callback != null) {
            if (StringUtils.isEmpty(resultMessage)) {
                resultMessage = OpenAPI.getStatusText(iReturn);
            }
            callback.callBack(iReturn, resultMessage, username, existing, null);
        }
    }

    @Override
    protected Object doInBackground(Object params[]) {
        // Arrays.copyOf builds a String[] copy of the parameters, so any element that is not a
        // String raises ArrayStoreException.
        return checkAndQuery(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }
}
