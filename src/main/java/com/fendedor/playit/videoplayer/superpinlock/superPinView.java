/*
 * Wrapper that XML layouts can inflate; it stacks a PIN entry view above a keyboard view and links
 * the keyboard to the entry view. Mode, clear and message calls are passed unchanged to the entry
 * view, so a mode has to be chosen through setModeAuthenticate or setModeSetup before a full PIN
 * is typed.
 */
package com.fendedor.playit.videoplayer.superpinlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class superPinView extends LinearLayout {

    private superPinEntryView dPinEntryView;

    public superPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dPinEntryView = new superPinEntryView(context);
        superPinKeyboardView keyboardView = new superPinKeyboardView(context);
        keyboardView.setPinEntryView(dPinEntryView);
        addView(dPinEntryView);
        addView(keyboardView);
    }

    public void setModeAuthenticate(superPinEntryAuthenticationListener listener) {
        dPinEntryView.setModeAuthenticate(listener);
    }

    public void setModeSetup(superPinEntrySetupListener listener) {
        dPinEntryView.setModeSetup(listener);
    }

    public void clearPin() {
        dPinEntryView.clearPin();
    }

    public void setMessage(String message) {
        dPinEntryView.setMessage(message);
    }
}
