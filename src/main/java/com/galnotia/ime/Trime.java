/*
 * Runs an Android input method that takes key input from the on-screen keyboard through the
 * KeyboardActionListener callbacks and from physical keyboards through onKeyDown and onKeyUp. It
 * routes each key either to the Rime engine or to the KeyboardSwitcher, which owns the views, the
 * composition and committing. onCreate must run first: it registers the static instance, reads
 * orientation, dark-mode and hardware-keyboard state into static flags, starts Rime, and builds
 * the switcher and Effect that most other methods dereference. onComputeInsets and
 * updateInputViewLayout keep the window full height with the keyboard at the bottom and limit
 * touches to the keyboard area. onDestroy tears down the switcher, Rime and the skin singleton.
 */
package com.galnotia.ime;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Region;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import base.ui.common.utils.DrawableUtils;
import ime.key.KeyMapping;
import ime.key.InsetsListener;
import ime.key.InsetsOutlineProvider;
import skin.SkinManager;
import app.util2.PrefUtils;

import com.iflytek.cloud.SpeechUtility;
import com.galnotia.ime.common.MyClipService;
import com.galnotia.ime.enums.KeyEventType;
import com.galnotia.ime.view.keyboard.Key;
import com.galnotia.ime.view.keyboard.KeyboardActionListener;
import com.galnotia.ime.view.keyboard.KeyboardSwitcher;
import com.galnotia.ime.view.sound.Effect;
import com.rime.Rime;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

