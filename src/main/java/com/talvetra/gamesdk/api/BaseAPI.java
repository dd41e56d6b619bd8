/*
 * Base class for the SDK's server API classes. Subclasses call doPost, doPostWithToken or doGet,
 * which send the request through HttpRequester and turn network failures into MDKException codes:
 * 40210 for timeouts and 40211 for TLS failures. The reply body then goes through parseError, so
 * an error code from the server also surfaces as an MDKException. The two-argument doPost and
 * doPostWithToken also pass any failure to clearTokenWithBroadcast, which clears the shared
 * MDKAuthentication state on codes 30001 and 30002. Static helpers download images or files on the
 * caller's thread and convert between server timestamps in seconds and Date.
 */
package com.talvetra.gamesdk.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvetra.gamesdk.exception.MDKException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.security.cert.CertificateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有 API 实现的基类
 * 
 */
public abstract class BaseAPI {

    protected static final String GAMEAPIURL = "https://api.example/game";
    protected static final String HOST = "https://api.example";
	protected static final String ImageHost = "http://img.example";
    
	protected Log4Android log = new Log4Android(this);
	
	/**
	 * 执行 HTTP Post 请求，当服务器返回出错代码时，会抛出异常
	 * @param urlString 请求的 URL
	 * @param params 提交的参数
	 * @return 服务器返回的字符串
	 */
	protected String doPost(String urlString, Map<String, String> params) throws MDKException {
		// Only this overload and the two-argument doPostWithToken hand failures to
		// clearTokenWithBroadcast. Callers of the other overloads keep the stored auth even on a
		// 30001 or 30002 error.
		try {
			return doPost(urlString, params, null, null);
		} catch (MDKException e) {
			log.i("捕获异常===="+e.getErrorCode());
			clearTokenWithBroadcast(e);
			// The exception is rethrown unchanged after the clearing step, so the caller still
			// sees the original error code.
			throw e;
		}
	}
	
	/**
	 * Only error codes 30001 and 30002 clear the stored auth. A "quick" login also has its token
	 * file deleted, and this happens before clearAuth() runs. The broadcast action is the package
	 * name followed by ".com.talvetra.com.TOKEN".
	 */
	private void clearTokenWithBroadcast(MDKException e) {
		if(e.getErrorCode() == 30002 || e.getErrorCode() == 30001){
			
			if(MDKAuthentication.defaultAuthentication().getType().equals("quick")){
				QuickSaveAndGetFromFileUtil.deleteTokenQuickFile();	
			}
			MDKAuthentication.defaultAuthentication().clearAuth();
			log.i(SDKKit.defaultkit().getPackageName() + "com.talvetra.com.TOKEN" + "   action======baseApi");
			Intent it = new Intent(SDKKit.defaultkit().getPackageName() + "." + "com.talvetra.com.TOKEN");
			SDKKit.defaultkit().getContext().sendBroadcast(it);

		} 
	}
	
	/**
	 * 执行 HTTP Post 请求，当服务器返回出错代码时，会抛出异常
	 * @param urlString 请求的 URL
	 * @param params 提交的参数
	 * @param files 提交的文件
	 * @return 服务器返回的字符串
	 */
	protected String doPost(String urlString, Map<String, String> params, FormFile[] files, Map<String, String> headers) throws MDKException {
		byte[] result;
		try{
		    log.i("urlString: " + urlString + " " + params);
		    result = HttpRequester.post(urlString, params, files, headers);
		}catch (InterruptedIOException e) {
			// InterruptedIOException covers socket read and connect timeouts, which are reported
			// as 40210 with the cause attached.
			throw new MDKException(40210, "网络请求超时",e);
		} catch (SSLException e) {
			log.i("SSLException e is instance of "+e.getClass() + ", message = " + e.getMessage());
			// Any TLS failure, including a handshake failure, becomes 40211 and keeps the cause.
			throw new MDKException(40211, "网络认证失败，请确认手机时间正确",e);
		} catch (MDKException e) {
			throw  e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new MDKException(e);
		}
		String ret = new String(result);
		log.i("[urlString] Result : " + ret);
		// A request that succeeds at the network level can still fail here. For example, a body of
		// {"ec":30001,"em":"..."} throws MDKException(30001), which the two-argument doPost then
		// uses to clear the token.
		parseError(ret);
		return ret;
	}
	
