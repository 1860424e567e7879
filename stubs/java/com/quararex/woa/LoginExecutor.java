/* Stand-in for the sign-in SDK's password sign-in step: asks the sign-in service (LoginService). */
package com.quararex.woa;

import android.content.Context;

public class LoginExecutor {
	private Context context;
	private String account;
	private String password;

	public LoginExecutor(Context context, String account, String password) {
		this.context = context;
		this.account = account;
		this.password = password;
	}

	public LoginResult execute() {
		StatusInfo status = LoginService.loginWithAccount(context, account, password);
		LoginResult result = new LoginResult(status.statusCode);
		result.account = account;
		if (status.statusCode == 0)
			result.token = status.message;
		else
			result.message = status.message;
		return result;
	}
}
