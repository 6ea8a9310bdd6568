/*
 * Declares the listing calls used to browse the backup images of a named client on a primary
 * server, each limited to a start and end time and returning the server's reply as text.
 */
package com.cyvira.recovery.managers;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.utils.Constants;

public interface IImageManager {

    public String vmListRequest(int clientType, String clientName, Constants.Workload workload, String primaryServer,
                                long startTime, long endTime) throws NBDaoException, EntityNotFoundException, JwtException;

    public String fileListRequest(int clientType, String clientName, Constants.Workload workload, String primaryServer,
                                long startTime, long endTime) throws NBDaoException, EntityNotFoundException, JwtException;
    /**
     * The only variant that takes the directory path to list; the other two take no path.
     */
    public String physicalFilesFoldersListRequest(int clientType, String clientName, Constants.Workload workload, String primaryServer,
                               long startTime, long endTime, String filepath) throws NBDaoException, EntityNotFoundException, JwtException;
}
