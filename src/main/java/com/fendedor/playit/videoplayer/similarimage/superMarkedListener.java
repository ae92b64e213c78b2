/*
 * Callbacks for marked, found and cleaned counts, one for each of the similar and exact lists.
 */
package com.fendedor.playit.videoplayer.similarimage;

public interface superMarkedListener {
    void updateMarkedSimilar();

    void updateMarkedExact();

    void updateDuplicateFoundSimilar(int text);

    void updateDuplicateFoundExact(int text);

    void photosCleanedSimilar(int value);

    void photosCleanedExact(int value);
}
