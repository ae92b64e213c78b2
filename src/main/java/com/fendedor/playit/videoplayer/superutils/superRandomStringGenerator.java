/*
 * Builds random strings of a fixed length by picking each character uniformly from a symbol set.
 * The constructors chain down to the three-argument one, with defaults of 21 characters, uppercase
 * letters and digits, and SecureRandom.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.os.Build;

import java.security.SecureRandom;
import java.util.Objects;
import java.util.Random;

public class superRandomStringGenerator {
    public static final String dAlphanum = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private final Random dRandom;
    private final char[] dSymbols;
    private final char[] dBuf;

    /**
     * Requires a length of at least 1 and at least 2 symbols; below KitKat the given Random is
     * ignored and a plain Random is used instead.
     */
    public superRandomStringGenerator(int length, Random random, String symbols) {
        if (length < 1) throw new IllegalArgumentException();
        if (symbols.length() < 2) throw new IllegalArgumentException();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.dRandom = Objects.requireNonNull(random);
        } else {
            this.dRandom = new Random();
        }

        this.dSymbols = symbols.toCharArray();
        this.dBuf = new char[length];
    }


    public superRandomStringGenerator(int length, Random random) {
        this(length, random, dAlphanum);
    }


    public superRandomStringGenerator(int length) {
        this(length, new SecureRandom());
    }


    public superRandomStringGenerator() {
        this(21);
    }


    /**
     * Refills the same buffer on every call; new String copies it, so earlier results do not
     * change.
     */
    public String nextString() {
        for (int idx = 0; idx < dBuf.length; ++idx)
            dBuf[idx] = dSymbols[dRandom.nextInt(dSymbols.length)];
        return new String(dBuf);
    }

}
