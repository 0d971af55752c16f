package com.ixlavik.intelligenceportal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.SplashActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.BackPasswordActivity;
import com.ixlavik.intelligenceportal.step.StepService;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The background service: started by the splash screen, kept alive by a 10 s alarm and by boot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        // Starts from reset stores so preferences and flags from other tests don't leak in.
        FreshStores.reset();
    }

    @After
    public void dropLocationRateAndBackgroundFlags() throws Exception {
        IpApplication.moduleCache.remove("reg_user_loc_rate");
        MainReceivers.appContext = null; // the splash screen hands itself to init
        FreshStores.reset(); // going to the background sets IpApplication.isLoggedIn and AppState.inBackground
    }

    /** Runs what was posted (broadcasts) and gives the class names of the services asked to start. */
    private List<String> startedServices() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Drains the queue of started services. A START_TYPE extra is added after a colon, e.g.
        // "…MainService:noop".
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName() + (i.hasExtra("START_TYPE") ? ":" + i.getStringExtra("START_TYPE") : ""));
        }
        return names;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theSplashScreenStartsTheServiceThatPollsAndWakesTheStepAndNotifyServices() {
        PreferenceStore.getInstance(app).put("privacy_accepted", "true");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), start.getComponent().getClassName());
        // Drains what the splash screen started, so the list checked below holds only the
        // service's own starts.
        startedServices();

        ServiceController<MainService> service = Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
        // A 10 s repeating wake-up alarm aimed at the alarm receiver.
        List<ShadowAlarmManager.ScheduledAlarm> polls = alarms().getScheduledAlarms();
        assertEquals(1, polls.size());
        assertEquals(AlarmManager.RTC_WAKEUP, polls.get(0).type);
        assertEquals(10_000L, polls.get(0).interval);
        assertEquals(MainReceivers.AlarmReceiver.class.getName(),
                shadowOf(polls.get(0).operation).getSavedIntent().getComponent().getClassName());
        // onCreate and onStartCommand both wake the step counter; the start also wakes the notify service.
        assertEquals(List.of(MainService.InnerService.class.getName(), StepService.class.getName(),
                StepService.class.getName(), NotifyReceiver.NotifyService.class.getName()), startedServices());
        // A null intent, as on the system's restart of a sticky service, still returns
        // START_STICKY.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 2));
        splash.pause().stop().destroy();
    }

    @Test
    public void theAlarmAndBootStartTheServiceAgainAndARestartKeepsOnePoll() {
        // A create, destroy and create again must leave exactly one scheduled alarm, so restarts
        // never pile up polls.
        Robolectric.buildService(MainService.class).create().destroy();
        Robolectric.buildService(MainService.class).create();
        List<ShadowAlarmManager.ScheduledAlarm> polls = alarms().getScheduledAlarms();
        assertEquals(1, polls.size());
        // Empties the starts made by create, so only the alarm and boot starts are seen below.
        startedServices();

        // The alarm restarts the service with START_TYPE "noop", boot with "auto".
        alarms().fireAlarm(polls.get(0));
        assertEquals(List.of(MainService.class.getName() + ":noop"), startedServices());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(List.of(MainService.class.getName() + ":auto"), startedServices());
    }

    @Test
    public void goingToTheBackgroundRestartsTheServiceOnlyWhenALocationRateIsSet() {
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED makes the app count as in the background once an activity stops.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));

        Robolectric.buildActivity(BackPasswordActivity.class).setup().pause().stop();
        // With no location rate in the cache, stopping an activity leaves the service running as
        // it is.
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(startedServices().isEmpty());

        // Only the key's presence matters. Even a null value makes the background switch stop the
        // service and start it again.
        IpApplication.moduleCache.put("reg_user_loc_rate", null);
        Robolectric.buildActivity(BackPasswordActivity.class).setup().pause().stop();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(List.of(MainService.class.getName()), startedServices());
    }
}
