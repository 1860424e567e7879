/*
 * Runs a saved-account login on a background thread and delivers the result on the UI thread.
 * onPreExecute optionally shows a progress dialog. doInBackground prepares the network switch and
 * calls autoLogin, which logs in with the account held in AccountStore and builds a timing record.
 * onPostExecute then resets the dialog state, restores the network, reports to the callback, and
 * saves and uploads the statistics records through RecordStore. Both the login message and the
 * records are instance fields, written on the background thread and read afterwards on the UI
 * thread.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.AutoLoginCallBack;

import java.util.Date;

/**
 * 
 * 在后台执行自动登录
 * 
 */
public class AutoLoginTask extends AsyncTask {
    private AutoLoginCallBack callback;
    private boolean showDialog;

    private Context context;
    private String loginMessage;
    private String account;
    private StatRecord finalRecord = null;
    /**
     * Set only when autoLogin actually attempted a login, which needs both network access and a
     * saved account. Otherwise it stays null and handleResult skips it.
     */
    private StatRecord autoRecord = null;

    public AutoLoginTask(Context context, boolean showDialog, AutoLoginCallBack callback, String account) {
        finalRecord = null;
        autoRecord = null;
        this.context = context;
        this.showDialog = showDialog;
        this.callback = callback;
        this.account = account;
    }

	/**
	 * 自动登录
	 */
	private int autoLogin() {

		// Returned unchanged when there is no network or no saved account, so those two cases
		// share one code.
		int errCode = -10801005;
		if (SdkState.hasNetwork(context)) {
			Account savedAccount = AccountStore.getAccount(context);
			if (savedAccount != null) {

				LoginSession session = LoginSession.create().start();

				StatusInfo status = LoginService.loginWithAccount(context, savedAccount.getUserId(),
						savedAccount.getPassword());

				session.finish();

				// loginMessage is filled only on status 0. After a failed login it stays null, and
				// the callback receives null for it.
				if (status.statusCode == 0)
					loginMessage = status.message;

				// The record's result is -1 when no login message came back and 0 when one did. It
				// does not use the status code itself.
				autoRecord = new StatRecord(context, SdkState.companyId, "120", session.getStartTime(),
						StringUtils.isBlank(loginMessage) ? -1 : 0, session.getDuration(), 1,
						StringUtils.emptyIfNull(loginMessage));

				errCode = status.statusCode;
			}
		}
		return errCode;
	}

    /**
     * 记录本次登录使用过自动登录
     */
    private void markRecord(StatRecord record) {
        // Applies only for company 15 and appends "02" to the record type. For example, the
        // auto-login record's type "120" becomes "12002".
        if (record != null && SdkState.companyId == 15) {
            String eventId = record.getType();
            record.setType((new StringBuilder(String.valueOf(eventId))).append("02").toString());
        }
    }

    /**
     * 在后台执行自动登录
     */
    protected Integer checkAndLogin(String params[]) {
        Integer iReturn;

        LogUtil.debug("E", "backg");

        // If the network switch cannot be prepared, the task returns -10801019 without attempting
        // a login.
        if (!NetworkSwitcher.prepare()) {
            iReturn = Integer.valueOf(-10801019);
        } else {
            // 开始自动登录
            iReturn = Integer.valueOf(autoLogin());
        }

        return iReturn;
    }

    /**
     * 在前台更新结果和状态
     */
    protected void handleResult(Integer iReturn) {
        super.onPostExecute(iReturn);
        // This resets state only when onPreExecute showed the progress dialog, so the two steps
        // stay paired through the showDialog flag.
        if (showDialog) {
            SdkState.reset();
        }

        NetworkSwitcher.restore();

        // Only a successful result (0) passes the login message to the callback. Every other code
        // passes null.
        if (iReturn.intValue() == 0) {
            callback.callBack(iReturn.intValue(), OpenAPI.getStatusText(iReturn), loginMessage);
        } else {
            callback.callBack(iReturn.intValue(), OpenAPI.getStatusText(iReturn), null);
        }

        // The overall record is built only for companies other than 15. It measures time from
        // SdkState.startTime, not from when this task started.
        if (SdkState.companyId != 15) {
            long currentTime = (new Date()).getTime();
            long duration = currentTime - SdkState.startTime.getTime();
            finalRecord = new StatRecord(context, SdkState.companyId, "0",
                            SdkState.startTime.getTime(), iReturn.intValue(), duration, 0,
                            StringUtils.emptyIfNull(loginMessage));

        }
        // Both records are saved before the single upload call, so one upload carries the overall
        // record and the marked auto-login record together.
        if (finalRecord != null)
            RecordStore.save(context, finalRecord);
        if (autoRecord != null) {
            markRecord(autoRecord);
            RecordStore.save(context, autoRecord);
        }
        RecordStore.upload(context, null);
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return checkAndLogin((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog)
            SdkState.showProgress(context, "检查通讯网络情况");
        LogUtil.debug("E", "pre");
    }
}
