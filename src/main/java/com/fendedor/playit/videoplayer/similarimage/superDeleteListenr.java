/*
 * Callback through which a deletion reports its result, message and count.
 */
package com.fendedor.playit.videoplayer.similarimage;

public interface superDeleteListenr {
    void deletionResponseLister(Object object, boolean success, String message, Object unit);
}
