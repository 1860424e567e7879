/*
 * Sends a POST to the given URL on a worker thread and, for an OK response, parses the JSON "data"
 * object into a VersionEntity. A non-null result goes to CallBack on the UI thread. A non-200
 * status or any caught network, parse or JSON exception leaves the result null, and the callback
 * is then skipped. The JsonTag constants are the keys parseData looks up.
 */
package com.ku6.xmsy.upgrade;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeTask extends AsyncTask<Void, Integer, Object> {
	private String requestUrl;
	private CallBack callback;

	public UpgradeTask(String url, CallBack callback) {
		requestUrl = url;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// The request carries no body, so anything sent must be in the URL.
		HttpPost httpRequest = new HttpPost(requestUrl);
		VersionEntity versionEntity = null;
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// Any other status falls through with versionEntity still null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				versionEntity = parseData(result);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return versionEntity;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			// The cast holds because doInBackground returns only a VersionEntity or null.
			callback.callback((VersionEntity) result);
		}
		super.onPostExecute(result);
	}

	public class JsonTag {
		public final class VersionTag {
			public static final String RESULT = "result";
			public static final String DATA = "data";
			public static final String DOWNLOADURL = "downloadUrl";

			public static final String VERSIONNAME = "versionName";
			public static final String UPGRADELEVEL = "upgradeLevel";
			public static final String VERSIONBUILD = "build";
			public static final String LOG = "log";

		}
	}

	/**
	 * Returns null for a null or empty string. Any other parsable JSON gives a non-null entity
	 * even without "data", whose fields then stay at their defaults, with upgradeLevel 0, the
	 * NORMAL level. Each field is set only when its key is present and not JSON null.
	 */
	public VersionEntity parseData(String strResult) throws JSONException {
		VersionEntity versionEntity = null;
		if(strResult==null || strResult.equals("")){
			return null;
		}
		JSONObject jsonObject = new JSONObject(strResult);
		versionEntity = new VersionEntity();
		if (jsonObject.has(JsonTag.VersionTag.DATA)
				&& !jsonObject.isNull(JsonTag.VersionTag.DATA)) {
			JSONObject dataJSONObject = jsonObject.getJSONObject(JsonTag.VersionTag.DATA);

			if (dataJSONObject != null) {
				if (dataJSONObject.has(JsonTag.VersionTag.DOWNLOADURL)
						&& !dataJSONObject.isNull(JsonTag.VersionTag.DOWNLOADURL)) {
					versionEntity.setDownloadurl(dataJSONObject.getString(JsonTag.VersionTag.DOWNLOADURL));
				}
				if (dataJSONObject.has(JsonTag.VersionTag.VERSIONNAME)
						&& !dataJSONObject.isNull(JsonTag.VersionTag.VERSIONNAME)) {
					versionEntity.setVersionName((dataJSONObject.getString(JsonTag.VersionTag.VERSIONNAME)));
				}

				if (dataJSONObject.has(JsonTag.VersionTag.UPGRADELEVEL)
						&& !dataJSONObject.isNull(JsonTag.VersionTag.UPGRADELEVEL)) {
					// getString turns a JSON number 2 into "2", so both a number and a numeric
					// string parse to 2. A non-numeric value throws NumberFormatException.
					versionEntity.setUpgradeLevel((Integer.parseInt(dataJSONObject.getString(JsonTag.VersionTag.UPGRADELEVEL))));
				}

				if (dataJSONObject.has(JsonTag.VersionTag.VERSIONBUILD)
						&& !dataJSONObject.isNull(JsonTag.VersionTag.VERSIONBUILD)) {
					versionEntity.setVersionBulid((dataJSONObject.getString(JsonTag.VersionTag.VERSIONBUILD)));
				}

				if (dataJSONObject.has(JsonTag.VersionTag.LOG)
						&& !dataJSONObject.isNull(JsonTag.VersionTag.LOG)) {
					versionEntity.setLog(dataJSONObject.getString(JsonTag.VersionTag.LOG));
				}
			}
		}
		return versionEntity;
	}

	/**
	 * Receives only a non-null entity.
	 */
	public interface CallBack {
		public void callback(VersionEntity versionEntity);
	}
}
