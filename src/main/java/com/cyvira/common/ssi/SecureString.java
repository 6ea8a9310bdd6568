package com.cyvira.common.ssi;

import java.util.Arrays;

/**
 * Holds secret text (passwords, credential contents) in a char array that can be wiped with
 * {@link #clear()}. The text is read through the CharSequence methods, e.g.
 * {@code new StringBuilder(secureString)}; toString() never gives the text, so a secret put in a
 * log message shows masked.
 */
public class SecureString implements CharSequence {

    private static final String MASK = "********";

    private final char[] chars;

    public SecureString(String text) {
        // A null String gives an empty SecureString.
        this(text == null ? new char[0] : text.toCharArray());
    }

    /**
     * Takes a copy of the given characters; the caller may wipe its own array afterwards.
     */
    public SecureString(char[] text) {
        // A null array throws NullPointerException here.
        this.chars = Arrays.copyOf(text, text.length);
    }

    @Override
    public int length() {
        return chars.length;
    }

    @Override
    public char charAt(int index) {
        return chars[index];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // The result holds its own copy, so clear() on this object does not wipe it.
        return new SecureString(Arrays.copyOfRange(chars, start, end));
    }

    /**
     * Overwrites the held characters with NUL; the length stays the same.
     */
    public void clear() {
        // Copies already handed out by subSequence() or trim() are left untouched.
        Arrays.fill(chars, '\0');
    }

    /**
     * Returns a new SecureString without the leading and trailing characters up to and including
     * the space, which also drops NUL padding (the rule of String.trim()).
     */
    public SecureString trim() {
        int start = 0;
        int end = chars.length;
        while (start < end && chars[start] <= ' ') {
            start++;
        }
        while (end > start && chars[end - 1] <= ' ') {
            end--;
        }
        char[] trimmed = Arrays.copyOfRange(chars, start, end);
        SecureString result = new SecureString(trimmed);
        // Wipes the temporary array, since the constructor took its own copy.
        Arrays.fill(trimmed, '\0');
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SecureString)) {
            return false;
        }
        // Compares contents, so two instances holding the same text are equal; hashCode agrees.
        return Arrays.equals(chars, ((SecureString) obj).chars);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(chars);
    }

    @Override
    public String toString() {
        return MASK;
    }
}
