package com.galnotia.ime;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotia.ime.stub.server.StubServer;
import com.galnotia.ime.view.keyboard.Key;
import com.galnotia.ime.view.keyboard.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric as Android would: the application, a screen from the manifest (the launcher unless
 * -Dscreen names one), and the input method bound to a text editor, typing -Dkeys by touching the keyboard. It
 * prints what the screen and the editor show and saves target/screen.png and target/keyboard.png. Not part of the
 * normal test run: {@code mvn -B -q test -Dtest=Start -Dscreen=... -Dkeys="n i h a o space"}. The tests use its
 * helpers to drive the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0, new File("target"));
        System.setProperty("ime.server", server.getUrl());
        try {
            String screen = System.getProperty("screen", "");
            Intent intent = screen.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.galnotia.ime")
                    : new Intent().setClassName("com.galnotia.ime", screen);
            Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screenClass, intent).setup().get();
            View screenView = activity.getWindow().getDecorView();
            System.out.println("screen " + screenClass.getSimpleName() + ":");
            printTexts(screenView);
            save(screenView, "target/screen.png");

            EditText editor = open(InputType.TYPE_CLASS_TEXT);
            tapKeys(System.getProperty("keys", ""));
            save(inputView(), "target/keyboard.png");
            System.out.println("editor: " + editor.getText());
        } finally {
            server.stop();
        }
    }

    /** A text editor of the given input type, shown in an activity of its own. */
    public static EditText editor(int inputType) {
        // Window focus, as the system gives the front window: without it key events the keyboard sends are dropped.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        EditText editor = new EditText(activity);
        editor.setInputType(inputType);
        activity.setContentView(editor);
        editor.requestFocus();
        return editor;
    }

    /** Creates the input method, binds it to the editor as the system does, and shows its window. */
    public static Trime showKeyboard(EditText editor, int inputType) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
        config.keyboard = Configuration.KEYBOARD_NOKEYS;
        res.updateConfiguration(config, res.getDisplayMetrics());
        Trime ime = Robolectric.buildService(Trime.class).create().get();
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        // The system hands the key events an input method sends to the focused view; here the editor takes them.
        InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return editor.dispatchKeyEvent(event);
            }
        };
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput", ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info), ClassParameter.from(boolean.class, false));
        ime.showWindow(true);
        layout();
        return ime;
    }

    /** A new editor of this input type with the keyboard shown on it, its terms accepted. */
    public static EditText open(int inputType) {
        EditText editor = editor(inputType);
        showKeyboard(editor, inputType);
        acceptTerms();
        return editor;
    }

    /** Taps the keys whose labels these are, separated by white space, in turn. */
    public static void tapKeys(String labels) {
        for (String label : labels.trim().split("\\s+")) {
            if (!label.isEmpty()) {
                tapKey(label);
            }
        }
    }

    /** The editor tells the input method where its caret or selection now is, as the system does after each change. */
    public static void selectionToIme(EditText editor) {
        Trime.getInstance().onUpdateSelection(-1, -1, editor.getSelectionStart(), editor.getSelectionEnd(), -1, -1);
    }

    /** Taps "agree" on the keyboard's terms panel when it shows (it covers the keys until then). */
    public static void acceptTerms() {
        View agree = inputView().findViewById(R.id.btnAgreeYes);
        if (agree.isShown()) {
            tap(agree);
        }
    }

    /** The input method's window. */
    public static View inputView() {
        return Trime.getInstance().getWindow().getWindow().getDecorView();
    }

    /** Measures and lays the input method's window out on the whole screen, as the service asks (MATCH_PARENT). */
    public static void layout() {
        ShadowLooper.idleMainLooper();
        View root = inputView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        ShadowLooper.idleMainLooper();
    }

    public static KeyboardView keyboardView() {
        return inputView().findViewById(R.id.keyboard_view);
    }

    /** The key with this label (or, for a text key, this text) on the keyboard shown. */
    public static Key key(String label) {
        for (Key key : keyboardView().getKeyboard().getKeys()) {
            if (label.equalsIgnoreCase(key.getLabel())) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** Touches the key for the given time, then lets it go. */
    public static void pressKey(String label, long millis) {
        KeyboardView view = keyboardView();
        Key key = key(label);
        touch(view, key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f, millis);
    }

    public static void tapKey(String label) {
        pressKey(label, 50);
    }

    /** Taps the middle of a view in its window, as a finger does. */
    public static void tap(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 50);
    }

    /** A finger down at (x, y) of the view, held, then up there; the window's root gets the events. */
    public static void touch(View view, float x, float y, long millis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        layout();
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void save(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
