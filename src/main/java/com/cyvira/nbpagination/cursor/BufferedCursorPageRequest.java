package com.cyvira.nbpagination.cursor;

/**
 * Copy of a page request whose size is enlarged by a fixed buffer,
 * so that the DB is queried for the requested size + buffer.
 */
public class BufferedCursorPageRequest extends CursorPageRequest {

    /**
     * Fetches 10 rows beyond the request, e.g. size 20 queries 30, so the factory can tell whether
     * more rows exist.
     */
    private static final int BUFFER = 10;

    private BufferedCursorPageRequest(CursorPageRequest pageRequest) {
        super(pageRequest, pageRequest.getSize() + BUFFER);
    }

    public static BufferedCursorPageRequest getBufferedCursorPageRequest(CursorPageRequest pageRequest) {
        return new BufferedCursorPageRequest(pageRequest);
    }
}
