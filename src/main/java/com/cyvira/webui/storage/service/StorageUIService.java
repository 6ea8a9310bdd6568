/*
 * Declares one service call that returns storage entries as StorageUIDto objects for a filter
 * string, passing filter-expression, configuration, I/O and data-access failures to the caller as
 * checked exceptions.
 */
package com.cyvira.webui.storage.service;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.webui.storage.dto.StorageUIDto;

import java.io.IOException;
import java.util.List;

public interface StorageUIService {
    List<StorageUIDto> getStorageUnitsGroupsAndSlpList(String filter) throws NBExpressionVisitException,
            NBException, IOException, NBDaoException;
}
