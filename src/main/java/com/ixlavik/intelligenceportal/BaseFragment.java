/*
 * Base fragment that sends network responses, delivered to one shared Handler, through a
 * token-validity check. Negative message types are ignored, and a 2623 result whose userid differs
 * from the current app user is dropped. Every other type is routed by group: its response code is
 * read either by casting to ResponseWrapper or, for any unlisted type, through ResponseParser.
 * TokenOper.checkTokenValid then gets that code with the message's "fromcache" flag. onCreateView
 * builds the progress dialog and an ApiRequest bound to the handler, and onDestroy closes the
 * dialog if it is showing.
 */
package com.ixlavik.intelligenceportal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavik.intelligenceportal.f.ResponseParser;
import com.ixlavik.intelligenceportal.f.ResponseWrapper;
import com.ixlavik.intelligenceportal.f.ParsedResponse;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.CrashLogger;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.ixlavik.intelligenceportal_extends.TokenOper;

public class BaseFragment extends Fragment {
	/**
	 * Created in onCreateView, so it stays null until the view is first created, which is why
	 * onDestroy checks for null.
	 */
	protected Dialog progressDialog;
	private ApiRequest requestManager;

	/**
	 * The same handler is given to ApiRequest in onCreateView and to each TokenOper instance, so
	 * all of their messages reach handleMessage.
	 */
	protected Handler handler=new Handler(){
		@Override
		public final void handleMessage(Message msg) {
			// 请求异常（负数类型）不在此处理
			if (msg.what < 0) {
				return;
			}

			// The user filter has its own try, so an exception while reading the bundle is printed
			// and the message still goes on to the switch.
			try{
				Bundle bundle = msg.getData();
				String userId = bundle.getString("userid");
				// 不是当前用户的消息列表结果直接丢弃
				if(msg.what == 2623){
					// A null userid is let through; only a non-null id that differs from the app
					// user drops the message, e.g. userid "a" while the app user is "b".
					if(userId != null && !userId.equals(IpApplication.getInstance().getAppUserId())){
						return;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				switch (msg.what) {
				// 响应对象直接为 ResponseWrapper
				case 1:
				case 4:
				case 12:
				case 15:
				case 308:
				case 509:
				case 512:
				case 1024:
				case 2808:
				case 2809:
				case 2821:
				case 2914:
				case 2915:
				case 2916:
				case 2917:
				case 2927:
				case 2943:
				case 4097:
				case 4098:
				case 4099:
				case 4102:
				case 4103:
				case 4104:
				case 4105:
				case 4112:
				case 4113:
				case 4114:
				case 4352:
				case 4353:
				case 7777:
				case 7778:
				case 65539: {
					// With no response object there is nothing to check; the stored request
					// parameters for this type are removed only for a live response, so a result
					// served from cache leaves them in place.
					if (msg.obj == null) {
						Boolean isFromCache = msg.getData().getBoolean("fromcache");
						if (!isFromCache) {
							IpApplication.getInstance().paramMap.remove(Integer.valueOf(msg.what));
						}
						break;
					}
					LogUtil.debug("requestType-BaseFragment", msg.what + "  " + IpApplication.getInstance().getAppUserId());
					// Only header.code is passed on; the message type reaches TokenOper through
					// getInstnce, and the cache flag through checkTokenValid.
					int code = ((ResponseWrapper) msg.obj).header.code;
					TokenOper oper = TokenOper.getInstnce(
							BaseFragment.this.getActivity(), handler,
							msg.what);
					oper.checkTokenValid(code, "", msg.getData().getBoolean("fromcache"));
					break;
				}
				// 同上，但仅在 Fragment 仍依附于 Activity 时校验 token
				case 1500:
				case 1501:
				case 2607:
				case 2609:
				case 2623:
				case 2929:
				case 2982:
				case 2983:
				case 1000004:
				case 1000005: {
					if (msg.obj == null) {
						Boolean isFromCache = msg.getData().getBoolean("fromcache");
						if (!isFromCache) {
							IpApplication.getInstance().paramMap.remove(Integer.valueOf(msg.what));
						}
						break;
					}
					LogUtil.debug("requestType-BaseFragment", msg.what + "  " + IpApplication.getInstance().getAppUserId());
					int code = ((ResponseWrapper) msg.obj).header.code;
					// getActivity() returns null once the fragment is detached; this group skips
					// the token check then, while the other groups pass whatever getActivity()
					// returns.
					if (BaseFragment.this.getActivity() != null) {
						TokenOper oper = TokenOper.getInstnce(
								BaseFragment.this.getActivity(), handler,
								msg.what);
						oper.checkTokenValid(code, "", msg.getData().getBoolean("fromcache"));
					}
					break;
				}
				// 响应对象需经 ResponseParser 解析
				case 2300:
				case 2301:
				case 2302:
				case 2303:
				case 2931:
				case 2932:
				case 2945:
				case 2966:
				case 2967:
				case 2968:
				case 2969:
				case 2974:
				case 2975:
				case 2976:
				case 2985:
				case 2986:
				case 2987:
				case 2988:
				case 1000006:
				case 1000007:
				// Because default shares this branch, any message type not listed anywhere, e.g.
				// 3000, is run through ResponseParser.
				default: {
					ResponseParser parser = new ResponseParser();
					try {
						LogUtil.debug("sdfsf", "mHandler msg.obj=" + msg.obj);
						LogUtil.debug("requestType-BaseFragment", msg.what + "  " + IpApplication.getInstance().getAppUserId());
						ParsedResponse wrapper = parser
								.parse(msg.obj);
						int code = wrapper.header.code;
						TokenOper oper = TokenOper.getInstnce(
								BaseFragment.this.getActivity(), handler,
								msg.what);
						oper.checkTokenValid(code, "", msg.getData().getBoolean("fromcache"));
					} catch (Exception e) {
						e.printStackTrace();
						Boolean isFromCache = msg.getData().getBoolean("fromcache");
						if (!isFromCache) {
							IpApplication.getInstance().paramMap.remove(Integer.valueOf(msg.what));
						}
					}
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				CrashLogger.handleCrash(e, IpApplication.getInstance(), "BaseFragment Parse OBJ:" + msg.obj);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Retaining the instance keeps this fragment object, and with it the handler, across
		// configuration changes.
		this.setRetainInstance(true);
		progressDialog = new ProgressLoadingDialog(getActivity());
		// Rebuilt on every onCreateView with the current activity and the shared handler.
		requestManager = new ApiRequest(getActivity(), handler);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded for null because the dialog exists only after onCreateView has run; cancel is
		// called before dismiss.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
		}
	}

}
