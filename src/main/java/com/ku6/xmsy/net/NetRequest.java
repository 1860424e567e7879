/*
 * Sends HTTP requests described by a NetParams object and returns each outcome as a two-element
 * string array. Element 0 is one of the NET_REQUEST_CODE_* values as decimal text, and element 1
 * is the response body or an empty string. doGet handles GET. post(NetParams) chooses between a
 * URL-encoded form post (doPost) and a hand-built multipart upload (doPostForUploadFile),
 * depending on whether the params carry bytes. The static context set by setContext is shared by
 * all calls: doGet reads the login state and stored cookie through it, and saveCookie stores the
 * login cookie through it, so it has to be set before those run.
 */
package com.ku6.xmsy.net;

import android.content.Context;

import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.tools.Ku6Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetRequest {
	/**
	 * Result codes stored as text in element 0 of every returned array; NetServerTask turns them
	 * back into an int with Integer.valueOf.
	 */
	public static final int NET_REQUEST_CODE_OK = 0;

	public static final int NET_REQUEST_CODE_ERROR_OTHER = 1;

	public static final int NET_REQUEST_CODE_ERROR_CONNECTTIMEOUT = 2;

	public static final int NET_REQUEST_CODE_ERROR_REQUESTSCODE = 3;

	public static final int NET_REQUEST_CODE_ERROR_URL = 4;
	
	public static final int NET_REQUEST_CODE_ERROR_PARAM = 5;

	/**
	 * Timeout in milliseconds, used only on the HttpURLConnection paths; the DefaultHttpClient
	 * instances in doGet and doPost are created without timeout settings.
	 */
	private static final int mConnectTimeOut = 10000;

	/**
	 * A single process-wide context, replaced by every setContext call, so the context of the most
	 * recently created NetServerTask is the one used.
	 */
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 以 multipart/form-data 方式提交表单参数
	 */
	private static String[] post(String actionUrl, Map<String, String> params) {
		String[] strResult = new String[2];

		if (actionUrl == null) {
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_URL);
			strResult[1] = "";
			return strResult;
		}
		Ku6Log.d("lhc", "actionUrl = " + actionUrl);
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			String MULTIPART_FORM_DATA = "multipart/form-data";

			URL url = new URL(actionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(mConnectTimeOut);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false); // Post 请求不能使用缓存
			// 设置请求头参数
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + boundary);

			// Each field becomes one text part: the boundary line, a Content-Disposition line
			// naming the field, a blank line, then the value and CRLF.
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(end);
					sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + end + end);
					sb.append(entry.getValue());
					sb.append(end);
				}
			}
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			// String.getBytes here uses the platform default charset for the field text.
			outStream.write(sb.toString().getBytes());

			// The closing delimiter is the boundary wrapped in two hyphens on both sides, which
			// ends the multipart body.
			byte[] end_data = (twoHyphens + boundary + twoHyphens + end).getBytes();
			outStream.write(end_data);
			outStream.flush();
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				StringBuilder requestResultData = new StringBuilder();
				int byteRead = -1;
				while ((byteRead = inputStream.read()) != -1) {
					requestResultData.append((char) byteRead);
				}

				outStream.close();
				conn.disconnect();
				Ku6Log.d("lhc", "requestResultData = " +requestResultData.toString());
				strResult[0] = String.valueOf(NET_REQUEST_CODE_OK);
				strResult[1] = requestResultData.toString();
			} else {
				strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_REQUESTSCODE);
				strResult[1] = "";
			}
		} catch (ConnectTimeoutException e) {
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_CONNECTTIMEOUT);
			strResult[1] = "";
		} catch (Exception e) {
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_CONNECTTIMEOUT);
			strResult[1] = "";
		}
		return strResult;
	}

	/*
	 * doGet 请求
	 */
	public static String[] doGet(NetParams netParams) {
		
		String[] strResult = new String[2];
		String actionUrl = netParams.getActionUrl();
		Map<String, String> paramsMap = netParams.getParam();
		// Builds the query string in map iteration order. For example, {a=1, b=null, c="x y"}
		// gives url?a=1&c=x+y, because null values are skipped, values pass through URLEncoder,
		// and the trailing & is cut off.
		if (paramsMap .size() > 0) {
			actionUrl = actionUrl + "?";
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				if(entry.getValue()!=null){
					actionUrl = actionUrl + entry.getKey() + "=" +  URLEncoder.encode(entry.getValue())+"&";
				}
			}
			
			if (actionUrl.endsWith("&")) {
				actionUrl =  actionUrl.substring(0, actionUrl.lastIndexOf("&"));
			}
		}
		Ku6Log.d("lhc", "doGet  actionID = "+netParams.getActionId()+"    actionUrl = " + actionUrl);
		HttpGet httpRequest = new HttpGet(actionUrl);
		// When logged in, the stored cookie string is attached as the request's cookie header;
		// doPost never attaches it.
		if(SharedPreference.isLogin(mContext)){
			httpRequest.setHeader("cookie", SharedPreference.GetCookies(mContext));
			
			Ku6Log.d("lhc", "cookie header set");
		}
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult[0] = String.valueOf(NET_REQUEST_CODE_OK);
				strResult[1] = EntityUtils.toString(httpResponse.getEntity());
				// Set-Cookie headers are stored only for a successful response to the login action
				// id; that stored string is what later GET requests send.
				if(netParams.getActionId() == NetConfig.UserLogin.ACTIONID ){
					saveCookie(httpResponse);
				}
			} else {
				strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_REQUESTSCODE);
				strResult[1] = "";
			}
		} catch (ConnectTimeoutException e) {
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_CONNECTTIMEOUT);
			strResult[1] = "";
		}catch (Exception e) {
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_OTHER);
			strResult[1] = "";
		} finally {
			// Every call makes its own client, and its connection manager is shut down here on
			// success and failure alike.
			client.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/*
	 * 整合提交的方式
	 */
	public static String[] post(NetParams netParams) {
		String[] strResult = new String[2];
		// A null params object, a null URL or an empty URL yields code 5 with no network call.
		if(netParams == null || netParams.getActionUrl() == null || netParams.getActionUrl().equals("")){
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_PARAM);
			strResult[1] = "";
		}else{
			Ku6Log.d("lhc", "actionUrl = "+netParams.getActionUrl());
			byte[] bytes = netParams.getBytes();
			// Non-empty byte data selects the multipart upload; a null or zero-length array sends
			// the fields URL-encoded instead.
			if (bytes != null && bytes.length > 0) {
				strResult = doPostForUploadFile(netParams);
			} else { // post提交
				strResult = doPost(netParams);
			}
		}
		return strResult;
	}

	/**
	 * 不带文件上传
	 */
	public static String[] doPost(NetParams netParams) {
		String[] strResult = new String[2];
		String actionUrl = netParams.getActionUrl();
		Map<String, String> paramsMap = netParams.getParam();
		Ku6Log.d("lhc", "doPost  actionUrl = "+actionUrl);
		HttpPost httpRequest = new HttpPost(actionUrl);
		httpRequest.addHeader("Accept-Encoding", "gzip");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(netParams.getParam() != null){
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				// UrlEncodedFormEntity URL-encodes the values as UTF-8; a null value is sent as the
				// bare name.
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		DefaultHttpClient client = new DefaultHttpClient();
		// the request accepts gzip, so a gzip answer is unpacked before it is read
		client.addResponseInterceptor(new ResponseContentEncoding());
		try {
			// The entity is built inside the try, so an encoding failure is reported as code 1
			// rather than thrown to the caller.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult[0] = String.valueOf(NET_REQUEST_CODE_OK);
				strResult[1] = EntityUtils.toString(httpResponse.getEntity());
				// Like doGet, only the login action has its response cookies saved.
				if(netParams.getActionId() == NetConfig.UserLogin.ACTIONID ){
					saveCookie(httpResponse);
				}
			} else {
				strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_REQUESTSCODE);
				strResult[1] = "";
			}
		} catch (ConnectTimeoutException e) {
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_CONNECTTIMEOUT);
			strResult[1] = "";
		}catch (Exception e) {
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_OTHER);
			strResult[1] = "";
		} finally {
			client.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/**
	 * 带数据上传：表单参数加上字节数据
	 */
	private static String[] doPostForUploadFile(NetParams netParams) {
		String[] strResult = new String[2];
		String actionUrl = netParams.getActionUrl();
		Map<String, String> paramsMap = netParams.getParam();
		netParams.getFormFiles();
		byte[] bytes = null;
		bytes = netParams.getBytes();
		HttpURLConnection conn = null;
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			String MULTIPART_FORM_DATA = "multipart/form-data";
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(mConnectTimeOut);
			// A read timeout is set as well as the connect timeout, so a stalled answer raises
			// SocketTimeoutException, which is mapped to code 2 below.
			conn.setReadTimeout(mConnectTimeOut);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false); // Post 请求不能使用缓存
			// 设置请求头参数
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + boundary);
			// 传递表单参数
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			// Text fields are written first as ordinary parts, in the same layout as the private
			// post method.
			StringBuilder formsb = new StringBuilder();
			if (paramsMap != null) {
				for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
					formsb.append(twoHyphens);
					formsb.append(boundary);
					formsb.append(end);
					formsb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + end + end);
					formsb.append(entry.getValue());
					formsb.append(end);
				}
			}
			outStream.write(formsb.toString().getBytes());
			// The bytes follow as one more part named d, with filename data and an
			// application/octet-stream type. They are written raw, then CRLF, then the closing
			// boundary.
			StringBuilder split = new StringBuilder();
			split.append(twoHyphens);
			split.append(boundary);
			split.append(end);
			split.append("Content-Disposition: form-data;name=\"d\";filename=\"data\"" + end);
			split.append("Content-Type: application/octet-stream" + end + end);
			outStream.write(split.toString().getBytes());
			outStream.write(bytes);
			outStream.write(end.getBytes());
			byte[] end_data = (twoHyphens + boundary + twoHyphens + end).getBytes();
			outStream.write(end_data);
			outStream.flush();
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// The answer is decoded as UTF-8 one char at a time until the stream ends.
				InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
				StringBuilder requestResultData = new StringBuilder();
				int charRead = -1;
				while ((charRead = reader.read()) != -1) {
					requestResultData.append((char) charRead);
				}
				outStream.close();
				conn.disconnect();
				strResult[0] = String.valueOf(NET_REQUEST_CODE_OK);
				strResult[1] = requestResultData.toString();
			} else {
				strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_REQUESTSCODE);
				strResult[1] = "";
			}
		} catch (SocketTimeoutException e) {
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_CONNECTTIMEOUT);
			strResult[1] = "";
		}catch (Exception e) {
			strResult[0] = String.valueOf(NET_REQUEST_CODE_ERROR_OTHER);
			strResult[1] = "";
		} finally {
			// Runs on every path, including after the success branch has already disconnected.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return strResult;
	}
	/*
	 * 保存登录返回的 cookie
	 */
	private static void saveCookie(HttpResponse response){
		if (response != null) {
			Header[] headers = response.getHeaders("Set-Cookie");
			if (headers != null) {
				// Keeps only the text before the first ';' of each Set-Cookie header and appends
				// ';'. For example, 'a=1; Path=/' and 'b=2; HttpOnly' give 'a=1;b=2;'. With no
				// such header, an empty string is saved.
				String cookies="";
				for (int i = 0; i < headers.length; i++) {
					headers[i].getValue();
					String[] cookievalues = headers[i].getValue().split(";");
					cookies +=cookievalues[0]+";";
				}
				Ku6Log.d("lhc", "cookies saved");
				SharedPreference.SaveCookies(mContext, cookies);
			}
		}
	}
}
