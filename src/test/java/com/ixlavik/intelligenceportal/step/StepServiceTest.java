package com.ixlavik.intelligenceportal.step;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.gardetia.smartcity.ZjsyApplication;
import com.ixlavik.intelligenceportal.step.a.StepDbHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The step counter on a phone without a hardware step counter: steps are read from the accelerometer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class StepServiceTest {
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private long time;

    /** The step database is a singleton bound to the application that opened it: this test's starts empty. */
    @Before
    @After
    public void forgetTheStepDatabase() throws Exception {
        Field helper = StepDbHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        StepDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        helper.set(null, null);
    }

    private void samples(StepService service, float z, int count) {
        for (int i = 0; i < count; i++) {
            time += 20_000_000L; // 50 samples a second
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0f, 0f, z}).setTimestamp(time).build();
            service.onSensorChanged(event);
        }
    }

    @Test
    public void eachJoltAboveGravityIsAStepCountedInTheDaysRecord() {
        StepService service = Robolectric.buildService(StepService.class).create().get();
        List<Integer> reported = new ArrayList<>();
        service.callback = reported::add;

        samples(service, 9.8f, 60);   // lying still: no step
        assertEquals(0, reported.size());
        samples(service, 15f, 3);     // a step
        samples(service, 9.8f, 20);
        samples(service, 15f, 3);     // another one
        samples(service, 9.8f, 20);

        // The first step of the day opens the day's record at 0; each later one adds one.
        assertEquals(Arrays.asList(0, 1), reported);
    }

    @Test
    public void noFirstStepsStoredYetReadsAsNone() {
        com.ixlavik.intelligenceportal.step.a.StepCounter counter =
                com.ixlavik.intelligenceportal.step.a.StepCounter.getInstance(RuntimeEnvironment.getApplication());
        counter.prefs.edit().clear().commit();
        assertEquals(0, counter.getFirstSteps());
    }
}
