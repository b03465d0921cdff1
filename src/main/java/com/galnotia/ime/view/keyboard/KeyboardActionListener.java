/*
 * Defines the callbacks a keyboard view uses to report what the user did: text and key-code input,
 * key press and release, pointer moves while deleting or moving, the end of a sliding input,
 * preview-drag moves and release, and numbered custom requests. Adapter implements every callback
 * as a no-op, and its onCustomRequest returns false. EMPTY_LISTENER is one shared Adapter that
 * callers can hold in place of null, so every callback can be invoked without a null check.
 */
package com.galnotia.ime.view.keyboard;

import ime.key.KeyMapping;

public interface KeyboardActionListener {

    /**
     * 输出一个单一字符
     * 输出一个字符串
     */
    void onTextInput(String text);

    /**
     * Same event as onTextInput(String), but the input arrives as a KeyMapping instead of a plain
     * string.
     */
    void onTextInput(KeyMapping km);

    void onCodeInput(int keyCode, boolean isFromPeripheral);

    /**
     * KeyMapping counterpart of onCodeInput(int, boolean), with the same isFromPeripheral flag.
     */
    void onCodeInput(KeyMapping km, boolean isFromPeripheral);

    void onPressKey(int keyCode, int repeatCount, boolean isTextKey, String voiceName);

    void onReleaseKey(int keyCode, boolean fromUI);

    void onMoveDeletePointer(int step);

    void onMovePointer(int step);

    /**
     * 完全结束了
     */
    void onFinishSlidingInput();

    void onUpWithDeletePointerActive();

    void onMovePreViewDrag(Key key, int dx, int dy, boolean showPopKey);

    void onUpPreViewDrag(String wordstr);

    /**
     * 可以定制
     */
    boolean onCustomRequest(int what);

    /**
     * Adapter has no fields, so this one instance can be shared by every caller.
     */
    KeyboardActionListener EMPTY_LISTENER = new Adapter();

    /**
     * Extend this to override only the callbacks you need; any callback not overridden does
     * nothing.
     */
    class Adapter implements KeyboardActionListener {
        @Override
        public void onTextInput(String text) {

        }

        @Override
        public void onTextInput(KeyMapping km) {

        }

        @Override
        public void onCodeInput(int keyCode, boolean isFromPeripheral) {

        }

        @Override
        public void onCodeInput(KeyMapping km, boolean isFromPeripheral) {

        }

        @Override
        public void onPressKey(int keyCode, int repeatCount, boolean isTextKey, String voiceName) {

        }

        @Override
        public void onReleaseKey(int keyCode, boolean fromUI) {

        }

        @Override
        public void onMoveDeletePointer(int step) {

        }

        @Override
        public void onMovePointer(int step) {

        }

        @Override
        public void onFinishSlidingInput() {

        }

        @Override
        public void onUpWithDeletePointerActive() {

        }

        @Override
        public void onMovePreViewDrag(Key key, int dx, int dy, boolean showPopKey) {

        }

        @Override
        public void onUpPreViewDrag(String wordstr) {

        }

        @Override
        public boolean onCustomRequest(int what) {
            // The default answer for every request code is false.
            return false;
        }
    }
}
