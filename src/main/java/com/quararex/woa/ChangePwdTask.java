/*
 * Changes the user's password on a background thread. checkAndChange checks the network and the
 * password's format. If those pass, requestChangePassword posts the encrypted password with the
 * session id and parses the JSON reply. handleResult, on the UI thread, restores the network,
 * saves and uploads the statistics records, picks the message for the callback, and then reports
 * the outcome to OpenAPI.loginFeedBack. The result message, result token and inherited token are
 * shared instance fields that the background step writes and handleResult reads.
 */
package com.quararex.woa;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.CallBack;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 异步修改密码任务 ChangePwdTask
 */
public class ChangePwdTask extends BaseTokenTask {
    private CallBack callback;
    private String sessionId;
    private String newPassword;
    private Context context;
    private String resultToken;
    private String resultMessage;
    private final String successMessage;
    private long startTime = 0;
    private StatRecord finalRecord = null;
    /**
     * Built only when the password passed every check and the request was sent. For early failures
     * it stays null, and only the overall record is saved.
     */
    private StatRecord preRecord = null;

    public ChangePwdTask(CallBack callback, String sessionId, String newPassword, Context context,
                    String token) {
        resultMessage = "";
        resultToken = null;
        successMessage = "恭喜您，密码修改成功，请牢记！";
        startTime = 0;
        finalRecord = null;
        preRecord = null;
        this.callback = callback;
        this.sessionId = sessionId;
        this.newPassword = newPassword;
        this.context = context;
        setToken(token);
        this.startTime = System.currentTimeMillis();
    }

    /**
     * 异步请求修改用户密码
     */
    private int requestChangePassword() {
        int errCode;
        String response = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append(Endpoints.baseUrl).append("/password/changePassword.shtm");

            // Produces a form body such as "pubKeyVersion=…&password=…&sessionId=…&extParamIn=",
            // with extParamIn always empty. Only the password is encrypted.
            StringBuilder parameters = new StringBuilder();
            parameters.append("pubKeyVersion=");
            parameters.append(PasswordEncryptor.getPubKeyVersion());
            parameters.append("&password=");
            parameters.append(PasswordEncryptor.encrypt(newPassword));
            parameters.append("&sessionId=");
            parameters.append(sessionId);
            parameters.append("&extParamIn=");

            HttpResponse httpResponse = NetworkRequestUtil.request(context,
                            Endpoints.hosts[Endpoints.hostIndex], url.toString(),
                            parameters.toString(), Charsets.UTF8);

            // On HTTP success, the server's resultCode becomes the return value. A missing
            // resultCode makes getInt throw, which is handled by the catch below as a network
            // error.
            if (httpResponse.isSuccess()) {
                response = httpResponse.getBody();
                JSONObject jsonResponse = new JSONObject(response);
                errCode = jsonResponse.getInt("resultCode");
                resultMessage = jsonResponse.optString("resultMsg");
                resultToken = jsonResponse.optString("token");
            } else {
                // On HTTP failure, the response body is kept as the token and the HTTP status code
                // is returned, with its status text as the message.
                setToken(httpResponse.getBody());
                resultMessage = OpenAPI.getStatusText(httpResponse.getStatusCode());
                errCode = httpResponse.getStatusCode();
            }
        } catch (Exception e) {
            LogUtil.error((new StringBuilder("ChangePwdTask")).toString(), "调用接口进行修改密码出错: ", e);
            setToken(response);
            // Any exception maps to a network error code. The token is set to the body read so
            // far, which is null if the failure happened before the body was read.
            errCode = NetworkRequestUtil.getNetworkErrorCode(context);
        }
        return errCode;
    }

    /**
     * 在后台异步验证密码格式和修改密码
     */
    protected Integer checkAndChange(String params[]) {

        Integer iReturn;

        // Checks run in a fixed order and the first failure decides the code: network switch, then
        // network type (airplane mode or no network), then password length, then characters.
        if (!NetworkSwitcher.prepare()) {
            iReturn = Integer.valueOf(-10801019);
        }

        else if (StringUtils.isEmpty(MobileNetworkUtil.getNetworkType2(context))) {
            if (MobileNetworkUtil.isAirplaneModeOn(context)) {
                // 飞行模式
                iReturn = Integer.valueOf(-10801309);
            } else {
                // 网络不可用
                iReturn = Integer.valueOf(-10801303);
            }
        } else if (newPassword == null || newPassword.length() < 6) {
            // A null password or one shorter than 6 characters is rejected. For example, "abc12"
            // (5 characters) yields -10801201.
            iReturn = Integer.valueOf(-10801201);
        } else {

            // More than 30 characters yields -10801202. The character check below uses matches, so
            // every character must be a letter or digit. For example, "abc_123" yields -10801203.
            if (newPassword.length() > 30) {
                iReturn = Integer.valueOf(-10801202);
            } else if (!newPassword.matches("[A-Za-z0-9]*")) {
                iReturn = Integer.valueOf(-10801203);
            } else {
                LoginSession session = LoginSession.create().start();

                // 请求服务端修改密码
                int iRetCode = requestChangePassword();

                session.finish();

                iReturn = Integer.valueOf(iRetCode);

                // This record covers only the server round trip. It is timed by the session that
                // wraps requestChangePassword and carries the token that call left behind.
                preRecord = new StatRecord(context, 73, "120", session.getStartTime(), iRetCode,
                                session.getDuration(), getToken());

            }
        }
        return iReturn;
    }

    /**
     * 在前台更新结果和状态
     */
    protected void handleResult(Integer iReturn) {
        super.onPostExecute(iReturn);

        NetworkSwitcher.restore();

        LogUtil.info((new StringBuilder("ChangePwdTask")).toString(), "errCode: " + iReturn);

        // 上报统计
        long duration = System.currentTimeMillis() - startTime;
        // Covers the whole task, from construction to now, and is always created. It is saved
        // before the request record, and a single upload follows.
        finalRecord = new StatRecord(context, 73, "0", startTime, iReturn.intValue(),
                        duration);

        if (finalRecord != null) {
            RecordStore.save(context, finalRecord);
        }
        if (preRecord != null) {
            RecordStore.save(context, preRecord);
        }
        RecordStore.upload(context, null);

        // Success always shows the fixed congratulation text. A failure shows the status text when
        // there is one, and otherwise keeps the server's resultMsg or the initial "".
        if (iReturn == 0) {
            resultMessage = successMessage;
        } else {
            String msg = OpenAPI.getStatusText(iReturn);
            if (StringUtils.hasText(msg)) {
                resultMessage = msg;
            }
        }
        callback.callBack(iReturn.intValue(), resultMessage);

        // resultToken is null unless an HTTP success was parsed. optString gives "" when the token
        // is missing.
        OpenAPI.loginFeedBack(context, iReturn.intValue() == 0, iReturn, resultToken);
    }

    @Override
    protected Object doInBackground(Object params[]) {
        // Arrays.copyOf builds a String[] copy of the parameters, so any element that is not a
        // String raises ArrayStoreException.
        return checkAndChange(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }
}
