/*
 * Callbacks for each stage of choosing and confirming a new PIN.
 */
package com.fendedor.playit.videoplayer.superpinlock;

public interface superPinEntrySetupListener {

    void onPinEntered(String pin);

    void onPinSet(String pin);

    void onPinConfirmed(String pin);

    void onPinMismatch();

}
