package com.cyvira.socket;

import com.cyvira.exception.dataaccess.NBDaoException;

import java.util.List;

/**
 * Interface specification for handlers of socket responses. Each handler
 * parses the raw response read from the socket into a ConnectionResponse.
 *
 */
public interface ConnectionResponseHandler {
    /**
     * Takes the raw response from the socket and parses it based on the needs
     * of the specific handler implementation.
     *
     * @param rawResponse The unparsed responses right from the socket
     * @return ConnectionResponse processed by the handler. This consists of
     * both the exit status (return code) and the response string. The manner
     * in which the string has been parsed relies on the specific handler.
     * @throws NBDaoException Wraps a parsing-related exception.
     */
    public ConnectionResponse handleResponse(String rawResponse) throws NBDaoException;

    /**
     * Used when the response contains the status and data. In this case the
     * data is parsed and split into returned elements.
     *
     * @return The list of data to be returned.
     * @deprecated
     */
    @Deprecated
    public List<String> getRetDataList();

    /**
     * Part of the same paradigm as getRetDataList.
     *
     * @return The status of the data returned.
     * @deprecated
     */
    @Deprecated
    public int getRetDataStatus();

    /**
     * Returns the response produced by the handler.
     *
     * @return Response with status code and data.
     * @deprecated
     */
    @Deprecated
    public ConnectionResponse getConnectionResponse();

}