	/**
	 * 带token验证的post请求
	 * @throws MDKException
	 */
	protected String doPostWithToken(String urlString, Map<String, String> params) throws MDKException {
		try {
			return doPostWithToken(urlString, params, null);
		} catch (MDKException e) {
			log.i("捕获异常===="+e.getErrorCode());
			clearTokenWithBroadcast(e);
			throw e;
		}
	}
	
	protected String doPostWithToken(String urlString, Map<String, String> params, FormFile... files) throws MDKException{
		checkAuthToken();
		// checkAuthToken runs first, so an unauthorized session fails with 40102 before the appid
		// and token are read and appended to the query string.
		urlString = URLProcessUtil.appendParameter(urlString, "appid", MDKAuthentication.defaultAuthentication().getAppKey());
		urlString = URLProcessUtil.appendParameter(urlString, "token", MDKAuthentication.defaultAuthentication().getAuthToken());
		String result = "";
		if(params != null){
			// The caller's map is modified in place: the ua entry is added and stays in it after
			// the call.
			params.put("ua", SDKKit.defaultkit().getUserAgentStr());
			result = doPost(urlString, params, files);
		}else{
			// When params is null, a fresh map is built so the user agent is still sent.
			Map<String, String> uaMap = new HashMap<String, String>();
			uaMap.put("ua", SDKKit.defaultkit().getUserAgentStr());
			result = doPost(urlString, uaMap, files);
		}
		return result;
	}
	
	
	
	protected String doPost(String urlString, Map<String, String> params, FormFile[] files) throws MDKException {
		return doPost(urlString, params, files, null);
	}
	
	/**
	 * 执行 HTTP Get 请求，当服务器返回出错代码时，会抛出异常
	 * @param urlString 请求的 URL
	 * @param params 提交的参数
	 * @return 服务器返回的字符串
	 */
	protected String doGet(String urlString, Map<String, String> params) throws MDKException {
		return doGet(urlString, params, null);
	}
	
	/**
	 * 执行 HTTP Get 请求，当服务器返回出错代码时，会抛出异常
	 * @param urlString 请求的 URL
	 * @param params 提交的参数
	 * @return 服务器返回的字符串
	 */
	protected String doGet(String urlString, Map<String, String> params, Map<String, String> headers) throws MDKException {
		byte[] result;
		try {
		    result = HttpRequester.get(urlString, params, headers);
		} catch (InterruptedIOException e) {
			throw new MDKException(40210, "网络请求超时");
		} catch (SSLHandshakeException e) {
			throw new MDKException(40211, "网络认证失败，请确认手机时间正确");
		} catch (CertificateException e) {
			throw new MDKException(40211, "网络认证失败，请确认手机时间正确");
		} catch (SSLException e) {
			throw new MDKException(40211, "网络安全验证失败，请稍后重试");
		}catch (Exception e) {
			throw new MDKException(e);
		}
		String ret = new String(result);
		log.i("[urlString] Result : " + ret);
		parseError(ret);
		return ret;
	}
	
	/**
	 * 判断返回结果是否有误，有错则抛出异常
	 */
	protected void parseError(String result) throws MDKException {
		try {
			JSONObject json = new JSONObject(result);
			// optInt yields 0 when ec is absent or not numeric, so only a positive ec counts as an
			// error. A reply without ec passes unchanged.
			if (json.optInt("ec") > 0) {
				int errcode = json.optInt("ec");
				String errmsg = json.optString("em");
				throw new MDKException(errcode, errmsg);
			}
		} catch (JSONException e) {
			// A body that is not a JSON object, such as plain text or a JSON array, fails with
			// 40104.
			throw new MDKException(40104, "服务器数据解析失败", e);
		}
	}
	
