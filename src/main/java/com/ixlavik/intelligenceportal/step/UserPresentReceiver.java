/*
 * Brings NewMainActivity forward: when any running task's top activity is NewMainActivity, it
 * starts that activity again with the bring-to-front and new-task flags. Every exception is caught
 * and printed, so a failure only skips the restart.
 */
package com.ixlavik.intelligenceportal.step;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;

import java.util.List;

public class UserPresentReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			NewMainActivity mainActivity = NewMainActivity.getInstance();
			System.out.println("----------UserPresentReceiver------"+mainActivity+intent.getAction());
			ActivityManager activityManager = (ActivityManager) IpApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(Integer.MAX_VALUE);
			for(int i=0;i<list.size();i++){
				// The task list is fetched again for each index. Since API 21 the platform limits
				// getRunningTasks to the caller's own tasks.
				ActivityManager.RunningTaskInfo runningtaskinfo = activityManager.getRunningTasks(Integer.MAX_VALUE).get(i);
				if(runningtaskinfo.topActivity.getClassName().equals(NewMainActivity.class.getName())){
					Intent activityIntent = new Intent(mainActivity, NewMainActivity.class);
					activityIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// NEW_TASK is required because a receiver's context is not an activity. The
					// break means at most one start happens per broadcast.
					activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(activityIntent);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
