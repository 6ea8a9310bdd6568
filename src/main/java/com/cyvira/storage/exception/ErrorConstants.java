package com.cyvira.storage.exception;

/**
 * Error codes the storage part answers with; each is also the key of its message in the bundle.
 */
public final class ErrorConstants {

    /**
     * Each value is also its message's key in the bundle, so changing a number means changing the
     * bundle entry too.
     */
    public static final int ERROR_CODE_5939 = 5939;
    public static final int ERROR_CODE_7401 = 7401;
    public static final int ERROR_CODE_7412 = 7412;
    public static final int ERROR_CODE_7417 = 7417;
    public static final int ERROR_CODE_7418 = 7418;
    public static final int ERROR_CODE_9926 = 9926;
    public static final int CLOUDSTORE_ERROR_2060006 = 2060006;

    private ErrorConstants() {
    }
}