	/**
	 * 下载指定连接的图片，在调用此函数的线程中执行
	 * @return 下载的图片
	 */
	protected static Bitmap downloadImage(String urlString) throws MDKException {
        Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			connection = HttpRequester.requestGet(urlString, null, null);
			 connection.setReadTimeout(1000 * 60);
			InputStream is = connection.getInputStream();

			try {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] data = new byte[4096];
				int count;
				// The whole body is buffered in memory, 4096 bytes per read, before it is decoded.
				while ((count = is.read(data)) != -1) {
					outStream.write(data, 0, count);
				}
				is.close();
				byte[] result = outStream.toByteArray();
                // An empty body, or bytes that BitmapFactory cannot decode, leaves bitmap null. A
                // null return is therefore a normal outcome, not an exception.
                if(result != null && result.length > 0) {
                	bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                }
			} catch (Exception e) {
				throw e;
			}
		} catch (InterruptedIOException e) {
			throw new MDKException(40210, "网络请求超时",e);
		} catch (Throwable e) {
			throw new MDKException(e);
		} finally {
			if (connection != null) {
				// The connection is disconnected on every path, whether the download succeeds or
				// fails.
				connection.disconnect();
			}
		}
        
        return bitmap;
	}
	
	/**
	 * 下载指定连接的内容并写入文件，在调用此函数的线程中执行
	 * @param file 保存的目标文件
	 */
	protected static void downloadFile(String urlString, File file) throws MDKException {
		HttpURLConnection connection = null;
		try {
			connection = HttpRequester.requestGet(urlString, null, null);
			 connection.setReadTimeout(1000 * 60);
			InputStream is = connection.getInputStream();
			// FileOutputStream truncates an existing file, so any previous contents of the target
			// are replaced.
			OutputStream os =  new FileOutputStream(file);
			try {
				byte[] data = new byte[4096];
				int count;
				while ((count = is.read(data)) != -1) {
					os.write(data, 0, count);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				// Both streams are closed whether the copy loop finishes or throws. The inner
				// catch only rethrows, so the outer handlers still map the error to an
				// MDKException code.
				os.close();
				is.close();
			}
		} catch (InterruptedIOException e) {
			throw new MDKException(40210, "网络请求超时",e);
		} catch (Throwable e) {
			throw new MDKException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	
	/**
	 * 将服务器返回的时间（Time Stamp 格式）转换为 Java 标准时间
	 * @param timestamp 服务器返回的时间
	 * @return 转换后的时间
	 */
	protected static Date toJavaDate(long timestamp) {
		try {
			if (timestamp > 0) {
				// Server times are in seconds; for example, 1500 becomes a Date at 1 500 000 ms.
				// Zero or a negative value means no time and yields null.
				return new Date(timestamp * 1000);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 将 Java 通用的时间格式转换为服务器使用的时间格式（Time Stamp）
	 * @param date Java 格式的时间
	 * @return 服务器时间
	 */
	protected static long toApiDate(Date date) {
		try {
			if (date != null)
				return date.getTime() / 1000;
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 将服务器返回的 JSON 格式的数组转换为 Java 的字符串数组
	 */
	protected static String[] toJavaArray(JSONArray jsonArray) {
		String[] result = null;
		// This never returns null: a null array yields an empty String array, and each element is
		// read with optString.
		if (jsonArray != null) {
			result = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); ++i)
				result[i] = jsonArray.optString(i);
		} else {
			result = new String[] {};
		}
		return result;
	}
	
	/**
	 * 检查 auth token
	 * @throws MDKException 
	 */
	protected void checkAuthToken() throws MDKException {
		// The decision rests entirely on isAuthorized of the shared MDKAuthentication instance.
		if (!MDKAuthentication.defaultAuthentication().isAuthorized())
			throw new MDKException(40102, "权限验证失败");
	}
}
