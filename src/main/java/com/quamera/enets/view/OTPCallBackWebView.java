/*
 * Runs a card or direct-debit bank step inside a WebView and hands the outcome back to the calling
 * activity. onCreate reads the static 3DS flag and the intent extras into fields, inflates the
 * layout, then configures the WebView and POSTs either the encoded PaReq/TermUrl/MD/acsUrl body or
 * the txnRand/paymentMode/clientInfo form. A WebViewClient shows a progress dialog and arms a
 * 75-second timer on every page start, clears both when a page finishes or fails, and turns load,
 * SSL and timeout failures into response codes through ActivityResultManager. The page ends the
 * flow by calling the JavaScript bridge registered as "Android", which stores HMAC, key and
 * transaction data in PaymentResponseDataModel and returns it as the success result. The back key,
 * the toolbar home button and back on the dialog all report a cancel code instead of finishing
 * quietly.
 */
package com.quamera.enets.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quamera.enets.R;
import com.quamera.enets.constants.Constants;
import com.quamera.enets.logger.CommonLogger;
import com.quamera.enets.model.PaymentResponseDataModel;
import com.quamera.enets.utils.ActivityResultManager;
import com.quamera.enets.utils.CommonUtils;
import com.quamera.enets.utils.DialogUtil;
import com.quamera.enets.utils.result.ErrorCodeHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.spongycastle.util.encoders.Base64;

/**
 * Every exit, success or failure, goes through ActivityResultManager with context cast to
 * AppCompatActivity, so context has to be set by handleIntent before any error path can run.
 */
public final class OTPCallBackWebView extends ENETSBasicActivity {
	final String TAG = OTPCallBackWebView.class.getSimpleName();
	WebView webView;
	/**
	 * Copied from Constants.is3DS in handleIntent, it picks the 3DS branch (first code argument
	 * "2300") or the direct-debit branch ("2200") everywhere below.
	 */
	boolean is3DS = false;
	/**
	 * Set to this activity in handleIntent and also handed to the JavaScript bridge, which casts
	 * it back to AppCompatActivity.
	 */
	Context context;
	private ProgressDialog progressDialog;
	private String acsUrl = "";
	private String parReq = "";
	private String termUrl = "";
	private String md = "";
	private String txnRand = "";
	private String choice = "";
	private String bankListData = "";
	/**
	 * Built once in setupWebView on the 3DS path and kept so shouldOverrideUrlLoading can re-post
	 * the same bytes when navigation reaches the ACS URL.
	 */
	byte[] postData = null;
	private String pendingText = "";
	/**
	 * Hold the most recently scheduled timeout; cancelTimeout removes that runnable from this
	 * main-looper handler.
	 */
	Handler timeoutHandler = null;
	Runnable timeoutRunnable = null;

