/*
 * Keeps a stack of WebViews inside one container, so that each URL can open in a new window over
 * the last one, up to an optional limit, and closing a window shows the one below. The webView
 * field always tracks the window the code treats as current, normally the top of windowStack.
 * Every new window gets the same settings, listeners and registered Java objects. On API 17 and
 * above, those objects go through addJavascriptInterface. Below 17, an injected script defines
 * matching JavaScript objects whose functions call prompt with a "MyApp:"-prefixed JSON message,
 * which onJsPrompt sends by reflection to the Java method.
 */
package com.ixlavik.intelligenceportal.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsWebViewManager {

	public Bridge bridge;
	private ViewGroup.LayoutParams layoutParams;
	private ViewGroup container;
	private WebView	webView;
	/**
	 * Minus one means no touch is in progress; the touch listener sets these on down and move and
	 * resets them on up, cancel and outside.
	 */
	private float lastTouchX = -1;
	private float lastTouchY = -1;
	/** 记录用户传入的js对象 **/
	private Map<String, Object> jsInterfaces = new HashMap<String, Object>();  
	
	/**
	 * Minus one disables the window limit checked in isWindowLimitReached.
	 */
	private int maxWindows = -1;
	private HashMap<Object, String>tagMap = new HashMap<Object, String>();
	private WebViewClient	 webViewClient;

	private View.OnLongClickListener longClickListener;
	
	/**
	 * Built once from jsInterfaces on first injection, then reused for every later injection.
	 */
	private String injectionScript = null;

	/**
	 * Marks a prompt message as a bridge call rather than a page prompt.
	 */
	private static final String	JS_METHOD_PRIFIX	= "MyApp:";

	/**
	 * Hands each download URL to an ACTION_VIEW intent; any exception, such as no activity to
	 * handle it, is swallowed.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				webView.getContext(). startActivity(intent);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * The given WebView must already have a ViewGroup parent. It becomes the bottom of the stack
	 * and the current window, but it is not passed through configureWebView here.
	 */
	public JsWebViewManager(WebView webView, WebViewClient client) {
		// webView可能设置了有一些属性，所以需要取出webView设置的参数，以便在多窗口中也可以使用
		this.layoutParams = webView.getLayoutParams();
		this.container = (ViewGroup) webView.getParent();
		this.webViewClient = client;
		windowStack.push(webView);
		this.webView = webView;
		removeSearchBoxInterface(webView);
	}

	@SuppressLint("JavascriptInterface")
	public void addJavascriptInterface(Object object, String name) {
	
		// Kept in the map so that windows opened later get the object in configureWebView, and so
		// that the injected script can include it below API 17.
		jsInterfaces.put(name, object);
		if (isSdkAtLeast17() && webView != null) {
			webView.addJavascriptInterface(object, name);
		}
	}
	
	/**
	 * Returns true only when the removal ran, which is on API 11 through 16.
	 */
	private static boolean removeSearchBoxInterface(WebView webView) {
		if (isSdkAtLeast11() && !isSdkAtLeast17()) {
			// remove the google search box API for SDK 3.0 - 4.1
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			return true;
		}
		return false;
	}
	
	private static boolean isSdkAtLeast11() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	private static boolean isSdkAtLeast17() {
		return Build.VERSION.SDK_INT >= 17;
	}
	
	private void hideCurrentWebView() {
		if (webView != null) {
			webView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showCurrentWebView() {
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
	}
	
	public void showWebView() {
		if (webView != null){
			webView.setVisibility(View.VISIBLE); 
		}
	}
	
	/**
	 * Pops and destroys windows until the newly exposed top is visible or only one window is left,
	 * resuming each exposed window. Example: with stack [A visible, B invisible, C], it pops C,
	 * finds B invisible, pops B, finds A visible and stops. The result is then forced visible.
	 */
	private WebView popToVisibleWebView() {
		
		while (windowStack.size() > 1) {
			destroyWebView(windowStack.pop());

			webView = windowStack.get(windowStack.size() - 1);
			webView.onResume();
			if (webView.getVisibility() == View.VISIBLE) {
				break;
			}
		}

		webView.setVisibility(View.VISIBLE);
		return webView;
	}

	/**
	 * Applied to every window created by openNewWebView, so any setting or listener added here
	 * reaches all later windows.
	 */
	@SuppressLint("JavascriptInterface")
	public void configureWebView(WebView webView) {
		
		webView.setWebViewClient(webViewClient);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 21){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webView.setDownloadListener(downloadListener);
		// Below API 17 nothing is added here; those objects are reached through the injected
		// prompt script instead.
		for (String name : jsInterfaces.keySet()){  
		    Object value = jsInterfaces.get(name);  
		   
		    if (isSdkAtLeast17()) {
				webView.addJavascriptInterface(value, name);
			}
		}
		
		webView.setWebChromeClient(new JsChromeClient());
		
		if (this.longClickListener !=null) {
			webView.setOnLongClickListener(this.longClickListener);
		}
		
		// Returns false so the WebView still handles the same touches for scrolling, clicks and
		// long clicks.
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					lastTouchX = -1;
					lastTouchY = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					break;
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
					lastTouchX = -1;
					lastTouchY = -1;
					break;
				default:
					break;
				}
				return false;
			}
		});
		
	}
	/**
	 * Bottom is the constructor's WebView and top is the current window; push and pop must keep
	 * the webView field in step.
	 */
	private Stack<WebView> windowStack = new Stack<WebView>();

	/**
	 * Pauses the old top before the new window is created, configured, attached with a copy of the
	 * saved layout params, loaded and pushed.
	 */
	private WebView openNewWebView(String url) {

		if (!windowStack.isEmpty()) {
			windowStack.get(windowStack.size() - 1).onPause();
		}

		WebView newWebView = new WebView(container.getContext());
		configureWebView(newWebView);
		container.addView(newWebView, new ViewGroup.LayoutParams( layoutParams));
		removeSearchBoxInterface(newWebView);
		newWebView.loadUrl(url);
		windowStack.push(newWebView);
		webView = newWebView;
		return newWebView;
	}

	/**
	 * Example: with maxWindows 3 and three windows open, the URL replaces the page in the current
	 * window. Otherwise the current window is hidden and the URL opens in a new one on top.
	 */
	public WebView loadUrl(String url) {
		WebView webView;
		if (isWindowLimitReached()) {
			webView = this.webView;
			this.webView.loadUrl(url); // 超过窗口数 ， 直接重用当前的窗口打开url
		} else {
			hideCurrentWebView();
			webView = openNewWebView(url);
		}
		return webView;
	}

	private boolean isWindowLimitReached() {
		// The limit counts every window on the stack, the first one included; with maxWindows at
		// -1 this is always false.
		return windowStack.size()>=maxWindows && maxWindows!=-1 ;
	}

	public boolean canGoBack() {
		return windowStack.size()>1;
	}

	/**
	 * Can empty the stack, which leaves webView null; the null checks in later calls then skip
	 * their work.
	 */
	public void closeTopWebView() {
		if ((windowStack.size() > 0)) {
			destroyWebView(windowStack.pop());
			webView = windowStack.isEmpty() ? null : windowStack.peek();
			showCurrentWebView();
			if (webView != null)
				webView.onResume();
		}
	}

	/**
	 * Stops loading and hides the view before removing and destroying it; exceptions are printed
	 * and not rethrown.
	 */
	private void destroyWebView(WebView webView) {
		try {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
			container.removeView(webView);
			webView.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * With two or more windows this is not a plain read: it goes through popToVisibleWebView,
	 * which destroys at least the top window before it returns.
	 */
	public WebView getCurrentWebView() {
		if (windowStack.size() > 0) {
			WebView top = windowStack.get(windowStack.size() - 1);
			if (windowStack.size() > 1) {
				top = popToVisibleWebView();
			}
			return top;
		}
		return null;
	}

	/**
	 * Stored so that configureWebView passes it to every window opened later; it is also set on
	 * the current window right away.
	 */
	public void setOnLongClickListener(final View.OnLongClickListener onLongClickListener) {
			
			this.longClickListener = onLongClickListener;
			
			if (webView != null) {
				webView.setOnLongClickListener(this.longClickListener);
			}
	}
	
	/**
	 * Turns page alert, confirm, prompt and location requests into native dialogs, takes bridge
	 * prompts before any dialog, and triggers script injection as pages load.
	 */
	public final class JsChromeClient extends WebChromeClient {
		
		@Override
		public void onCloseWindow(WebView arg0) {
			
			super.onCloseWindow(arg0);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,	JsResult result) {
			// The result is confirmed as soon as the dialog is shown, so the page script carries
			// on without waiting. With the key listener consuming every key and
			// setCancelable(false), the dialog closes only through its button.
			AlertDialog.Builder	b = new AlertDialog.Builder(view.getContext());
			b.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					return true;
				}
			});
			b.setCancelable(false);
			b.create().show();
			result.confirm();
			return true;
		}
		@Override
		public boolean onJsBeforeUnload(WebView arg0, String arg1, String arg2, JsResult arg3) {
			return super.onJsBeforeUnload(arg0, arg1, arg2, arg3);
		}		
		/**
		 * Each path ends the JsResult once: the OK button confirms it, and Cancel or a dialog
		 * cancel cancels it. The key listener consumes every key, including back.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							result.confirm();

						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							result.cancel();

						}
					});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
			b.create().show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

			// A bridge call is answered by handleJsBridgeCall and never shows a dialog.
			if (handleJsBridgeCall(message, result)) {
				return true;
			}
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("对话框").setMessage(message);
			final EditText et = new EditText(view.getContext());
			et.setSingleLine();
			et.setText(defaultValue);

			b.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					result.confirm(et.getText().toString());
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					result.cancel();
				}
			});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});

			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return true;
				}
			});
			b.create().show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView arg0, int arg1) {
			
			// Injection runs on every progress and title change because a new page loses the
			// objects added to window. The script checks typeof first, so it does not redefine an
			// object that already exists.
			injectInterfacesIfNeeded();
			super.onProgressChanged(arg0, arg1);
		}

		@Override
		public void onReceivedIcon(WebView arg0, Bitmap arg1) {
			super.onReceivedIcon(arg0, arg1);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			
			injectInterfacesIfNeeded();
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onRequestFocus(WebView arg0) {
			super.onRequestFocus(arg0);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// Uses the current window's context, since this callback gets no WebView.
			AlertDialog.Builder b = new AlertDialog.Builder(webView.getContext());
			b.setTitle("对话框").setMessage(origin + " 请求获取位置信息").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The third argument false means the grant or denial is not kept for later
					// requests from this origin.
					callback.invoke(origin, true, false);
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					callback.invoke(origin, false, false);
				}
			});
			b.create().show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		} 
	}
	public interface Bridge{

	}
	/**
	 * Returns false only when the prefix is missing; every other message is consumed, and a parse
	 * failure cancels the result. Example: MyApp:{"obj":"app","func":"add","args":[1,2]} gives obj
	 * "app", func "add" and the arguments [1, 2].
	 */
	private boolean handleJsBridgeCall(String message, final JsPromptResult result) {

		if (!message.startsWith(JS_METHOD_PRIFIX)) {
			return false;
		}

		message = message.substring(JS_METHOD_PRIFIX.length());

		try {
			JSONObject js = new JSONObject(message);
			String obj = js.getString("obj");
			String func = js.getString("func");
			JSONArray args = js.getJSONArray("args");
			// Left null for an empty args array, so getMethod looks for a method with no
			// parameters.
			Object[] arguments = null;

			if (args != null) {
				int count = args.length();
				if (count > 0) {
					arguments = new Object[count];
					for (int i = 0; i < count; i++)
						arguments[i] = args.get(i);
				}
			}

			invokeJsMethod(result, obj, func, arguments);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.cancel();
		return true;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean invokeJsMethod(JsPromptResult result, String obj,String func, Object[] arguments) {
		Object target = jsInterfaces.get(obj);
		boolean invoked = false;

		if (target == null || TextUtils.isEmpty(func) || isExcludedMethod(func)) {
			result.cancel();
			return false;
		}
		int len = (arguments != null ? arguments.length : 0);
		Class[] paramTypes = null;

		if (len > 0) {
			paramTypes = new Class[len];

			for (int i = 0; i < len; i++) {
				if (arguments[i] == JSONObject.NULL)
					arguments[i] = null;
				Class cls = arguments[i] != null ? arguments[i].getClass() : String.class;
				if (cls == Integer.class)
					cls = int.class;
				else if (cls == Boolean.class)
					cls = boolean.class;
				else if (cls == Double.class)
					cls = double.class;
				else
					cls = String.class;
				paramTypes[i] = cls;
			}
		}

		try {// 调用h5请求的方法
			Method method = target.getClass().getMethod(func, paramTypes);
			// Methods declared by Object are refused even when their names are not on the excluded
			// list.
			if (method.getDeclaringClass() == Object.class) {
				result.cancel();
				return false;
			}
			Object r = method.invoke(target, arguments);
			boolean noRet = (r== null || r.getClass() == void.class);
			// A null return is confirmed as an empty string; any other value is confirmed as its
			// toString.
			result.confirm(noRet ? "" : r.toString());
			invoked = true;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, including a missing method or an exception thrown by the method itself,
		// cancels the prompt so the page gets null.
		if (!invoked)
			result.cancel();
		return invoked;
	}

	/**
	 * Does nothing on API 17 and above, where the objects are already added natively.
	 */
	public void injectInterfacesIfNeeded() {
		if (!isSdkAtLeast17()) {
			injectJavaScriptInterfaces();
		}
	}
	/**
	 * Checked by both the script builder and invokeJsMethod, so these names are never exposed or
	 * called.
	 */
	private static final String[] OBJECT_METHOD_NAMES = { "getClass", "hashCode", "notify", "notifyAll", "equals", "toString", "wait" };
	private void injectJavaScriptInterfaces() {
		if (!TextUtils.isEmpty(injectionScript)) {
			loadInjectionScript();
			return;
		}
		injectionScript = buildInjectionScript();

		loadInjectionScript();
	}
	
	private void loadInjectionScript() {
		webView.loadUrl(injectionScript);
	}
	
	/**
	 * Wraps every object definition in one immediately run function behind a javascript: URL. If
	 * an exception occurs partway, it is printed and the partial script is still closed and
	 * returned.
	 */
	private String buildInjectionScript() {
		if (jsInterfaces.size() == 0) {
			injectionScript = null;
			return null;
		}

		Iterator<Map.Entry<String, Object>> iter = jsInterfaces.entrySet().iterator();
		StringBuilder script = new StringBuilder();
		script.append("javascript:(function JsAddJavascriptInterface_(){");

		try {
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				appendInterfaceScript(entry.getKey(), entry.getValue(), script);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return script.append("})()").toString();
	}
	
	/**
	 * Example: for object "app" with int add(int, int), this emits add:function(arg0,arg1){ return
	 * prompt('MyApp:'+JSON.stringify({obj:'app',func:'add',args:[arg0,arg1]})); }. Overloads with
	 * one name each add a property, and the later one in the literal wins.
	 */
	private static void appendInterfaceScript(String ifName, Object ifObj,	StringBuilder script) {
		if (TextUtils.isEmpty(ifName) || ifObj == null) {
			return;
		}
		
		Class<?> ifClass = ifObj.getClass();

		script.append("if(typeof(window.").append(ifName).append(")!='undefined'){")
				.append("    console.log('window." + ifName + "_js_interface_name is exist!!');")
				.append("}else {").append("    window.").append(ifName)
				.append("={");

		for (Method method : ifClass.getMethods()) {
			// filter methods
			String methodName = method.getName();

			if (isExcludedMethod(methodName)) {
				continue;
			}

			script.append("        ").append(methodName).append(":function(");

			Class<?>[] paramTypes = method.getParameterTypes();
			int len = paramTypes.length;

			if (len > 0) {
				int last = len - 1;
				for (int i = 0; i < last; i++) {
					script.append("arg").append(i).append(",");
				}
				script.append("arg").append(last);
			}

			script.append(") {");

			Class<?> ret = method.getReturnType();
			// Only methods with a return value hand the prompt's string back to the caller.
			if (ret != void.class) {
				script.append("            return prompt('" + JS_METHOD_PRIFIX + "'+");
			} else {
				script.append("            prompt('" + JS_METHOD_PRIFIX + "'+");
			}
			script.append("JSON.stringify({");
			script.append("obj:'").append(ifName).append("',");
			script.append("func:'").append(methodName).append("',");
			script.append("args:[");

			if (len > 0) {
				len--;
				for (int i = 0; i < len; i++) {
					script.append("arg").append(i).append(",");
				}
				script.append("arg").append(len);
			}
			
			script.append("]})");
			script.append(");");
			script.append("        }, ");
		}

		script.append("    };").append("}");
	}
	/**
	 * Matches names exactly, so every overload of an excluded name is skipped, along with any
	 * method of the object that uses one of these names.
	 */
	private static boolean isExcludedMethod(String methodName) {
		for (String excludeMethod : OBJECT_METHOD_NAMES) {
			if (excludeMethod.equals(methodName)) {
				return true;
			}
		}

		return false;
	}
}
