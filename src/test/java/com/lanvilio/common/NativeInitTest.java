package com.lanvilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import nortaDex.JavaInterface;
import nortaDex.TalkListenerManager;

/** Starting the SDK's engine: NativeInit loads it, and the engine's report ends the start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"nortaDex"})
public class NativeInitTest {

    /** Each test begins in a process that never started the SDK, and leaves one. */
    @org.junit.Before
    public void freshProcess() {
        nortaDex.EngineTestSupport.reset();
    }

    @org.junit.After
    public void tearDown() {
        nortaDex.EngineTestSupport.reset();
    }

    @Test
    public void startLoadsTheEngineAndReportsItsEnd() {
        // The context is set before startInit, which passes it on to JavaInterface, as checked
        // below.
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        NativeInit.registerListener(new NativeInit.NativeInitListener() {
            @Override
            public void onInitFinish() {
                heard.add("finish");
            }

            @Override
            public void onNativeError(int error) {
                heard.add("error " + error);
            }
        });

        // The handler runs on the main looper.
        NativeInit.startInit(new Handler(Looper.getMainLooper()));
        // At this point the engine has its context, but the start is not finished until the engine
        // reports it.
        assertEquals(RuntimeEnvironment.getApplication(), JavaInterface.getInstance().getContext());

        // the engine reports the end of its start
        TalkListenerManager.OnInitFinish();
        // isInited becomes true only after OnInitFinish, and the listener hears exactly one finish
        // and no error.
        assertTrue(NativeInit.isInited());
        assertEquals(1, heard.size());
        assertEquals("finish", heard.get(0));
    }
}
