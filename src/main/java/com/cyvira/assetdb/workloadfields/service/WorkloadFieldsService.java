package com.cyvira.assetdb.workloadfields.service;

import com.cyvira.assetdbclient.workloadfields.dto.FieldDescription;
import com.cyvira.assetdbclient.workloadfields.schema.View;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.List;

/**
 * Looks up the field descriptions a workload exposes under a given view.
 */
public interface WorkloadFieldsService {
    /**
     * Retrieve description for the given view and workload
     *
     * @param view     search view. @see View
     * @param workload workload type @see WorkloadType
     * @return List of description entries
     * @throws InvalidInputException If the workload is invalid
     */
    List<FieldDescription> getDescription(View view, WorkloadType workload) throws InvalidInputException;
}
