/*
 * Walks the launcher's setup guide through the system's input-method screens, imitating those
 * screens by editing the shadow input-method manager and the secure default-input-method setting.
 * Step one starts the input-method settings for a result. When the keyboard is enabled on return,
 * the guide shows its picker hint toast and disables step one. Picking the keyboard disables step
 * two, and the terms buttons either agree and open the settings screen or close the guide. setUp
 * clears the agreement, so each test starts with the terms not yet agreed.
 */
package com.galnotia.ime.app.ui.guide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.app.ui.setting.view.SettingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The launcher's setup guide: enable the keyboard, pick it, agree to the terms, then the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupGuideTest {
    private Context app;
    private ShadowInputMethodManager imm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow manager lets the tests decide which input methods are reported as enabled.
        imm = shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE));
        Const.Companion.setAgreeServices(false);
    }

    /** The guide shows its hint toast as it opens the system's picker (the picker itself is the system's). */
    private boolean pickerShown() {
        // The expected hint is the please_select_self format filled in with the app name.
        String hint = String.format(app.getString(R.string.please_select_self), app.getString(R.string.app_name));
        boolean shown = hint.equals(ShadowToast.getTextOfLatestToast());
        // Resetting the toasts means each call sees only toasts shown since the previous call.
        ShadowToast.reset();
        return shown;
    }

    private Activity launch() {
        // The package's launch intent opens the guide the way the launcher does.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
    }

    /** What the system's input-method settings do when the user switches this keyboard on. */
    private void enableKeyboard() {
        ServiceInfo service = new ServiceInfo();
        service.packageName = app.getPackageName();
        service.name = "com.galnotia.ime.Trime";
        InputMethodInfo info = new InputMethodInfo(app.getPackageName(), service.name, "Trime", null);
        // From here on the shadow manager reports only this keyboard's service as enabled.
        imm.setEnabledInputMethodInfoList(Collections.singletonList(info));
    }

    /** What the system's picker does when the user picks this keyboard. */
    private void selectKeyboard() {
        // Writes the flattened component name as the default input method, then broadcasts the
        // change and runs the looper so the guide can react before the next assertion.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, "com.galnotia.ime.Trime").flattenToShortString());
        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void stepsThenTermsOpenSettings() {
        Activity guide = launch();
        View step1 = guide.findViewById(R.id.btn_step1);
        step1.performClick();
        Intent settings = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.getAction());

        enableKeyboard();
        // Returning RESULT_OK after enabling, then letting 300 ms pass, brings up the picker hint
        // and disables step one.
        shadowOf(guide).receiveResult(settings, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(pickerShown());
        assertFalse(step1.isEnabled());

        selectKeyboard();
        assertFalse(guide.findViewById(R.id.btn_step2).isEnabled());
        assertFalse(guide.isFinishing());

        guide.findViewById(R.id.btn_agree).performClick();
        assertTrue(Const.Companion.isAgreeServices());
        assertEquals(SettingMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void stepTwoPickerDeclineAndSkip() {
        // step 2 shows the picker by itself; back from the settings with the keyboard still off, no picker
        Activity guide = launch();
        guide.findViewById(R.id.btn_step1).performClick();
        shadowOf(guide).receiveResult(shadowOf(guide).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Clearing the started activities keeps the settings intent from step one from being found
        // by the later null check after the terms are declined.
        shadowOf(guide).clearNextStartedActivities();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The keyboard was never enabled in this test, so returning from the settings shows no
        // picker hint.
        assertFalse(pickerShown());
        guide.findViewById(R.id.btn_step2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pickerShown());

        // declining the terms closes the guide and agrees to nothing
        guide.findViewById(R.id.btn_cancel).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(Const.Companion.isAgreeServices());
        assertNull(shadowOf(guide).getNextStartedActivity());

        // all done before: the launcher goes straight on to the settings
        enableKeyboard();
        selectKeyboard();
        // With the keyboard enabled and selected and the terms agreed, a fresh launch finishes at
        // once and starts the settings screen.
        Const.Companion.setAgreeServices(true);
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(SettingMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