public class Trime extends InputMethodService implements
        KeyboardActionListener, ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * True whenever the configuration's hardKeyboardHidden is anything but HARDKEYBOARDHIDDEN_YES,
     * so both NO and an undefined value count as a present keyboard; written only by
     * updateHardKeyboardState.
     */
    public static boolean isHasHardKeyboard;

    /**
     * True whenever the configuration's keyboard type is anything but KEYBOARD_NOKEYS;
     * isHardKeyboardMode requires both this and isHasHardKeyboard.
     */
    public static boolean isHasNonStandardKeyboard;

    /**
     * Set in onCreate and flipped in onConfigurationChanged only on a portrait/landscape switch;
     * other orientation values leave it unchanged.
     */
    public static boolean isLandscape;

    /**
     * Shared night-mode flag, read from preferences in onCreate and otherwise written through
     * setNightMode so the stored preference stays in step.
     */
    public static boolean isNightMode;

    public static boolean isShiftOn;

    /**
     * Cleared by the switcher on every keyboard change.
     */
    public static boolean isTextCopySend;

    /**
     * Points to the running service from onCreate until onDestroy sets it back to null.
     */
    public static Trime instance;

    /**
     * Outline provider installed on the input view by setInputView; onComputeInsets hands every
     * result to it, so the input view must be set before insets are computed.
     */
    public InsetsListener insetsProvider;

    public ClipboardManager clipboardManager;

    public KeyboardSwitcher keyboardSwitcher;

    public Effect effect;

    /**
     * Set when a key is released while a shift key is held, marking shift as part of a combination
     * so the following shift release does not switch keyboards; every shift release clears it.
     */
    public boolean isShiftPending = false;

    /**
     * Last system dark-mode value seen, compared in onConfigurationChanged so the default skin is
     * reapplied only on a real change.
     */
    public boolean isDarkMode = false;


    /**
     * Updates the static flag, lets the switcher restyle, then persists the value under
     * "is_night_mode"; keyboardSwitcher must already exist, so this is only usable after onCreate.
     */
    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        keyboardSwitcher.changeNightMode();
        PrefUtils.putBoolean("is_night_mode", isNightMode, true);
    }

    /**
     * Returns the service registered by onCreate, constructing an object only when none is
     * registered.
     */
    public static Trime getInstance() {
        if (instance == null) {
            instance = new Trime();
        }
        return instance;
    }

    /**
     * The switcher is asked first whether a delete must be sent to Rime before this key, judged on
     * the mapping's first key code, so the mapping must carry at least one code. Then handleKey
     * gets first refusal. An unconsumed Rime key refreshes the composition, and any other key goes
     * to onCodeInput.
     */
    public void handleKeyEvent(KeyMapping keyMapping, boolean isFromPeripheral) {
        if (keyMapping == null) {
            return;
        }
        if (keyboardSwitcher.isNeedSendDelKeyEvent(keyMapping.toKeyCodes()[0])) {
            Rime.onKey(KeyboardSwitcher.delEvent.toKeyCodes());
        }
        // The empty branch means the switcher fully consumed the key.
        if (keyboardSwitcher.handleKey(keyMapping, isFromPeripheral)) {
        } else if (keyboardSwitcher.isOnRimeKey(keyMapping)) {
            // One-shot flag: it suppresses exactly one composition refresh and is reset here, so
            // the next Rime key updates normally.
            if (keyboardSwitcher.isNeedIgnoreEvent) {
                keyboardSwitcher.isNeedIgnoreEvent = false;
            } else {
                keyboardSwitcher.updateComposition();
            }
        } else {
            onCodeInput(keyMapping.code, false);
        }
    }

    /**
     * Always resets vibration, and when delay is true also fires one vibrate(false) right
     * afterwards.
     */
    public void resetEffectVibrate(boolean delay) {
        if (effect != null) {
            effect.resetVibrate();
            if (delay) {
                if (effect != null) {
                    effect.vibrate(false);
                }
            }
        }

    }


    /**
     * Forces the IME window to MATCH_PARENT height, then gives the framework input area and the
     * switcher's input view MATCH_PARENT height, or WRAP_CONTENT in fullscreen mode, and
     * bottom-left gravity. Each setter runs only when the value differs, avoiding needless
     * relayouts. The input-area part is skipped until the switcher has an input view.
     */
    @SuppressWarnings("deprecation")
    public final void updateInputViewLayout() {
        Window window = getWindow().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null && params.height != WindowManager.LayoutParams.MATCH_PARENT) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        if (keyboardSwitcher.getInputView() != null) {
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (isFullscreenMode()) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // android.R.id.inputArea is the framework container that holds the input view; its
            // layout params decide where the keyboard sits in the full-height window.
            View view = window
                    .findViewById(android.R.id.inputArea);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.height != height) {
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }

            // Read again because the height change above may have replaced the params object.
            layoutParams = view.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                if (lp.gravity != (Gravity.LEFT | Gravity.BOTTOM)) {
                    lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    view.setLayoutParams(lp);
                }
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layoutParams;
                if (flp.gravity != (Gravity.LEFT | Gravity.BOTTOM)) {
                    flp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    view.setLayoutParams(flp);
                }
            } else {
                // Only LinearLayout and FrameLayout params carry a gravity field, so any other
                // parent layout cannot be pinned to the bottom and is rejected.
                throw new IllegalArgumentException("Layout parameter doesn't have gravity: "
                        + layoutParams.getClass().getName());
            }
            View inputView = keyboardSwitcher.getInputView();
            ViewGroup.LayoutParams inputLayoutParams = inputView.getLayoutParams();
            if (inputLayoutParams != null && inputLayoutParams.height != height) {
                inputLayoutParams.height = height;
                inputView.setLayoutParams(inputLayoutParams);
            }
        }
    }

    /**
     * Enter is sent as a newline character rather than as an editor action. Each literal code in
     * the grouped cases goes to changeKeyboard, which receives the code itself to pick the target.
     * The other listed codes open switcher panels or dialogs, and any unlisted code is committed
     * by the switcher.
     */
    @Override
    public void onCodeInput(int code, boolean isFromPeripheral) {
        switch (code) {
            case KeyEvent.KEYCODE_ENTER:
                sendKeyChar('\n');
                break;
            case 293:
                keyboardSwitcher.showBottomMoreView("CONTENT_TYPE_MORE_SYMBOL");
                break;
            case 270:
            case 271:
            case 274:
            case 275:
            case 276:
            case 277:
            case 278:
            case 289:
            case 290:
            case 291:
            case 292:
            case 294:
            case 295:
            case 296:
                keyboardSwitcher.changeKeyboard(this, code);
                break;
            case 272:
                keyboardSwitcher.showHandSetDialog();
                break;
            case KeyEvent.KEYCODE_VOICE_ASSIST:
                keyboardSwitcher.onSpeechShow();
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                keyboardSwitcher.onEscape();
                break;
            default:
                keyboardSwitcher.commitCode(code);
                break;
        }
    }

    @Override
    public void onConfigureWindow(Window win, boolean isFullscreen,
                                  boolean isCandidatesOnly) {
        super.onConfigureWindow(win, isFullscreen, isCandidatesOnly);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Example: with isLandscape false and a new LANDSCAPE orientation, the flag becomes true
        // and the switcher relayouts once. A later change, for example a dark-mode toggle, in the
        // same orientation does not notify it again.
        if ((isLandscape && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                || (!isLandscape && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            keyboardSwitcher.onOrientationConfigChanged();
        }

        boolean isDarkMode = Const.Companion.isDarkMode(newConfig);
        Log.e("深色模式---", "当前是否深色模式---" + isDarkMode);

        // On the default skin, the current scheme is reapplied only when the dark mode value
        // actually changed; on any skin the hardware keyboard flags are then refreshed.
        if (SkinManager.getInstance(this).isDefaultSkin()) {
            if (this.isDarkMode != isDarkMode) {
                this.isDarkMode = isDarkMode;
                Log.e("深色模式---", "---切换--键盘皮肤");
                SkinManager skinManager = SkinManager.getInstance(this);
                skinManager.applySkinScheme(skinManager.skinScheme, true);
            }
        } else {
            // Otherwise the night mode follows the system dark mode
            if (!isNightMode && isDarkMode) {
                setNightMode(true);
            } else {
                if (isNightMode && !isDarkMode) {
                    setNightMode(false);
                }
            }
        }
        // Runs on every configuration change, because attaching or detaching a physical keyboard
        // arrives as a configuration change.
        updateHardKeyboardState(newConfig);
        super.onConfigurationChanged(newConfig);
        Log.e("TrimeTrime", "onConfigurationChanged--isHasHardKeyboard--" + isHasHardKeyboard + "--oldIsHasHardKeyboard--");
    }

    /**
     * Example: hardKeyboardHidden NO with keyboard QWERTY sets both flags true, so
     * isHardKeyboardMode becomes true; keyboard NOKEYS keeps it false even when not hidden.
     */
    public static void updateHardKeyboardState(Configuration config) {
        isHasHardKeyboard = config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
        isHasNonStandardKeyboard = config.keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        // Registered before super.onCreate so getInstance returns this service, not a new object,
        // during the rest of creation.
        instance = this;
        super.onCreate();
        // The panels inflate Material widgets, which need a MaterialComponents theme. Applied after
        // super, so the IME window keeps the system's transparent input-method theme.
        getTheme().applyStyle(R.style.AppTheme, true);
        // All static state flags are filled in before the switcher is constructed below.
        updateHardKeyboardState(getResources().getConfiguration());
        SkinManager.getInstance(this);
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        isDarkMode = Const.Companion.isDarkMode(getResources().getConfiguration());
        isNightMode = Const.Companion.isInNightMode();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (Const.Companion.isOpenClip()) {
            startService(new Intent(this, MyClipService.class));
        }
        // Rime is started before the clipboard listener is registered and before the switcher is
        // created.
        restartRime();
        // Removed again in onUnbind.
        clipboardManager.addPrimaryClipChangedListener(this);
        keyboardSwitcher = new KeyboardSwitcher(this);
        this.effect = new Effect(this);
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Takes one of three paths. If onDestroy armed the main-thread check, or Rime is in
     * maintenance mode, the flag is cleared, the maintenance thread is joined and Rime is
     * destroyed and recreated. Otherwise, a user setting "sync/need_reset_rime" of 1 forces a
     * destroy and recreate. The final Rime.get() runs on every path and is the only call in the
     * common case. Runs from onCreate and every non-restarting onStartInputView.
     */
    public final void restartRime() {
        if (Const.Companion.isShouldCheckMainThread() || Rime.is_maintenance_mode()) {
            Const.Companion.setCheckMainThread(false);
            Rime.join_maintenance_thread();
            Rime.destroy();
            Log.e("Trime", "join_maintenance_thread");
            Rime.get();
        } else if (Rime.usercfg_get_int("user", "sync/need_reset_rime") == 1) {
            Rime.destroy();
            Rime.get();
            // Cleared only after the recreate, so a requested reset happens once.
            Rime.usercfg_set_int("user", "sync/need_reset_rime", 0);
        }
        Rime.get();
    }

    /**
     * The text helpers below fall back to doing nothing or returning an empty string when the
     * switcher does not exist yet.
     */
    public void commitText(CharSequence text) {
        if (keyboardSwitcher != null) {
            keyboardSwitcher.commitText(text);
        }
    }

    public synchronized CharSequence getLastText() {
        if (keyboardSwitcher != null) {
            return keyboardSwitcher.getLastText();
        }
        return "";
    }

    public CharSequence getNextText() {
        if (keyboardSwitcher != null) {
            return keyboardSwitcher.getNextText();
        }
        return "";
    }

    public CharSequence getSelectedText() {
        if (keyboardSwitcher != null) {
            return keyboardSwitcher.getSelectedText();
        }
        return "";
    }

    public void resetVolume() {
        if (effect != null) {
            effect.resetVolume();
        }
    }

    public void playSound(String tag) {
        if (effect != null) {
            effect.playSound(tag);
        }
    }

    /**
     * Both views are built by the switcher, which keeps references to them for later layout and
     * insets work.
     */
    @Override
    public View onCreateCandidatesView() {
        Log.e("Trime", "onCreateCandidatesView");
        return keyboardSwitcher.onCreateCandidateView();
    }

    @Override
    public View onCreateInputView() {
        Log.e("Trime", "onCreateInputView");
        return keyboardSwitcher.onCreateInputView();
    }

    @Override
    public boolean onCustomRequest(int code) {
        return false;
    }

    /**
     * Example: a keyboard that is not hidden but reports NOKEYS gives false, so the soft keyboard
     * behaves normally.
     */
    public final boolean isHardKeyboardMode() {
        return isHasHardKeyboard && isHasNonStandardKeyboard;
    }

    /**
     * Returns false on every path; in hard-keyboard mode super is not even consulted.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        if (isHardKeyboardMode()) {
            return false;
        }
        // Fullscreen mode is never used
        super.onEvaluateFullscreenMode();
        return false;
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        Log.e("Trime", "onEvaluateInputViewShown--" + getInstance().isShowInputRequested());
        return super.onEvaluateInputViewShown();
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        Log.e("Trime", "onFinishInput");
    }

    /**
     * The switcher is notified before super tears down the input view state.
     */
    @Override
    public void onFinishInputView(boolean finishingInput) {
        Log.e("Trime", "onFinishInputView");
        keyboardSwitcher.onFinishInputView();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishSlidingInput() {
    }

    public boolean isLoadingCandidate() {
        return keyboardSwitcher.isLoadingCandidate();
    }

    /**
     * Intercepts only when the current editor reports a fieldId other than -1. Ctrl shortcuts
     * become editor context-menu actions. Keys from physical devices are turned into switcher or
     * Rime input, and digits 1 to 9 while Rime is composing select the candidate with that number
     * (KEYCODE_3 minus KEYCODE_0 gives 3). Anything not consumed reaches super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean interceptKeys = false;
        Log.e("Trime", "FromPeripheral--onKeyDown" + event.getModifiers());
        if (getCurrentInputEditorInfo() != null) {
            if (getCurrentInputEditorInfo().fieldId != -1) {
                interceptKeys = true;
            }
        }
        if (interceptKeys) {
            // A letter typed on a physical keyboard while the input view is hidden brings the
            // keyboard up: API 28 and later use requestShowSelf, older versions toggle the soft
            // input through InputMethodManager.
            if (!isInputViewShown() && isHasHardKeyboard && Const.Companion.inA_Z(keyCode)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    requestShowSelf(0);
                } else {
                    InputMethodManager imm = (InputMethodManager) DrawableUtils.getApp().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            }
            // hasModifiers matches the exact modifier set, so Ctrl+Shift+V skips this branch and
            // is handled by the next one as paste-as-plain-text.
            if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
                if (keyCode == KeyEvent.KEYCODE_A) {//a全选
                    return onExtractTextContextMenuItem(android.R.id.selectAll);
                }
                if (keyCode == KeyEvent.KEYCODE_C) {//c
                    return onExtractTextContextMenuItem(android.R.id.copy);
                }
                if (keyCode == KeyEvent.KEYCODE_V) {//v
                    return onExtractTextContextMenuItem(android.R.id.paste);
                }
                if (keyCode == KeyEvent.KEYCODE_X) {//x
                    return onExtractTextContextMenuItem(android.R.id.cut);
                }
                if (keyCode == KeyEvent.KEYCODE_Z) {//z
                    return onExtractTextContextMenuItem(android.R.id.undo);
                }
            } else if (event.hasModifiers(KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON)) {
                if (keyCode == KeyEvent.KEYCODE_V) {//v shift ctrl
                    return onExtractTextContextMenuItem(android.R.id.pasteAsPlainText);
                }
                if (keyCode == KeyEvent.KEYCODE_Z) {//shift ctrl z
                    return onExtractTextContextMenuItem(android.R.id.redo);
                }
            }

            // Returns false instead of calling super while the switcher is not connected or has no
            // keyboard; onKeyUp mirrors the same condition.
            if (keyboardSwitcher == null || !keyboardSwitcher.isConnected()
                    || keyboardSwitcher.getCurrentKeyboard() == null) {
                return false;
            }
            // Events from the virtual keyboard device id are left to super, so only hardware key
            // presses take the paths below.
            if (keyboardSwitcher != null && event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) {
                if (Const.Companion.inA_Z(keyCode)) {
                    // The meta state must equal caps lock alone. Example: caps lock on with shift
                    // held also sets the shift bits, takes the else branch and clears shift.
                    if (event.getMetaState() == KeyEvent.META_CAPS_LOCK_ON) {//captlock
                        if (!keyboardSwitcher.getCurrentKeyboard().isShifted()) {
                            keyboardSwitcher.setShiftStatus(false, true);
                        }
                    } else {
                        if (keyboardSwitcher.getCurrentKeyboard().isShifted()) {
                            keyboardSwitcher.setShiftStatus(false, false);
                        }
                    }
                    // The display label is lowercased, so letter case is carried only by the shift
                    // status set just above.
                    String text = String.valueOf(event.getDisplayLabel()).toLowerCase(Locale.ROOT);
                    KeyMapping keyMapping = new KeyMapping(KeyEventType.CLICK, keyCode, text);
                    handleKeyEvent(keyMapping, true);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_SPACE) {
                    KeyMapping keyMapping = new KeyMapping(KeyEventType.CLICK, keyCode, "");
                    handleKeyEvent(keyMapping, true);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_CAPS_LOCK) {
                    // The key's meta state is the one after the press: caps lock alone locks the shift.
                    keyboardSwitcher.setShiftStatus(false, event.getMetaState() == KeyEvent.META_CAPS_LOCK_ON);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    keyboardSwitcher.onMoveLeftFromPeripheral();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    keyboardSwitcher.onMoveRightFromPeripheral();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    keyboardSwitcher.onPageUpFromPeripheral();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    keyboardSwitcher.onPageDownFromPeripheral();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return keyboardSwitcher.onBackPressed();
                } else if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9 && Rime.isComposing()
                        && keyboardSwitcher.onCandidateClickFromPeripheral(keyCode - KeyEvent.KEYCODE_0)) {
                    // 数字键按序号选候选，序号超出可见候选时照常输入数字
                    return true;
                }
            }
        }

        // Reached for non-intercepted editors, for virtual-device keys and for physical keys with
        // no mapping above.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases of the keys onKeyDown handled are forwarded to onReleaseKey, and shift releases
     * switch the keyboard unless shift was used in a combination.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("Trime", "FromPeripheral--onKeyUp" + event.getModifiers());
        // Example: releasing A while left shift is held reports SHIFT_ON with SHIFT_LEFT_ON and
        // marks shift as pending.
        if (event.getModifiers() == (KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON)
                || event.getModifiers() == (KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) {
            isShiftPending = true;
        }
        // Keys that onKeyDown hands back (no editor field, or no switcher keyboard yet) are handed
        // back on release too, so the app gets the key up of its key down.
        boolean isPassedOnDown = getCurrentInputEditorInfo() == null || getCurrentInputEditorInfo().fieldId == -1
                || keyboardSwitcher == null || !keyboardSwitcher.isConnected() || keyboardSwitcher.getCurrentKeyboard() == null;
        if (event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) {
            // Escape and caps lock are forwarded here too, although onKeyDown does not map Escape;
            // an Enter release is then dropped by onReleaseKey.
            if (!isPassedOnDown && (Const.Companion.inA_Z(keyCode) || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_CAPS_LOCK)) {
                onReleaseKey(keyCode, false);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                // A shift release without a modifier combination switches the keyboard
                if (!isShiftPending) {
                    keyboardSwitcher.changeKbFromPeripheral();
                }
                isShiftPending = false;
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMoveDeletePointer(int step) {
    }

    @Override
    public void onMovePreViewDrag(Key key, int x, int y, boolean showPopKey) {
        keyboardSwitcher.onMovePreViewDrag(key, x, y, showPopKey);
    }

    /**
     * Waits 30 ms, then sends one arrow key toward the sign of step, and only when text exists on
     * that side of the cursor. The magnitude is ignored and a step of 0 does nothing. Example:
     * step 3 with text after the cursor sends a single DPAD_RIGHT.
     */
    @Override
    public void onMovePointer(int step) {
        try {
            Thread.sleep(30);
        } catch (Exception e) {

        }
        if (step > 0) {
            if (!TextUtils.isEmpty(getNextText())) {
                if (keyboardSwitcher == null) {
                    return;
                }
                keyboardSwitcher.sendDownUpKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
            }
        } else if (step < 0) {
            if (!TextUtils.isEmpty(getLastText())) {
                if (keyboardSwitcher == null) {
                    return;
                }
                keyboardSwitcher.sendDownUpKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, 0);
            }
        }
    }

    /**
     * Sound and vibration run before the switcher handles the press, so the feedback does not wait
     * on the key's work.
     */
    @Override
    public void onPressKey(int primaryCode, int repeatCount, boolean isTextKey, String voiceName) {
        if (effect != null) {
            effect.playSound(voiceName);
        }
        if (effect != null) {
            effect.vibrate(false);
        }
        keyboardSwitcher.onPressed(primaryCode, repeatCount, isTextKey);
    }

    /**
     * Clipboard changes are dropped while the clip feature is off, even though the listener stays
     * registered.
     */
    @Override
    public void onPrimaryClipChanged() {
        if (!Const.Companion.isOpenClip()) {
            return;
        }
        keyboardSwitcher.onPrimaryClipChanged();
    }

    /**
     * An Enter release never reaches the switcher; Enter already acts on its press through
     * handleKeyEvent and onCodeInput.
     */
    @Override
    public void onReleaseKey(int primaryCode, boolean fromUI) {
        if (primaryCode == KeyEvent.KEYCODE_ENTER) {
            return;
        }
        keyboardSwitcher.onReleaseKey(primaryCode, fromUI);
    }

    /**
     * In hard-keyboard mode every show request is accepted, bypassing the framework's own
     * decision.
     */
    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        Log.e("Trime", "onShowInputRequested--" + "isHasHardKeyboard--" + isHasHardKeyboard);
        if (isHardKeyboardMode()) {
            return true;
        }
        return super.onShowInputRequested(flags, configChange);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        Log.e("Trime", "onStartInput");
        super.onStartInput(attribute, restarting);
    }

    /**
     * A restarting call returns before super, leaving the current state untouched. A fresh input
     * restarts Rime if needed, then lets the switcher configure itself for the editor.
     */
    @Override
    public void onStartInputView(android.view.inputmethod.EditorInfo info, boolean restarting) {
        Log.e("Trime", "onStartInputView--restarting--" + restarting);
        if (restarting) {
            return;
        }
        restartRime();
        keyboardSwitcher.onStartInputView(info);
        super.onStartInputView(info, restarting);
    }

    @Override
    public void onTextInput(String text) {
        keyboardSwitcher.onTextInput(text);
    }

    /**
     * Shares the Rime branch of handleKeyEvent but skips the pre-delete and handleKey steps; a
     * non-Rime mapping is committed as text by its name, not by its code.
     */
    @Override
    public void onTextInput(KeyMapping keyMapping) {
        if (keyMapping == null) {
            return;
        }
        if (keyboardSwitcher.isOnRimeKey(keyMapping)) {
            if (keyboardSwitcher.isNeedIgnoreEvent) {
                keyboardSwitcher.isNeedIgnoreEvent = false;
            } else {
                keyboardSwitcher.updateComposition();
            }
        } else {
            keyboardSwitcher.onTextInput(keyMapping.name);
        }
    }

    /**
     * The isFromPeripheral argument is not forwarded; handleKeyEvent always receives false from
     * here.
     */
    @Override
    public void onCodeInput(KeyMapping keyMapping, boolean isFromPeripheral) {
        handleKeyEvent(keyMapping, false);
    }

    @Override
    public boolean sendDefaultEditorAction(boolean fromEnterKey) {
        return super.sendDefaultEditorAction(fromEnterKey);
    }

    /**
     * Undoes the listener registration and clipboard service start done in onCreate.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("Trime", "onUnbind");
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(this);
        }
        stopService(new Intent(getInstance(), MyClipService.class));
        return super.onUnbind(intent);
    }

    @Override
    public void onUpPreViewDrag(String text) {
        keyboardSwitcher.onUpPreViewDrag(text);
    }

    @Override
    public void onUpWithDeletePointerActive() {
    }

    /**
     * Super runs first, then the switcher sees the same selection and candidate ranges.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        keyboardSwitcher.onUpdateSelection(oldSelStart, oldSelEnd,
                newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        Log.e("TrimeTrime", "onUpdateSelection" + oldSelStart + "***" + oldSelEnd
                + "***" + newSelStart + "***" + newSelEnd
                + "***" + candidatesStart + "***" + candidatesEnd);
    }

    /**
     * Fullscreen re-evaluation can reset the window layout, so the pinned layout is reapplied
     * after it.
     */
    @Override
    public void updateFullscreenMode() {
        super.updateFullscreenMode();
        Log.e("Trime", "updateFullscreenMode");
        updateInputViewLayout();
    }

    /**
     * The outline provider is kept as insetsProvider so onComputeInsets can notify it; the layout
     * is fixed once the view is attached.
     */
    @Override
    public void setInputView(View view) {
        Log.e("Trime", "setInputView");
        super.setInputView(view);
        keyboardSwitcher.setInputView(view);
        final InsetsOutlineProvider insetsOutlineProvider =
                new InsetsOutlineProvider(view);
        view.setOutlineProvider(insetsOutlineProvider);
        insetsProvider = insetsOutlineProvider;
        updateInputViewLayout();
    }

    /**
     * Example: an input view 900 px tall with a 600 px keyboard container gives offsetTop 300, so
     * app content ends 300 px down and the area below is the keyboard. Without composition or
     * popup the touchable region is (0, touchableTop, container width, 900). A hidden container
     * reports insets at the full height and leaves the touchable region as super set it.
     */
    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);

        View inputView = keyboardSwitcher.getInputView();
        if (inputView == null) {
            return;
        }
        final View inputArea = keyboardSwitcher.getMainKeyboardContainer();

        if (inputArea == null) {
            return;
        }

        final int inputHeight = keyboardSwitcher.getInputView().getHeight();
        if (!inputArea.isShown()) {
            outInsets.contentTopInsets = inputHeight;
            outInsets.visibleTopInsets = inputHeight;
        } else {
            //calculate the offset of the keyboard relative to the inputView
            int offsetTop = inputHeight - inputArea.getHeight();

            Region region = null;

            final boolean isClippingCandidate = keyboardSwitcher.isShowCompositionOrYunPop();
            int touchableTop = 0;

            // Without composition or popup, touches are accepted from touchableTop down to the bottom
            // of the input view across the container width; in the region case the switcher
            // supplies the region, and a null region leaves the touchable region as super set it.
            if (!isClippingCandidate) {
                touchableTop = keyboardSwitcher.getEnableTouchHeight();
            } else {
                region = keyboardSwitcher.getEnableTouchRegion();
            }


            if (inputArea.isShown()) {

                outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
                if (isClippingCandidate) {
                    if (region != null) {
                        outInsets.touchableRegion.set(region);
                    }
                } else {
                    outInsets.touchableRegion.set(0, touchableTop, inputArea.getWidth(), inputHeight);
                }
            }
            outInsets.contentTopInsets = offsetTop;
            outInsets.visibleTopInsets = offsetTop;

        }
        // The outline provider receives every computed insets value that gets this far, including
        // the hidden-container case.
        insetsProvider.onInsetsChanged(outInsets);
    }

    /**
     * The switcher is notified before super in both window callbacks.
     */
    @Override
    public void onWindowHidden() {
        Log.e("Trime", "onWindowHidden");
        keyboardSwitcher.onWindowHidden();
        super.onWindowHidden();
    }

    @Override
    public void onWindowShown() {
        Log.e("Trime", "onWindowShown");
        keyboardSwitcher.onWindowShow();
        super.onWindowShown();
    }

    /**
     * Arming the main-thread check makes the next restartRime take the maintenance path. Clearing
     * both singletons means a new service builds its state from scratch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Trime", "onDestroy");
        keyboardSwitcher.onDestroys();
        Const.Companion.setCheckMainThread(true);
        instance = null;
        Rime.destroy();
        SkinManager.instance = null;
    }

}
