/*
 * Tests the keyboard's terms panel in both directions. Accepting hides the panel and is kept:
 * showing the keyboard again leaves it GONE. Declining makes the input method ask the system to
 * hide it; a proxy stands in for that system side and hides the window. Both tests begin from
 * ToolbarTest.freshPrefs, under which the panel is expected to be showing.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;

/** Job 17: the keyboard's terms panel. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    @Test
    public void panelShowsUntilAcceptedAndAcceptingIsKept() {
        ToolbarTest.freshPrefs();
        EditText editor = Start.editor(InputType.TYPE_CLASS_TEXT);
        Start.showKeyboard(editor, InputType.TYPE_CLASS_TEXT);
        View panel = Start.inputView().findViewById(R.id.clAgreeService);
        assertTrue(panel.isShown());
        Start.tap(Start.inputView().findViewById(R.id.btnAgreeYes));
        assertFalse(panel.isShown());
        assertTrue(Const.Companion.isAgreeServices());
        // The second show reads the kept answer back, so the panel must be GONE, not merely hidden
        // by the tap.
        Start.showKeyboard(editor, InputType.TYPE_CLASS_TEXT);
        assertEquals(View.GONE, Start.inputView().findViewById(R.id.clAgreeService).getVisibility());
    }

    /** Answers the input method's request to hide itself as the system's input method manager does: it hides the window. */
    static void systemHidesOnRequest(Trime ime) throws Exception {
        // The interface is internal to the platform, so it is found by name and implemented with a
        // dynamic proxy.
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        Object system = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[]{ops}, (proxy, method, args) -> {
            if (method.getName().equals("hideMySoftInput")) {
                ((CompletableFuture<Object>) args[args.length - 1]).complete(null);
                ime.hideWindow();
            }
            // Every other privileged operation does nothing and answers null.
            return null;
        });
        // mPrivOps holds a reference whose set method swaps in the proxy, so the service's
        // requests go to it.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mPrivOps"), "set",
                ReflectionHelpers.ClassParameter.from(ops, system));
    }

    @Test
    public void decliningHidesTheKeyboard() throws Exception {
        ToolbarTest.freshPrefs();
        EditText editor = Start.editor(InputType.TYPE_CLASS_TEXT);
        Trime ime = Start.showKeyboard(editor, InputType.TYPE_CLASS_TEXT);
        // Installed before the tap, so the decline button's hide request has something to answer
        // it.
        systemHidesOnRequest(ime);
        Start.tap(Start.inputView().findViewById(R.id.btnAgreeNo));
        assertFalse(ime.isInputViewShown());
        assertFalse(Const.Companion.isAgreeServices());
    }
}
