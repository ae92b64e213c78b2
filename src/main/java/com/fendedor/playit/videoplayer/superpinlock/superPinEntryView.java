/*
 * Draws a message line above four dots and turns key presses into either a newly stored PIN or a
 * check against the stored one. Keys arrive through sendKey: each digit lights the next dot and
 * appends the button's ordinal, and the fourth digit clears the entry and hands it to setup or
 * authentication. One of the two mode methods has to be called before a fourth key arrives,
 * because authenticate calls the authentication listener without a null check. Setup needs two
 * matching entries and then saves the PIN in shared preferences under dPinLock.
 */
package com.fendedor.playit.videoplayer.superpinlock;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;

public class superPinEntryView extends LinearLayout {

    /**
     * sendKey submits once dPin reaches this many characters, and dPinDots is sized from it.
     */
    private static final int PIN_LENGTH = 4;
    private TextView dTxtMessage;
    private superPinImageView[] dPinDots = new superPinImageView[PIN_LENGTH];
    /**
     * Its length is also the index of the next dot to light, which is why sendKey addresses dots
     * by dPin.length().
     */
    private String dPin = "";
    /**
     * Null until the first setup entry is typed; the second entry is compared against it.
     */
    private String dFirstPin;
    /**
     * True while a new PIN is being set up, whether setModeSetup forced it or authenticate mode
     * found no stored PIN.
     */
    private boolean dSetupMode;
    private superPinEntryAuthenticationListener dAuthenticationListener;
    private superPinEntrySetupListener dSetupListener;

    public superPinEntryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        dTxtMessage = new TextView(context);
        dTxtMessage.setText(R.string.enter_pin);
        addView(dTxtMessage);
        LinearLayout dots = new LinearLayout(context);
        for (int i = 0; i < PIN_LENGTH; i++) {
            dPinDots[i] = new superPinImageView(context);
            dPinDots[i].setImageResource(R.drawable.pin_dot);
            dots.addView(dPinDots[i]);
        }
        addView(dots);
    }

    // with no PIN stored yet, a new one is set up first and then counts as the right one
    public void setModeAuthenticate(superPinEntryAuthenticationListener listener) {
        dAuthenticationListener = listener;
        // A stored value of "0" switches to setup; any other stored value becomes the PIN to
        // match.
        dSetupMode = superSharedPref.getSharedPrefData(getContext(), superSharedPref.dPinLock).equals("0");
        if (dSetupMode) {
            setMessage(getContext().getString(R.string.new_pin));
        }
    }

    public void setModeSetup(superPinEntrySetupListener listener) {
        dSetupListener = listener;
        // Forces setup whatever is stored, so two matching entries replace an existing PIN.
        dSetupMode = true;
        setMessage(getContext().getString(R.string.new_pin));
    }

    public void setMessage(String message) {
        dTxtMessage.setText(message);
    }

    public void clearPin() {
        dPin = "";
        for (superPinImageView dot : dPinDots) {
            dot.setSelected(false);
        }
    }

    public void sendKey(superPinButtons button) {
        if (button == superPinButtons.PINBUTTON_DELETE) {
            // Delete on an empty entry does nothing, so the dot index never drops below zero.
            if (dPin.length() > 0) {
                // Shortening first makes the new length point at the dot just removed: "123"
                // becomes "12" and dot 2 is cleared.
                dPin = dPin.substring(0, dPin.length() - 1);
                dPinDots[dPin.length()].setSelected(false);
            }
        } else if (button != superPinButtons.PINBUTTON_DOT) {
            // The dot is lit before appending: with two digits typed, dot 2 lights and the length
            // becomes 3.
            dPinDots[dPin.length()].setSelected(true);
            // The appended text is the button's enum position, so the order of the superPinButtons
            // constants decides which digit each key enters.
            dPin += button.ordinal();
            if (dPin.length() == PIN_LENGTH) {
                // Copied before clearPin empties dPin, so the full entry survives for the check.
                String pin = dPin;
                // Clearing before the check leaves the dots empty for the next attempt whatever
                // the outcome.
                clearPin();
                if (dSetupMode) {
                    setupPin(pin);
                } else {
                    authenticate(pin);
                }
            }
        }
    }

    private void authenticate(String pin) {
        // Exact string comparison of the four-character entry with the stored preference value.
        if (pin.equals(superSharedPref.getSharedPrefData(getContext(), superSharedPref.dPinLock))) {
            dAuthenticationListener.onPinCorrect();
        } else {
            animateError();
            dAuthenticationListener.onPinWrong();
        }
    }

    private void setupPin(String pin) {
        // onPinEntered fires only for this first entry, not for the confirmation.
        if (dFirstPin == null) {
            dFirstPin = pin;
            setMessage(getContext().getString(R.string.confirm_pin));
            if (dSetupListener != null) {
                dSetupListener.onPinEntered(pin);
            }
        } else if (dFirstPin.equals(pin)) {
            // A match ends setup, so later entries in this view go to authenticate against the PIN
            // just saved.
            dFirstPin = null;
            dSetupMode = false;
            superSharedPref.setSharedPrefData(getContext(), superSharedPref.dPinLock, pin);
            if (dSetupListener != null) {
                dSetupListener.onPinConfirmed(pin);
                dSetupListener.onPinSet(pin);
            } else {
                dAuthenticationListener.onPinCorrect();
            }
        } else {
            // A mismatch also drops the first entry, so 1234 followed by 1243 stores nothing and
            // the next entry starts setup over as a new first PIN.
            dFirstPin = null;
            animateError();
            setMessage(getContext().getString(R.string.pin_mismatch));
            if (dSetupListener != null) {
                dSetupListener.onPinMismatch();
            }
        }
    }

    /**
     * Each dot plays its own error animation, which is defined in superPinImageView.
     */
    private void animateError() {
        for (superPinImageView dot : dPinDots) {
            dot.animateError();
        }
    }
}
