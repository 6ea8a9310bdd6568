package com.cyvira.licensing.exception;

/**
 * Signals a filter criteria with a wrong format.
 */
public class FilterFormatException extends Exception
{

    /**
     * Fixed serial version keeps serialized instances compatible while the class shape stays the
     * same.
     */
    private static final long serialVersionUID = -326820215417066455L;

    /**
     * Checked exception, so callers must declare or handle it; the handler below maps it to a 400
     * reply.
     */
    public FilterFormatException(final String msg)
    {
        super(msg);
    }

    public FilterFormatException(final String msg, final Throwable cause)
    {
        super(msg, cause);
    }

}
