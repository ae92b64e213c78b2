/*
 * Keys of a PIN keypad; each digit constant's ordinal equals its digit, followed by dot and
 * delete.
 */
package com.fendedor.playit.videoplayer.superpinlock;

public enum superPinButtons {

    PINBUTTON_0,
    PINBUTTON_1,
    PINBUTTON_2,
    PINBUTTON_3,
    PINBUTTON_4,
    PINBUTTON_5,
    PINBUTTON_6,
    PINBUTTON_7,
    PINBUTTON_8,
    PINBUTTON_9,
    PINBUTTON_DOT,
    PINBUTTON_DELETE;

}
