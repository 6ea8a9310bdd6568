package com.cyvira.nbars;

import com.cyvira.nbars.exception.NBException;

/**
 * This interface is responsible for executing the NBARS requests.
 *
 */
public interface NBARSRequestExecutor<T, U> {
    /**
     * This method is responsible for executing NBARS requests.
     *
     * @param request An object containing the data required to execute the NBARS request.
     * @return Result of NBARS request.
     * @throws NBException if the request fails
     */
    T executeRequest(U request) throws NBException;
}
