package com.gardetia.smartcity.activities.interaction;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.utils.ModuleNavigator;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The interaction screen, opened by the module key "businessguard"; it loads nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class InteractionActivityTest {

    /** Opening a module records it in the record store, a singleton that later tests use: take the record out. */
    @After
    public void forgetTheRecord() {
        // Everything queryRecordNew returns is deleted, leaving the store empty for the next test.
        RecordManager records = RecordManager.getInstance(RuntimeEnvironment.getApplication());
        records.deleteRecordNew(records.queryRecordNew());
    }

    @Test
    public void businessguardModuleOpensTheInteractionScreen() {
        // A one-element array lets the anonymous subclass hand the intent back.
        Intent[] opened = new Intent[1];
        // Capturing startActivity keeps the navigator's intent for inspection; it is then started
        // through Robolectric.
        ContextWrapper from = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                opened[0] = intent;
            }
        };
        ModuleNavigator.getInstance().openModule(from, "businessguard", "互动");
        assertEquals(InteractionActivity.class.getName(), opened[0].getComponent().getClassName());

        InteractionActivity screen = Robolectric.buildActivity(InteractionActivity.class, opened[0]).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // The third argument to openModule becomes the text of the layout root's first child.
        assertEquals("互动", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
