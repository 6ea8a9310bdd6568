package com.cyvira.assetservice.api;

/**
 * The type of seek operation to be performed.
 */
public enum SeekReference {
    /**
     * Seek relative to the first element
     */
    SEEK_SET,
    /**
     * Seek forward or backward from the current seek offset
     */
    SEEK_CUR,
    /**
     * Seek backward from the end.
     */
    SEEK_END
}