	/**
	 * Wipes WebView cookies before the direct-debit post. On API 22 and up it calls the
	 * asynchronous removeAllCookies with no callback and then flushes to storage; older devices
	 * wrap the deprecated synchronous removals in CookieSyncManager, and sync() writes the result
	 * out.
	 */
	public void clearCookies(Context context) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			CommonLogger.logInfo(TAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookies(null);
			cookieManager.flush();
		} else {
			CommonLogger.logInfo(TAG, "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	public String getAcsUrl() {
		return acsUrl;
	}

	public String getChoice() {
		return choice;
	}

	public String getMd() {
		return md;
	}

	public String getParReq() {
		return parReq;
	}

	public String getTermUrl() {
		return termUrl;
	}

	public String getTxnRand() {
		return txnRand;
	}

	/**
	 * Binds webView, which setupWebView dereferences, so this must run before it. The catch reads
	 * is3DS and context, which handleIntent has already set.
	 */
	@Override
	public void initComponents() {
		try {
			setContentView(R.layout.activity_otpcall_back_web_view);
			webView = findViewById(R.id.otp_callback);
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);


			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
			}
		} catch (Exception exception) {
			CommonLogger.logError(TAG, exception.getMessage());
			if (is3DS) {
				ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "68001", "1"), (AppCompatActivity) context);
			} else {
				ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "68001", "1"), (AppCompatActivity) context);
			}
		}
	}

	/**
	 * Back never simply finishes the activity; it reports the cancel code so the caller still
	 * receives a result.
	 */
	@Override
	public void onBackPressed() {
		showCancelMessage();
	}

	/**
	 * The order matters: handleIntent sets context, is3DS and the request fields, initComponents
	 * binds webView, and setupWebView reads all of them to build and send the first POST.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		handleIntent(data);
		initComponents();
		setupWebView();
	}

	/**
	 * Stops a pending timeout from firing into a finished activity and closes the progress dialog
	 * before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		cancelTimeout();
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Returning true for the back key skips the default handling, which would finish the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			showCancelMessage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The toolbar up arrow is treated like back, with the same cancel codes as showCancelMessage
	 * but passing this directly.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			if (is3DS) {
				ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69006", "1"), this);
			} else {
				ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "69006", "1"), this);
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Cancelling here means a page still loading while the activity is hidden does not raise the
	 * timeout error.
	 */
	@Override
	protected void onStop() {
		cancelTimeout();
		super.onStop();
	}

	public void setAcsUrl(String acsUrl) {
		this.acsUrl = acsUrl;
	}

	public void setChoice(String choice) {
		this.choice = choice;
	}

	public void setMd(String md) {
		this.md = md;
	}

	public void setParReq(String parReq) {
		this.parReq = parReq;
	}

	public void setTermUrl(String termUrl) {
		this.termUrl = termUrl;
	}

	public void setTxnRand(String txnRand) {
		this.txnRand = txnRand;

	}

	/**
	 * Also cancels the timeout, so every path that closes the dialog (page finished, load error,
	 * SSL error, back on the dialog) stops the 75-second timer. runOnUiThread runs the dismissal
	 * at once when already on the UI thread and posts it otherwise.
	 */
	final void dismissProgressDialog() {
		cancelTimeout();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.dismissSafely(progressDialog);
			}
		});
	}





	/**
	 * Returns PaReq bytes followed by &TermUrl=, &MD= and &acsUrl=, each value URL-encoded. It
	 * returns null when ParReq, TermUrl or MD is empty, when the PaReq bytes could not be built,
	 * or when encoding throws; setupWebView treats null or empty as a failure.
	 */
	private byte[] buildThreeDsData() {
		// Built before the empty checks; if ParReq is null the exception is caught inside
		// buildPaReqBytes and null comes back, and the check below returns null anyway.
		byte[] paReqBytes = buildPaReqBytes();

		if (CommonUtils.isNullOrEmpty(getParReq()))
			return null;

		if (CommonUtils.isNullOrEmpty(getTermUrl()))
			return null;

		if (CommonUtils.isNullOrEmpty(getMd()))
			return null;

		byte[] threeDsData = null;

		try {
			if (paReqBytes == null || paReqBytes.length == 0) return null;

			StringBuilder postPar = new StringBuilder()
					.append("&TermUrl=").append(URLEncoder.encode(getTermUrl(), "UTF-8"))
					.append("&MD=").append(URLEncoder.encode(getMd(), "UTF-8"))
					.append("&acsUrl=").append(URLEncoder.encode(getAcsUrl(), "UTF-8"));
			// getBytes uses the default charset, but URLEncoder output is pure ASCII, so the bytes
			// match UTF-8.
			threeDsData = postPar.toString().getBytes();

			// Example: ParReq "ab" gives PaReq=YWI%3D, so the body reads
			// PaReq=YWI%3D&TermUrl=…&MD=…&acsUrl=…, with no & in front of PaReq.
			threeDsData = CommonUtils.concat(paReqBytes, threeDsData);
			CommonLogger.logDebug(TAG, "3DS data " + threeDsData);
		} catch (Exception exception) {
			CommonLogger.logError(TAG, exception.getMessage());
		}

		return threeDsData;
	}

	/**
	 * Returns an empty string when txnRand or choice is null or empty, and setupWebView then
	 * reports the missing-data code; an exception while reading device info also leaves it empty.
	 * Values are joined without URL encoding, so txnRand T1 and choice C give
	 * txnRand=T1&paymentMode=C&clientInfo= followed by the device info string.
	 */
	private String buildBankListData() {
		String formData = "";

		if (CommonUtils.isNullOrEmpty(getTxnRand()))
			return "";

		if (CommonUtils.isNullOrEmpty(getChoice()))
			return "";


		try {
			StringBuilder sb = new StringBuilder();
			sb.append("txnRand=").append(getTxnRand())
					.append("&paymentMode=").append(getChoice())
					.append("&clientInfo=").append(CommonUtils.getDeviceInfo(context));
			formData = sb.toString();
			CommonLogger.logDebug(TAG, "BankList Data " + formData);
		} catch (Exception exception) {
			CommonLogger.logError(TAG, exception.getMessage());
		}
		return formData;
	}

	/**
	 * Base64 output can contain +, / and =, so it is URL-encoded before going into the form body;
	 * any exception is logged and null is returned.
	 */
	private byte[] buildPaReqBytes() {
		byte[] paReqBytes = null;
		try {
			paReqBytes = CommonUtils.concat("PaReq=".getBytes(),
					URLEncoder.encode(new String(Base64.encode(getParReq().getBytes())), "UTF-8").getBytes());
		} catch (Exception exception) {
			CommonLogger.logError(TAG, exception.getMessage());
		}

		return paReqBytes;
	}

	/**
	 * Each precondition failure reports its code and returns without loading anything, and any
	 * exception thrown while setting up is reported with 68001 and postfix 1.
	 */
	@SuppressLint("JavascriptInterface")
	private void setupWebView() {
		try {
			WebSettings wbSettings = webView.getSettings();

			wbSettings.setJavaScriptEnabled(true);
			wbSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			wbSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			wbSettings.setAllowFileAccess(false);

			// 3DS pages keep their own width and start at the 350% scale set below; direct-debit
			// pages use a wide viewport zoomed out to fit, and an initial scale of 0 leaves the
			// WebView default.
			if (is3DS) {
				wbSettings.setUseWideViewPort(false);
			} else {
				wbSettings.setUseWideViewPort(true);
				wbSettings.setLoadWithOverviewMode(true);
			}
			wbSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			wbSettings.setDatabaseEnabled(true);
			wbSettings.setDefaultTextEncodingName("UTF-8");
			wbSettings.setLoadsImagesAutomatically(true);
			wbSettings.setBuiltInZoomControls(true);
			wbSettings.setSupportZoom(true);

			// Reachable from page script as window.Android, which is why JavaScript is enabled
			// above.
			webView.addJavascriptInterface(new WebViewJavaScriptInterface(context), "Android");

			if (is3DS) {
				webView.setInitialScale(350);
			} else {
				webView.setInitialScale(0);
			}

			// Together with LOAD_NO_CACHE, this keeps earlier pages and resources from being
			// reused.
			webView.clearCache(true);
			// Back on the dialog itself closes it, cancels the timer and reports the cancel code.
			// setCancelable(false) stops the dialog from being cancelled any other way.
			progressDialog = new ProgressDialog(this) {
				@Override
				public void onBackPressed() {
					dismissProgressDialog();
					showCancelMessage();
				}
			};
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait...");

			webView.setWebViewClient(new WebViewClient() {


				/**
				 * Whether the page is still loading; checked when the load timeout fires.
				 */
				boolean pageLoading = true;

				/**
				 * Reports a failed page load.
				 *
				 * @param errorCode load error code.
				 * @param url       Failing url.
				 */
				private void reportLoadError(int errorCode, final String url) {
					// Checks the failing URL against the gateway fragments in order and the first
					// match wins, so a URL containing two fragments gets the earlier branch's
					// code. Example: a 3DS failure on a URL containing URL_3DS_POSTFIX_3 reports
					// 2300, 69044, 2.
					CommonLogger.logError(TAG, errorCode + " Failing url :" + url);

					dismissProgressDialog();


					if (is3DS) {
						if (url.contains(Constants.URL_3DS_POSTFIX_1)) {
							CommonLogger.logError(TAG, "Postfix 1");
							ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69044", "1"), (AppCompatActivity) context);
						} else if (url.contains(Constants.URL_3DS_POSTFIX_2)) {
							CommonLogger.logError(TAG, "Postfix 2");
							ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69044", "1"), (AppCompatActivity) context);
						} else if (url.contains(Constants.URL_3DS_POSTFIX_3) ||
								url.contains(Constants.URL_3DS_POSTFIX_4)) {
							CommonLogger.logError(TAG, "Postfix 3");
							ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69044", "2"), (AppCompatActivity) context);
						} else {
							CommonLogger.logError(TAG, "Unknown error occurred");
							ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69043", "2"), (AppCompatActivity) context);
						}
					} else {
						if (url.contains(Constants.URL_NON_3DS_PREFIX_1)) {
							CommonLogger.logError(TAG, "URL_NON_3DS_PREFIX_1");
							ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "69032", "2"), (AppCompatActivity) context);
						} else if (url.contains(Constants.URL_NON_3DS_PREFIX_2)) {
							CommonLogger.logError(TAG, "URL_NON_3DS_PREFIX_2");
							ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2201", "69032", "2"), (AppCompatActivity) context);
						} else {
							CommonLogger.logError(TAG, "Unknown error occurred");
							ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "69031", "2"), (AppCompatActivity) context);
						}
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					CommonLogger.logInfo(TAG, "onPageFinished : " + url);
					// Clearing pageLoading means a timeout runnable still queued finds the page
					// loaded and does nothing.
					pageLoading = false;
					dismissProgressDialog();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);

					CommonLogger.logInfo(TAG, "onPageStarted :" + url);
					// Every new page, redirects included, resets the loading state, shows the
					// dialog and arms a fresh 75-second timer.
					pageLoading = true;
					showProgressDialog();
					scheduleTimeout();
				}


				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// This deprecated overload is the one older devices call, and every error it
					// receives ends the flow through reportLoadError.
					CommonLogger.logInfo(TAG, "onReceivedError deprecation : " + description + " failingUrl : " + failingUrl);

					reportLoadError(errorCode, failingUrl);

				}

				@Override
				public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
					// HTTP status errors only reach the default handler and do not end the flow.
					super.onReceivedHttpError(view, request, errorResponse);

				}

				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
					// Dismissing also cancels the timer, so a timeout code cannot follow the SSL
					// error code.
					dismissProgressDialog();

					String message = "SSL Certificate error.";
					// The message only goes to the log. Every SSL error reports the same code,
					// 68001 with postfix 3, and unlisted error types keep the generic text.
					switch (error.getPrimaryError()) {
						case SslError.SSL_NOTYETVALID:
							message = "Certificate is not yet valid.";
							break;
						case SslError.SSL_EXPIRED:
							message = "Certificate has expired.";
							break;
						case SslError.SSL_IDMISMATCH:
							message = "Certificate Hostname mismatch.";
							break;
						case SslError.SSL_UNTRUSTED:
							message = "Certificate Authority is not trusted.";
							break;
					}
					CommonLogger.logError(TAG, message);

					if (is3DS) {
						ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "68001", "3"), (AppCompatActivity) context);
					} else {
						ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "68001", "3"), (AppCompatActivity) context);

					}
				}

				@Nullable
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
					// On Lollipop and later the request overload below runs instead, and its super
					// call forwards here, so logging only on older APIs avoids a second log line
					// per request.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						CommonLogger.logInfo(TAG, "Intercepted Request(lolli): " + url);
					}
					// The default result is null, which lets the WebView load the resource
					// normally.
					return super.shouldInterceptRequest(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (is3DS) {
						CommonLogger.logInfo(TAG, "Loading bank page(3ds): " + url);
						// Only the ACS takes the 3-D Secure data, once; any other page loads as it is.
						if (url.equals(getAcsUrl())) {
							// Re-sending through postUrl and returning true replaces the WebView's
							// own GET with a POST of the stored body. The URL has to equal the
							// acsUrl extra exactly.
							view.postUrl(url, postData);
							return true;
						}
					} else {
						CommonLogger.logInfo(TAG, "Loading bank page(Non-3ds): " + url);
					}

					// Falling through lets the WebView handle the navigation itself.
					return super.shouldOverrideUrlLoading(view, url);
				}

				@TargetApi(Build.VERSION_CODES.M)
				@Override
				public void onReceivedError(final WebView view, final WebResourceRequest request, WebResourceError error) {
					// Errors whose description contains net::ERR only reach the default handler
					// and do not end the flow, while any other description is reported. Below API
					// 23 this overload only logs and the deprecated one does the reporting.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						CommonLogger.logInfo(TAG, "onReceivedError : " + error.getDescription() + " failingUrl : " + request.getUrl().toString());

						if (error.getDescription().toString().contains("net::ERR")) {
							super.onReceivedError(view, request, error);
						} else {

							reportLoadError(error.getErrorCode(), request.getUrl().toString());
						}
					} else {
						CommonLogger.logInfo(TAG, "onReceivedError : cant show description to low api");
					}
				}

				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Nullable
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
					// Each entry is written as Header: <name, value>, so one log line shows the
					// method, the URL and every request header.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						StringBuilder headers = new StringBuilder();
						for (String key : request.getRequestHeaders().keySet()) {
							headers.append("Header: <")
									.append(key).append(", ")
									.append(request.getRequestHeaders().get(key))
									.append(">");
						}
						CommonLogger.logInfo(TAG, "Intercepted Request(postlolli): "
								+ request.getMethod() + " - " + request.getUrl() + ", "
								+ "Headers - " + headers.toString());
					}
					return super.shouldInterceptRequest(view, request);
				}

				/**
				 * Stops loading and reports a server timeout if the page is still loading after 75 seconds.
				 */
				private void scheduleTimeout() {

					// The runnable reads pageLoading when it fires 75000 ms later; if
					// onPageFinished has not run by then, it stops loading and reports 69002 with
					// postfix 3. Each call replaces timeoutHandler and timeoutRunnable, so
					// cancelTimeout removes only the latest one.
					try {
						timeoutRunnable = new Runnable() {
							@Override
							public void run() {
								if (pageLoading) {
									webView.stopLoading();

									if (is3DS) {
										CommonLogger.logError(TAG, " STAGE_CREDIT ERROR_SERVER_TIME_OUT");
										ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69002", "3"), (AppCompatActivity) context);
									} else {
										CommonLogger.logError(TAG, " STAGE_DEBIT ERROR_SERVER_TIME_OUT");
										ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "69002", "3"), (AppCompatActivity) context);
									}
								}
							}
						};
						// Bound to the main looper so the runnable runs on the UI thread, where
						// WebView methods such as stopLoading must be called.
						timeoutHandler = new Handler(Looper.getMainLooper());
						timeoutHandler.postDelayed(timeoutRunnable, 75000L);
					} catch (Exception exception) {
						CommonLogger.logError(TAG, exception.getMessage());
						if (is3DS) {
							ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "68001", "3"), (AppCompatActivity) context);
						} else {
							ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "68001", "3"), (AppCompatActivity) context);
						}
					}
				}

			});


			// The 3DS path needs a non-empty body and an ACS URL; a missing one reports its own
			// code and returns before any load.
			if (is3DS) {
				postData = buildThreeDsData();

				if (postData == null || postData.length == 0) {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69045", "1"), (AppCompatActivity) context);
					return;
				}

				if (CommonUtils.isNullOrEmpty(getAcsUrl())) {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69042", "1"), (AppCompatActivity) context);
					return;
				}

				// The first POST goes to a fixed gateway page rather than to acsUrl; the same body
				// is posted again only if navigation later reaches acsUrl.
				webView.postUrl("https://pay.gateway.example/GW2/pluginpages/acsRedirectForMobile.jsp?", postData);

			} else {
				// Cookies are wiped only on the direct-debit path, before the form is posted.
				clearCookies(this);
				bankListData = buildBankListData();

				if (CommonUtils.isNullOrEmpty(bankListData)) {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "69034", "1"), (AppCompatActivity) context);
					return;
				}

				webView.postUrl("https://pay.gateway.example/GW2/debit/init", bankListData.getBytes());
				CommonLogger.logInfo(TAG, "https://pay.gateway.example/GW2/debit/init");
				CommonLogger.logInfo(TAG, bankListData);

			}

		} catch (Exception exception) {
			CommonLogger.logError(TAG, exception.getMessage());
			if (is3DS) {
				ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "68001", "1"), (AppCompatActivity) context);
			} else {
				ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "68001", "1"), (AppCompatActivity) context);
			}
		}

	}

	final void showProgressDialog() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.showSafely(progressDialog);
			}
		});
	}

	/**
	 * Disable the timeout handler.
	 */
	private void cancelTimeout() {
		// Both are null until the first page starts, so calling this from onStop or onDestroy
		// before any load does nothing.
		if (timeoutHandler != null && timeoutRunnable != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}
	}

	/**
	 * Shared by the back key, activity back and back on the dialog, it reports 69006 with postfix
	 * 1 for the current flow.
	 */
	private void showCancelMessage() {
		if (is3DS) {
			ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69006", "1"), (AppCompatActivity) context);
		} else {
			ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "69006", "1"), (AppCompatActivity) context);
		}

	}

	/**
	 * Must run before anything reads is3DS or context. With no network, no extras, or a missing
	 * 3DS field it reports an error and leaves the request fields empty. The 3DS path needs ACS
	 * URL, PaReq, TermUrl and MD all non-empty, and the ACS URL is checked first under its own
	 * code; the debit path copies txnRand and choice unchecked and leaves validation to
	 * buildBankListData.
	 */
	private void handleIntent(Intent extras) {
		is3DS = Constants.is3DS;
		context = this;
		if (CommonUtils.isNetworkAvailable(context)) {
			if (extras != null && (extras.getExtras() != null)) {
				if (is3DS) {
					setTitle("Credit Card");
				} else {
					setTitle("Direct Debit");
				}
				Bundle bundle = extras.getExtras();

				if (is3DS) {
					if (CommonUtils.isNullOrEmpty(bundle.getString(Constants.ACS_URL))) {
						ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69042", "1"), (AppCompatActivity) context);
						return;
					}

					if (CommonUtils.isNullOrEmpty(bundle.getString(Constants.PAR_REQ))) {
						ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69005", "1"), (AppCompatActivity) context);
						return;
					}

					if (CommonUtils.isNullOrEmpty(bundle.getString(Constants.TERM_URL))) {
						ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69005", "1"), (AppCompatActivity) context);
						return;
					}

					if (CommonUtils.isNullOrEmpty(bundle.getString(Constants.MD))) {
						ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69005", "1"), (AppCompatActivity) context);
						return;
					}
					acsUrl = bundle.getString(Constants.ACS_URL);
					parReq = bundle.getString(Constants.PAR_REQ);
					termUrl = bundle.getString(Constants.TERM_URL);
					md = bundle.getString(Constants.MD);

					setAcsUrl(acsUrl);
					setParReq(parReq);
					setTermUrl(termUrl);
					setMd(md);
				} else {
					txnRand = bundle.getString(Constants.TXN_RAND);
					choice = bundle.getString(Constants.CHOICE);
					setTxnRand(txnRand);
					setChoice(choice);
				}
			} else {
				if (is3DS) {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "68001", "1"), (AppCompatActivity) context);
				} else {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "68001", "1"), (AppCompatActivity) context);
				}
			}
		} else {
			CommonLogger.logError(TAG, "Internet is not available.");
			if (is3DS) {
				ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69001", "1"), (AppCompatActivity) context);
			} else {
				ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "69001", "1"), (AppCompatActivity) context);
			}

		}

	}

	/* An instance of this class will be registered as a JavaScript interface */
	class WebViewJavaScriptInterface {

		/**
		 * Always the activity passed in setupWebView, and cast to AppCompatActivity whenever a
		 * result is reported.
		 */
		private Context context;

		public WebViewJavaScriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * With no status from the page it reports the flow's fixed data-error code, using postfix
		 * 3 when none was given. With a status it passes that to the two-argument getResponseCode,
		 * again defaulting the postfix to 3. Example: an empty status and an empty postfix on the
		 * 3DS path report 2300, 69045, 3.
		 */
		private void showResultError(String errorStatus, String postfix) {
			if (CommonUtils.isNullOrEmpty(errorStatus)) {
				if (CommonUtils.isNullOrEmpty(postfix)) {
					postfix = "3";
				}
				if (is3DS) {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69045", postfix), (AppCompatActivity) context);
				} else {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "69034", postfix), (AppCompatActivity) context);
				}
			} else {
				ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode(errorStatus, (CommonUtils.isNullOrEmpty(postfix)) ? "3" : postfix), (AppCompatActivity) context);
			}
		}

		/**
		 * Called from page script as Android.returnDataToAppAndroid. The annotation is what makes
		 * the method visible to script, and WebView invokes bridge methods on a background thread,
		 * not on the UI thread.
		 */
		@JavascriptInterface
		public void returnDataToAppAndroid(final String hmacString,
		                                   final String txnDataString,
		                                   final String keyString,
		                                   final String stageRespCode,
		                                   final String actionCodeString) {
			String txnData;
			try {
				// Decoding comes first, so a null txnDataString throws NullPointerException and
				// ends in the generic 68001 branch below. Decoding turns + into a space and %3D
				// into =.
				txnData = URLDecoder.decode(txnDataString, "UTF-8");

				// Success needs all three values; otherwise the page's stage code and action code
				// choose the error that is shown.
				if (CommonUtils.isNullOrEmpty(txnData)
						|| CommonUtils.isNullOrEmpty(hmacString)
						|| CommonUtils.isNullOrEmpty(keyString)) {
					showResultError(stageRespCode, actionCodeString);
					return;
				}

				saveResultAndFinish(txnData, hmacString, keyString, stageRespCode, actionCodeString);

			} catch (UnsupportedEncodingException exception) {
				CommonLogger.logError(TAG, exception.getMessage());
				if (is3DS) {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "69045", "3"), (AppCompatActivity) context);
				} else {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "69034", "3"), (AppCompatActivity) context);
				}

			} catch (Exception exception) {
				CommonLogger.logError(TAG, exception.getMessage());
				if (is3DS) {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2300", "68001", "3"), (AppCompatActivity) context);
				} else {
					ActivityResultManager.errorMessageHandler(ErrorCodeHandler.getResponseCode("2200", "68001", "3"), (AppCompatActivity) context);
				}

			}
		}

		/**
		 * Writes the five values into the model returned by PaymentResponseDataModel.getInstance
		 * and returns that model as the SUCCESS_RESULT_STATUS extra through successMessageHandler.
		 * putExtra with an object argument needs the model to be Parcelable or Serializable.
		 */
		private void saveResultAndFinish(
				final String txnDataString,
				final String hmacString,
				final String keyString,
				final String stageRespCode,
				final String actionCodeString) {
			final PaymentResponseDataModel paymentResponseDataModel = PaymentResponseDataModel.getInstance();
			paymentResponseDataModel.setTxnData(txnDataString);
			paymentResponseDataModel.setHmac(hmacString);
			paymentResponseDataModel.setKeyID(keyString);
			paymentResponseDataModel.setStageRespCode(stageRespCode);
			paymentResponseDataModel.setActionCode(actionCodeString);

			CommonLogger.logDebug(TAG, "Transaction Data : " + txnDataString);
			CommonLogger.logDebug(TAG, "HMAC : " + hmacString);
			CommonLogger.logDebug(TAG, "KEY ID : " + keyString);
			CommonLogger.logDebug(TAG, "Stage response code  : " + stageRespCode);
			CommonLogger.logDebug(TAG, "Action code : " + actionCodeString);

			final Intent result = new Intent();
			result.putExtra(Constants.SUCCESS_RESULT_STATUS, paymentResponseDataModel);

			ActivityResultManager.successMessageHandler((AppCompatActivity) context, result);
		}
	}
}
