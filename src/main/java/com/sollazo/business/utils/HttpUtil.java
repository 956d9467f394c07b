/*
 * Sends the app's HTTP requests through OkHttp. Blocking POSTs and GETs are built from a RequestVo
 * and run on the shared httpClient. JSON posts and file downloads run asynchronously on
 * asyncClient and report back through callbacks. Most requests carry the headers from headers(),
 * which sets x-jiyu-uid to the current login uid on each call. Blocking replies pass through
 * handleAuthError or handleTokenError, which search the raw text for error codes, mark the user
 * logged out, open a login or guide screen and return null. Blocking calls report network and HTTP
 * failures by returning null rather than throwing.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.UserService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.GuideLeadActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil
{

	/**
	 * Callbacks for downloadFile; both get the URL that was passed in and run on OkHttp's callback
	 * thread, not the main thread.
	 */
	public static interface DownloadListener
	{
		public void onDownloadSuccess(String url);

		public void onDownloadFailure(String url);
	}

	/**
	 * Built once, when the class loads. Requests send them through headers(), which sets x-jiyu-uid
	 * to the user logged in when the request is made.
	 */
	private static Headers headers;
	/**
	 * Runs the first time the class is used, so AppContext.getInstance() must already return an
	 * instance by then or class initialisation fails.
	 */
	static
	{
		Headers.Builder builder = new Headers.Builder();
		builder.add("Appkey", "");
		builder.add("Udid", "");
		builder.add("Os", "");
		builder.add("Osversion", "");
		builder.add("Appversion", "");
		builder.add("Sourceid", "");
		builder.add("Ver", "");
		builder.add("x-jiyu-uid", AppContext.getInstance().getLoginUid() + "");
		builder.add("x-jiyu-v", "2.18");
		builder.add("x-jiyu", Constants.clientVersion);
		headers = builder.build();
	}

	/**
	 * Copies the base headers and replaces x-jiyu-uid, so a login or logout after class load is
	 * seen by the next request; the shared field itself keeps its first value.
	 */
	private static Headers headers()
	{
		return headers.newBuilder().set("x-jiyu-uid", AppContext.getInstance().getLoginUid() + "").build();
	}

	/**
	 * Used by the blocking calls and, through getHttpClient(), by ImgGetFromHttp. sendMapRequest
	 * and sendText set its timeouts in place, which also changes them for every other caller of
	 * this shared instance.
	 */
	static OkHttpClient httpClient = new OkHttpClient();

	/**
	 * Builds a new client only if the field has been set to null; otherwise it returns the shared
	 * instance with whatever timeouts were last set.
	 */
	public static OkHttpClient getHttpClient()
	{
		if (httpClient == null)
			httpClient = new OkHttpClient();
		return httpClient;
	}

	/**
	 * Same value that handleTokenError and postJsonFactory match as literals.
	 */
	public static String loginErrorCode = "-100024";

	public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	public static Object postMapDefault(final RequestVo requestVo)
	{
		return postMap(requestVo, 0);
	}

	/**
	 * Reads from the directory that saveTextFile writes to, so fileName should be the name that
	 * was given to saveTextFile.
	 */
	public static String readCachedFile(Context mContext, String fileName)
	{

		return FileUtils.read(mContext, Constants.GFile.httpDir + fileName);
	}

	public static String postMap(final RequestVo requestVo, final int retry)
	{

		return sendMapRequest(requestVo, retry);

	}

	public static String postText(final RequestVo requestVo, final String dataText)
	{

		return sendText(requestVo, dataText);

	}

	/**
	 * Matches on the raw text, so the reply must contain exactly "code":1999 or "code":-100024
	 * with no space after the colon. On a match it reports the token error, clears the login flag,
	 * opens LoginActivity and returns null; otherwise the text comes back unchanged. A null result
	 * throws inside the try and also gives null.
	 */
	public static String handleTokenError(String result, final RequestVo requestVo)
	{
		try
		{
			if (result.contains("\"code\":1999") || result.contains("\"code\":-100024"))
			{
				Intent intent;
				LogUtils.i("ZsxActivity", "----有错误发生----");
				LogUtils.i("ResLogic:" + result + ",url:" + requestVo.requestUrl);
				UserService userService = new UserService();
				userService.tokenError("1999", requestVo.requestUrl, result);
				AppContext.getInstance().setLoggedIn(false);
				if (AppContext.getInstance() != null)
				{
					intent = new Intent(AppContext.getInstance(), LoginActivity.class);
					// NEW_TASK is needed because the activity is started from the application
					// context rather than from an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getInstance().startActivity(intent);
				}
				result = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Works like handleTokenError, but matches "code":-1999 as a number or "code":"1005" as a
	 * quoted string, and opens GuideLeadActivity with the server's error.message. Example:
	 * {"error":{"message":"m"},"code":-1999} starts the guide screen with extra message "m" and
	 * returns null.
	 */
	public static String handleAuthError(String url, String result)
	{
		try
		{
			if (result.contains("\"code\":-1999"))
			{// token有问题，要退出去重新登陆
				LogUtils.i("ZsxActivity", "----有错误发生----");
				LogUtils.i("ResLogic:" + result + ",url:" + url);
				UserService userService = new UserService();
				userService.tokenError("-1999", url, result);
				AppContext.getInstance().setLoggedIn(false);
				String message = "";
				try
				{
					JSONObject jo = new JSONObject(result);
					// If there is no error object, optJSONObject returns null and the call throws;
					// the empty catch then leaves message empty.
					message = jo.optJSONObject("error").optString("message");
				}
				catch (Exception e)
				{

				}
				Intent i = new Intent(AppContext.getInstance(), GuideLeadActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Used with NEW_TASK, CLEAR_TASK removes the existing task, so the user can't go
				// back to the screen that made the request.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.putExtra("message", message);
				AppContext.getInstance().startActivity(i);
				result = null;
			}
			else if (result.contains("\"code\":\"1005\""))
			{// token有问题，要退出去重新登陆
				LogUtils.i("ZsxActivity", "----有错误发生----");
				UserService userService = new UserService();
				userService.tokenError("1005", url, result);
				AppContext.getInstance().setLoggedIn(false);
				String message = "";
				try
				{
					JSONObject jo = new JSONObject(result);
					message = jo.optJSONObject("error").optString("message");
				}
				catch (Exception e)
				{

				}
				Intent i = new Intent(AppContext.getInstance(), GuideLeadActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.putExtra("message", message);
				AppContext.getInstance().startActivity(i);
				result = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Client for postJsonString, downloadFile and postJsonAsync. This class never changes its
	 * timeouts, and cancel(tag) reaches only the calls made through this client.
	 */
	private static OkHttpClient asyncClient = new OkHttpClient();

	/**
	 * Blocking call sent without the shared headers. It returns null when response.isSuccessful() is false or
	 * on IOException.
	 */
	public static String postJsonString(String url, JSONObject jsonData)
	{
		RequestBody body = RequestBody.create(jsonMediaType, jsonData.toString());
		Request request = new Request.Builder().url(url).post(body).build();
		String result = null;
		try
		{
			Response response = asyncClient.newCall(request).execute();
			if (response.isSuccessful())
			{
				result = response.body().string();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Tags the call with the MD5 of the URL, so a second download of the same URL cancels the
	 * first, even when it writes to a different file.
	 */
	public static void downloadFile(final String url, final File file, final DownloadListener listener)
	{
		String tag = MD5.encode(url);
		try
		{
			// Any error from cancel is swallowed, so the new request is still sent.
			asyncClient.cancel(tag);// 取消先前相同的请求
		}
		catch (Exception e)
		{
		}
		Request request = new Request.Builder().url(url).headers(headers()).tag(tag).build();
		asyncClient.newCall(request).enqueue(new Callback()
		{

			@Override
			public void onFailure(Request request, IOException e)
			{
				if (listener != null)
				{
					listener.onDownloadFailure(url);
				}
			}

			@Override
			public void onResponse(Response response) throws IOException
			{
				if (response.isSuccessful())
				{
					InputStream in = null;
					FileOutputStream fos = null;
					// Set only after the copy loop reaches the end of the stream.
					// onDownloadSuccess is called in finally after both streams are closed, so the
					// file is fully written when the listener runs.
					boolean success = false;
					try
					{
						in = response.body().byteStream();
						byte[] buffer = new byte[2018];
						long count = 0;
						int n = 0;
						ResponseBody responseBody = response.body();
						responseBody.contentLength();
						fos = new FileOutputStream(file);
						while ((n = in.read(buffer)) != -1)
						{
							count += n;
							fos.write(buffer, 0, n);
						}
						success = true;
					}
					catch (Exception e)
					{
						// deleteOnExit only marks the file for removal when the VM exits, so the
						// partial file stays on disk until then.
						if (file != null)
						{
							file.deleteOnExit();
						}
						if (listener != null)
						{
							listener.onDownloadFailure(url);
						}
					}
					finally
					{
						if (in != null)
						{
							in.close();
						}
						if (fos != null)
						{
							fos.flush();
							fos.close();
						}
						if (success && listener != null)
						{
							listener.onDownloadSuccess(url);
						}
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onDownloadFailure(url);
					}
				}
			}
		});
	}

	/**
	 * The tag is the MD5 of the URL plus the body, so only a pending request with the same URL and
	 * the same body is cancelled. The callback always gets false as its second argument, and null
	 * as its content on failure, on a non-2xx reply or when there is no body.
	 */
	public static void postJsonAsync(String url, JSONObject jsonData,
			final com.sollazo.business.ui.main.BaseActivity.DataCallback<String> callback, boolean... result)
	{
		RequestBody body = RequestBody.create(jsonMediaType, jsonData.toString());
		String tag = MD5.encode(url + jsonData.toString());
		try
		{
			asyncClient.cancel(tag);// 取消先前相同的请求
		}
		catch (Exception e)
		{
		}
		Request request = new Request.Builder().url(url).headers(headers()).post(body).tag(tag).build();
		// With no extra argument (or an empty array) the callback goes to the main handler;
		// postJsonAsync(u, j, cb, false) calls it on OkHttp's worker thread instead.
		final boolean runOnMainThread = result == null || result.length <= 0 ? true : result[0];
		asyncClient.newCall(request).enqueue(new Callback()
		{

			@Override
			public void onFailure(Request request, IOException e)
			{
				if (callback != null)
				{
					if (runOnMainThread)
					{
						AppContext.getInstance().getMainHandler().post(new Runnable()
						{

							@Override
							public void run()
							{
								callback.onResult(null, false);
							}
						});
					}
					else
					{
						callback.onResult(null, false);
					}
				}
			}

			@Override
			public void onResponse(Response response) throws IOException
			{
				if (response.isSuccessful() && response.body() != null)
				{
					// The body is read here on the worker thread, so the Runnable posted to the
					// main thread only hands over the finished string.
					final String content = response.body().string();
					if (callback != null)
					{
						if (runOnMainThread)
						{
							AppContext.getInstance().getMainHandler().post(new Runnable()
							{

								@Override
								public void run()
								{
									callback.onResult(content, false);
								}
							});
						}
						else
						{
							callback.onResult(content, false);
						}
					}
				}
				else
				{
					if (callback != null)
					{
						if (runOnMainThread)
						{
							AppContext.getInstance().getMainHandler().post(new Runnable()
							{

								@Override
								public void run()
								{
									callback.onResult(null, false);
								}
							});
						}
						else
						{
							callback.onResult(null, false);
						}
					}
				}
			}
		});
	}

	public static Object postObjectDefault(final RequestVo requestVo)
	{
		return postWithId(requestVo);
	}

	/**
	 * Serializes requestDataMap with Gson; when the map is null the body is empty. A 2xx body is
	 * read fully and passed through handleAuthError, which may turn it into null. A non-2xx reply
	 * or an I/O error shows a toast and returns null.
	 */
	public static String sendMapRequest(RequestVo requestVo, int retry)
	{
		String result = null;
		long startTime = System.currentTimeMillis();
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		// Both branches set 50000 ms connect and read timeouts, whatever the value of retry.
		if (retry > 0)
		{
			httpClient.setConnectTimeout(50000L, TimeUnit.MILLISECONDS);
			httpClient.setReadTimeout(50000L, TimeUnit.MILLISECONDS);
		}
		else
		{
			httpClient.setConnectTimeout(50000L, TimeUnit.MILLISECONDS);
			httpClient.setReadTimeout(50000L, TimeUnit.MILLISECONDS);
		}

		String stringToPost = "";
		if (requestVo.requestDataMap != null)
		{
			stringToPost = GsonUtils.toJson(requestVo.requestDataMap);
			LogUtils.i("HttpPost", "request:" + requestVo.requestUrl + "    " + stringToPost);
		}
		RequestBody body = RequestBody.create(mediaType, stringToPost);
		Request.Builder builder = new Request.Builder();
		builder.headers(headers());
		builder.url(requestVo.requestUrl);
		builder.post(body);
		Request request = builder.build();
		try
		{
			Response response = httpClient.newCall(request).execute();
			if (response.isSuccessful())
			{
				// Copies the body into memory in 1024-byte reads; an EOFException ends the read
				// and keeps what has been read so far.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ResponseBody body2 = response.body();
				try
				{
					if (body2 != null)
					{
						InputStream is = body2.byteStream();
						byte[] buffer = new byte[1024];
						int len = -1;
						;
						while ((len = is.read(buffer)) != -1)
						{
							baos.write(buffer, 0, len);
						}
					}
				}
				catch (EOFException e)
				{
					baos.flush();
				}
				finally
				{
					baos.flush();
				}
				// Without a charset argument, new String decodes the bytes with the platform
				// default charset.
				String responseText = new String(baos.toByteArray());
				LogUtils.i("HttpPost", "result:" + responseText);

				try
				{
					// The parsed object is thrown away. This only decides whether to show the
					// toast, so text that is not a JSON object, for example "[1,2]", still reaches
					// handleAuthError and is returned.
					new JSONObject(responseText);
				}
				catch (Exception e)
				{
					UIUtils.showToast(AppContext.getInstance().getString(R.string.netd_failed));
				}

				result = handleAuthError(requestVo.requestUrl, responseText);
			}
			else
			{
				// A response code of 400 or more shows netd_failed; anything lower shows net_failed.
				// The result stays null in both cases.
				if (response.code() >= 400)
				{
					UIUtils.showToast(AppContext.getInstance().getString(R.string.netd_failed));
				}
				else
				{
					UIUtils.showToast(AppContext.getInstance().getString(R.string.net_failed));
				}
				LogUtils.i("ZsxActivity", "-------code:" + response.code());
			}
		}
		catch (IOException e)
		{
			LogUtils.i("HttpUtil", e.toString());
			Log.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(), e);
			UIUtils.showToast(AppContext.getInstance().getString(R.string.net_failed));

		}
		catch (Exception e)
		{
			// For the editcard URL, a failure other than IOException returns the string "editcard"
			// instead of null, with no toast and no timeout report; callers must tell this apart
			// from a server reply.
			if (requestVo.requestUrl.equals(URLs.tempBase + "editcard"))
			{
				result = "editcard";
			}
			else
			{

				BusinessUtil.reportTimeout(startTime, requestVo.requestUrl, GsonUtils.toJson(requestVo.requestDataMap));
				LogUtils.i("HttpUtil", e.toString());
				Log.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(), e);
				UIUtils.showToast(AppContext.getInstance().getString(R.string.net_failed));
			}
		}
		return result;
	}

	/**
	 * Posts dataText as text/plain. A 2xx body goes through handleTokenError, so a reply
	 * containing code 1999 or -100024 gives null. Failures are only logged.
	 */
	public static String sendText(RequestVo requestVo, String dataText)
	{
		MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");
		httpClient.setConnectTimeout(50000L, TimeUnit.MILLISECONDS);
		httpClient.setReadTimeout(50000L, TimeUnit.MILLISECONDS);
		RequestBody body = RequestBody.create(textMediaType, dataText);
		Request.Builder builder = new Request.Builder();
		builder.headers(headers());
		builder.url(requestVo.requestUrl);
		builder.post(body);
		Request request = builder.build();
		String result = null;
		try
		{
			Response response = httpClient.newCall(request).execute();
			if (response.isSuccessful())
			{
				result = response.body().string();
				result = handleTokenError(result, requestVo);
			}
			else
			{
				LogUtils.i("ZsxActivity", "-------code:" + response.code());
			}
		}
		catch (IOException e)
		{
			LogUtils.i("HttpUtil", "postString:" + e.getMessage());
		}
		catch (Exception e)
		{
			LogUtils.i("HttpUtil", "postString:" + e.getMessage());
		}
		return result;
	}

	/**
	 * fileName is appended straight onto httpDir, so httpDir must end with a separator for the
	 * file to land inside the directory that is created.
	 */
	public static void saveTextFile(String fileName, String fileText)
	{
		String filePath = Constants.GFile.httpDir + fileName;
		File dir = new File(Constants.GFile.httpDir);
		if (!dir.exists())
			dir.mkdirs();
		FileUtils.writeFile(filePath, fileText, false);
	}

	/**
	 * Puts a new random id into the map from getParaMap() before serializing, so each call sends a
	 * different id. reportTimeout gets the start time taken before the call, once any response
	 * arrives, whatever its status.
	 */
	public static Object postWithId(RequestVo requestVo)
	{
		Object result = null;
		long startTime = System.currentTimeMillis();
		LogUtils.d("send post url = " + requestVo.requestUrl);
		MediaType postMediaType = MediaType.parse("application/json; charset=utf-8");
		String requestText = "";
		if (requestVo.requestStringFactory != null)
		{
			Map map = requestVo.requestStringFactory.getParaMap();
			map.put("id", Identities.randomId());
			LogUtils.i("postTwo request body" + GsonUtils.toJson(map).toString());
			requestText = GsonUtils.toJson(map);
		}
		RequestBody body = RequestBody.create(postMediaType, requestText);
		Request.Builder builder = new Request.Builder();
		builder.headers(headers());
		builder.url(requestVo.requestUrl);
		builder.post(body);
		Request request = builder.build();
		try
		{
			Response response = httpClient.newCall(request).execute();
			BusinessUtil.reportTimeout(startTime, requestVo.requestUrl, GsonUtils.toJson(requestVo.requestStringFactory));
			if (response.isSuccessful())
			{
				String resultText = response.body().string();
				LogUtils.i("postTwo result body" + resultText);
				result = handleTokenError(resultText, requestVo);
			}
			else
			{
				LogUtils.i("ZsxActivity", "-------code:" + response.code());
			}
		}
		catch (IOException e)
		{
			LogUtils.i("HttpUtil", e.toString());
		}
		catch (Exception e)
		{
			LogUtils.i("HttpUtil", e.toString());
		}
		return result;
	}

	public static Object postJsonObjectDefault(final RequestVo requestVo)
	{
		return postJsonFactory(requestVo);
	}

	/**
	 * Serializes requestJsonFactory as the body. Without a jsonParser it returns the raw text,
	 * even after it has found an error code of -100024 and logged the user out. With a jsonParser
	 * it returns the parsed object, or null if parsing throws JSONException.
	 */
	public static Object postJsonFactory(RequestVo requestVo)
	{
		Object result = null;
		System.currentTimeMillis();
		LogUtils.d("HttpUtil", "send post url=" + requestVo.requestUrl);
		MediaType postMediaType = MediaType.parse("application/json; charset=utf-8");
		String requestText = "";
		if (requestVo.requestJsonFactory != null)
		{
			LogUtils.v("post start 请求:" + GsonUtils.toJson(requestVo.requestJsonFactory).toString());
			requestText = GsonUtils.toJson(requestVo.requestJsonFactory);
		}
		RequestBody body = RequestBody.create(postMediaType, requestText);
		Request.Builder builder = new Request.Builder();
		builder.headers(headers());
		builder.url(requestVo.requestUrl);
		builder.post(body);
		Request request = builder.build();
		try
		{
			Response response = httpClient.newCall(request).execute();
			if (response.isSuccessful())
			{
				String resultText = response.body().string();

				LogUtils.v("post end 返回:" + resultText);

				if (requestVo.jsonParser == null)
				{
					// Texts containing neither key skip the Gson parse and are returned as they
					// are.
					if (resultText.contains("\"error\":") || resultText.contains("\"id\":"))
					{
						FirstRequest r = GsonUtils.fromJson(resultText, FirstRequest.class);
						if (r != null && r.error != null && r.error instanceof FirstRequest.ErrorInfo)
						{
							FirstRequest.ErrorInfo errorInfo = GsonUtils.fromJson(GsonUtils.toJson(r.error),
									FirstRequest.ErrorInfo.class);
							if (errorInfo.code != null)
							{
								// Gson reads an untyped JSON number as a Double, so -100024
								// arrives as -100024.0; a code sent as a quoted string is not a
								// Double and is not checked here.
								if (errorInfo.code instanceof Double)
								{
									double code = (Double) errorInfo.code;
									if (code == -100024)
									{
										// The return value is ignored, so resultText, not null, is
										// still returned below.
										handleTokenError(resultText, requestVo);
										AppContext.getInstance().setLoggedIn(false);
									}
								}
							}
						}
					}
					result = resultText;
				}
				else
				{
					try
					{
						result = requestVo.jsonParser.parse(resultText);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						LogUtils.e(BaseActivity.class.getSimpleName(), e.getLocalizedMessage());
					}
				}
			}
			else
			{
				LogUtils.i("ZsxActivity", "-------code:" + response.code());
			}
		}
		catch (IOException e)
		{
			LogUtils.i("HttpUtil", e.toString());
		}
		catch (Exception e)
		{
			LogUtils.i("HttpUtil", e.toString());
		}
		return result;
	}

	public static Object getDefault(final RequestVo requestVo)
	{

		return getRequest(requestVo);
	}

	/**
	 * Blocking GET with the shared headers; the reply gets no token-error check. It returns the
	 * raw body without a jsonParser and the parsed object with one; it returns null on a non-2xx
	 * reply, an I/O error or a JSONException.
	 */
	public static Object getRequest(RequestVo requestVo)
	{
		Object result = null;
		LogUtils.d("HttpUtil", "send get url--" + requestVo.requestUrl);
		Request.Builder builder = new Request.Builder();
		builder.headers(headers());
		builder.url(requestVo.requestUrl);
		builder.get();
		Request request = builder.build();
		try
		{
			Response response = httpClient.newCall(request).execute();
			if (response.isSuccessful())
			{
				String resultString = response.body().string();
				LogUtils.i("JsonGetFromHttp", "GET --> " + resultString);
				if (requestVo.jsonParser == null)
				{
					result = resultString;
				}
				else
				{
					try
					{
						result = requestVo.jsonParser.parse(resultString);
					}
					catch (JSONException e)
					{
						LogUtils.e(BaseActivity.class.getSimpleName(), e.getLocalizedMessage());
					}
				}
			}
			else
			{
				LogUtils.i("ZsxActivity", "-------code:" + response.code());
			}
		}
		catch (IOException e)
		{
			LogUtils.i("HttpUtil", "JsonGetFromHttp:" + e.getMessage());
		}
		catch (Exception e)
		{
			LogUtils.i("HttpUtil", "JsonGetFromHttp:" + e.getMessage());
		}
		return result;
	}

	/**
	 * Takes the MD5 of the URL followed by the request map as JSON, after removing lat, lng,
	 * latlng and client_info's network, ip and ssid. Two requests that differ only in those fields
	 * therefore get the same signature. If the map does not parse as a JSON object, jo stays empty
	 * and the hash covers the URL plus {}; a null vo gives null.
	 */
	public static String computeSignature(RequestVo vo)
	{
		String signature = null;
		if (vo != null)
		{
			String url = vo.requestUrl;
			JSONObject jo = new JSONObject();
			try
			{
				jo = new JSONObject(GsonUtils.toJson(vo.requestDataMap));
				jo.remove("lat");
				jo.remove("lng");
				jo.remove("latlng");
				if (jo.has("client_info"))
				{
					JSONObject client_info = jo.optJSONObject("client_info");
					client_info.remove("network");
					client_info.remove("ip");
					client_info.remove("ssid");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			signature = MD5.encode(url + jo.toString());
		}
		return signature;
	}
}
