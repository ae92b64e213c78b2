/*
 * Receives each keypad press as one superPinButtons value.
 */
package com.fendedor.playit.videoplayer.superpinlock;

public interface superPinKeyboardListener {

    void onButtonClick(superPinButtons button);

}
