package com.ixlavik.intelligenceportal.activity.tool.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Shares a title, text and link through the apps of the device that accept text (the system
 * share sheet). Once the share is handed over, message 0 goes to the handler.
 */
public class ShareLauncher {
	private final Handler handler;
	private String title = "";
	private String text = "";
	private String url = "";
	private String notificationLabel = "";
	/** Share without letting the user pick the app when one is the default. */
	public boolean silent;
	/** Let the user pick the app in a dialog. */
	public boolean dialogMode = true;

	public ShareLauncher(Handler handler) {
		this.handler = handler;
	}

	public void setNotification(int icon, String label) {
		this.notificationLabel = label;
	}

	/** The address, the title's link and the image have no place in a text share. */
	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImage(String path) {
	}

	public void setImage(Bitmap bitmap) {
	}

	/** The text that goes to the chosen app: the text, then the link. */
	String shareText() {
		StringBuilder builder = new StringBuilder();
		if (text != null) {
			builder.append(text);
		}
		// The newline goes in only when both parts are present. Text "a" with url "b" gives
		// "a\nb", and an empty url adds nothing.
		if (url != null && url.length() > 0) {
			if (builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(url);
		}
		return builder.toString();
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, shareText());
		// The chooser, titled with the notification label, is skipped only when dialogMode is
		// false and silent is true; either other combination still shows it.
		Intent intent = dialogMode || !silent ? Intent.createChooser(send, notificationLabel) : send;
		// Android requires a new task when an activity is started from a context that is not an
		// Activity, such as a service or the application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// Message 0 is sent as soon as the intent is handed over, not after the user finishes
		// sharing; a null handler skips it.
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
}
