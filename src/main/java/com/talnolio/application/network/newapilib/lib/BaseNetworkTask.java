/*
 * Runs one authenticated multipart POST per task on an AsyncTask and turns the JSON reply into a
 * success or error callback. A subclass supplies the URL and parameters; onPreExecute builds the
 * request on the main thread, doInBackground executes it and parses the reply, and onPostExecute
 * deletes temporary files, closes the dialog and calls onAPISuccess or onAPIError. State passes
 * between these steps through fields such as request, jsonObjectAPISuccess and fileCleanupList, so
 * they rely on AsyncTask's order. Image files among the parameters are shrunk before upload.
 */
package com.talnolio.application.network.newapilib.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.talnolio.application.R;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNetworkTask extends AsyncTask<Void, Void, String> {

	private String TAG = "BaseAsyncTask";
	private boolean LOGGING = true;

	private final String SUCCESS_KEY_LABEL = "success";
	private final String ERROR_KEY_LABEL = "error";
	private final String ERROR_DESCRIPTION_INDICATOR = "message";
	private final String JSON_RESPONSE_KEY = "response";
    /**
     * Sent as the User-Agent header of every request.
     */
    private final static String APP_API_IDENTIFIER = "Kwindoo/(Android)";
	protected Context ctx;
	private NetworkResponseListener networkResponseListener;
	ProgressDialog progressDialog;

	String errorMessage;
	JSONObject jsonObject;
	/**
	 * The response object of a successful reply; stays null until doInBackground sees success
	 * true.
	 */
	JSONObject jsonObjectAPISuccess;

	OkHttpClient client;
	Request request;
	Response response;
	MultipartBuilder multipartBuilder;
	Request.Builder requestBuilder;
	RequestBody requestBody;

	MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

	/** In seconds */
	static int TIMEOUT_SECONDS = 30;

	boolean showLoading = false;
	String url;
	Map<String, Object> params;
	/**
	 * Limit passed to BitmapResizer for file parameters; it bounds the shorter side of the image.
	 */
	int maxImageDimension = 500;
	/**
	 * Files deleted in onPostExecute; recreated in onPreExecute so each run starts empty.
	 */
	List<File> fileCleanupList = new ArrayList<>();

	public BaseNetworkTask(Context ctx, NetworkResponseListener networkResponseListener) {
        if(APP_API_IDENTIFIER == null){
            throw new RuntimeException("Api header identifier is null.\n" +
                    "It should be the following:\n" +
                    "<app_name>/<api_version_number>(Android)\n" +
                    "Please call <initApiVersionHeader(String)> at app start.");
        }
        this.ctx = ctx;
		this.networkResponseListener = networkResponseListener;

		client = new OkHttpClient();
		client.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		client.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

		multipartBuilder = new MultipartBuilder();
		multipartBuilder.type(MultipartBuilder.FORM);
		requestBuilder = new Request.Builder();

	}

    /**
     * Does nothing; the User-Agent identifier is a constant.
     */
    public static void initApiVersionHeader(String appName){
    }

	private void log(Object o) {
		if (LOGGING) {
			Log.v(TAG, o.toString());
		}
	}

	private void logWarning(Object o) {
		if (LOGGING) {
			Log.w(TAG, o.toString());
		}
	}

	public void setLogging(boolean logging) {
		this.LOGGING = logging;
	}

	private void logLongResponse(String response) {
		int maxLogSize = 1024;
		int length = response.length();
		// Splits the text into 1024-character chunks; e.g. 2500 characters log as 0 to 1024 and
		// 1024 to 2048 with a "response: " prefix, then 2048 to 2500 without it. Empty text logs
		// nothing.
		for (int i = 0; i < length; i += maxLogSize) {
			if (i + maxLogSize < length)
				log("response: " + response.substring(i, i + maxLogSize));
			else log("" + response.substring(i, length));
		}
	}

	protected abstract String getCalledUrl();

	protected abstract Map<String, Object> getDefinedParameters();

	protected abstract void onAPISuccess(JSONObject jsonObject) throws JSONException;

	protected abstract void onAPIError(String errorMessage);

	/**
	 * Returns null after removeNetworkListener, so callbacks check for null before casting.
	 */
	protected NetworkResponseListener getNetworkResponseListener() {
		return this.networkResponseListener;
	}

	/**
	 * Detaches the listener so that no callbacks reach it.
	 */
	public void removeNetworkListener() {
		networkResponseListener = null;
	}

	public void setLoadingDialog(boolean show) {
		this.showLoading = show;
	}

	protected String initAndGetLoadingTitle() {
		return ctx.getResources().getString(R.string.loading);
	}

	protected String initAndGetLoadingDescription() {
		return ctx.getResources().getString(R.string.loading_desc);
	}

	/**
	 * Static and read only in the constructor, so it changes the timeouts of tasks built
	 * afterwards, not of ones already constructed.
	 */
	public static void setTimeoutSeconds(int timeoutSecondsParam) {
		TIMEOUT_SECONDS = timeoutSecondsParam;
	}

	public void setMaxImageDimension(int maxImageDimension) {
		if(maxImageDimension <= 0) throw new RuntimeException("maxImageDimension cannot be "+maxImageDimension+".");
		this.maxImageDimension = maxImageDimension;
	}

	@Override
	protected void onPreExecute() {
		fileCleanupList = new ArrayList<>();
		if (showLoading) {
			// Indeterminate dialog, dismissed in onPostExecute before the callbacks run.
			progressDialog = ProgressDialog.show(ctx, initAndGetLoadingTitle(), initAndGetLoadingDescription(), true);
		}
		url = getCalledUrl();

		params = getDefinedParameters();

		// A subclass returning null or an empty map still gets a valid form: the placeholder pair
		// keeps the multipart body from having no parts.
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		if (params.size() == 0) {
			params.put("prevent_crash_param", "prevent_crash");
		}
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Null values are dropped from the form; other non-File values are sent via
			// toString(), so numbers and booleans arrive as text.
			if (entry.getValue() != null) {
				if (entry.getValue() instanceof File) {
					File fileParam = (File) entry.getValue();
                    try {
						// The caller's original file goes on the cleanup list before the resize,
						// so it is deleted after the request even when the resize fails.
						fileCleanupList.add(fileParam);
						// A shrunken JPEG copy in the cache directory is sent instead of the
						// original, and is deleted after the request too. If the file cannot be
						// decoded, the resize throws, the part is left out, and the request is still
						// sent.
						fileParam = FileReaderUtil.bitmapToTempFile(ctx, BitmapResizer.shrink(BitmapFactory.decodeFile(fileParam.getPath()), maxImageDimension));
						fileCleanupList.add(fileParam);

                        // The part name is the parameter key and the filename is always image.jpg,
                        // matching the JPEG format the temp copy was written in.
                        multipartBuilder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\"; filename=\"image.jpg\""),
                                RequestBody.create(MEDIA_TYPE_JPEG, fileParam));

					} catch (Exception e) {
                        logWarning(e.getMessage());
                        e.printStackTrace();
					}
				} else {
					multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue().toString());
				}
			}
		}
		requestBody = multipartBuilder.build();

		// Each request carries the fixed identifier as User-Agent and, when a logged-in token is
		// cached, a Bearer Authorization header; without a token the request is still sent.
		requestBuilder.header("User-Agent", APP_API_IDENTIFIER);

		requestBuilder.url(url);
		requestBuilder.post(requestBody);

		String token = TokenCache.getLoggedInToken(ctx);

		if (token != null) {
			requestBuilder.header("Authorization", "Bearer " + token);
		} else {
			logWarning("token-message: " + getClass().getSimpleName() + "'s token is @null");
		}

		request = requestBuilder.build();

	}

	@Override
	protected String doInBackground(Void... params) {

		String error = null;
		try {

			log("request url: " + url);
			log("request params: " + LoggingUtils.getHumanReadableParameters(this.params, false));

			// Runs synchronously on the background thread; connect and read use the timeouts set
			// in the constructor.
			response = client.newCall(request).execute();

			if (response.isSuccessful()) {
				String responseString = response.body().string();
				logLongResponse(responseString);
				jsonObject = new JSONObject(responseString);
				// Expected reply: {"success":true,"response":{...}} or
				// {"success":false,"error":{"message":"..."}}; a missing key or wrong type throws
				// JSONException and is reported as a parse error.
				if (jsonObject.getBoolean(SUCCESS_KEY_LABEL)) {
					log("API: success");
					jsonObjectAPISuccess = jsonObject.getJSONObject(JSON_RESPONSE_KEY);
				} else {
					error = jsonObject.getJSONObject(ERROR_KEY_LABEL).getString(ERROR_DESCRIPTION_INDICATOR);
					log("API: failed");
					log("API: " + error);
				}
			} else {
				log("response: " + response.body().string());
				log("Server: response code: " + response.code());
				log("Server: HTTP response code not [200-300)");
				// For example a 404 yields "Server errorMessage : Response: 404".
				error = "Server errorMessage : Response: " + response.code();
			}

		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
			error = ctx.getString(R.string.api_error_parse_error);
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			log("Timeout Exception: " + ste.getMessage());
			error = ctx.getString(R.string.api_error_timeout);
		} catch (UnknownHostException unknownHostException) {
			unknownHostException.printStackTrace();
			log("unknownHostException: " + unknownHostException.getMessage());
			error = ctx.getString(R.string.exception_unknown_host_check_net);
		} catch (Exception ex) {
			ex.printStackTrace();
			log("Exception: " + ex.getMessage());
			// An exception without a message still counts as an error.
			error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
		}

		// Null here means success with jsonObjectAPISuccess set; onPostExecute chooses the
		// callback from this return value.
		errorMessage = error;

		return error;
	}

	@Override
	protected void onPostExecute(String error) {
		// Runs before the dialog is dismissed and before any callback, so the files are gone by
		// the time the subclass sees the result.
		for (File f : fileCleanupList) {
			log("Deleting sent param file: "+f.getName());
			f.delete();
		}
		if (progressDialog != null) progressDialog.dismiss();
		if (error == null) {
			try {
				// A JSONException thrown by the subclass while reading the response is turned into
				// the parse-error message, so the subclass's error path runs instead.
				onAPISuccess(jsonObjectAPISuccess);
			} catch (JSONException e) {
				e.printStackTrace();
				onAPIError(ctx.getString(R.string.api_error_parse_error));
			}
		} else {
			onAPIError(error);
		}
	}

	private static String bodyToString(final Request request) {

		try {
			final Request copy = request.newBuilder().build();
			final Buffer buffer = new Buffer();
			copy.body().writeTo(buffer);
			return buffer.readUtf8();
		} catch (final IOException e) {
			return "did not work";
		}
	}

}
