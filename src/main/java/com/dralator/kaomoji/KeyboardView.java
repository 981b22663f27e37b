/*
 * Holds only a callback interface: key codes, presses and swipes go to whoever implements
 * KeyboardActionListener.
 */
package com.dralator.kaomoji;

/**
 * Holds the key listener contract that IMEService implements; nothing shows a KeyboardView.
 */
public class KeyboardView {
    public interface KeyboardActionListener {
        void onKey(int primaryCode, int[] keyCodes);

        void onPress();

        void onRelease();

        void onSwipeLeft();

        void onSwipeRight();
    }
}
