/*
 * Callback for the outcome of checking an entered PIN.
 */
package com.fendedor.playit.videoplayer.superpinlock;

public interface superPinEntryAuthenticationListener {

    void onPinCorrect();

    void onPinWrong();

}
