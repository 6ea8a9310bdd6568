/*
 * Wraps a list of operation error details in a new SLPDto whose other fields are left unset; the
 * list is stored as given.
 */
package com.cyvira.config.slps.mapper;

import com.cyvira.common.web.exception.OperationErrorDetails;
import com.cyvira.config.slps.dto.SLPDto;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SLPDtoOperationErrorDetailsMapper implements Mapper<List<OperationErrorDetails>, SLPDto> {

    @Override
    public SLPDto map(List<OperationErrorDetails> operationErrorDetailsList) {
        SLPDto slpDto = new SLPDto();
        slpDto.setOperationErrorDetails(operationErrorDetailsList);
        return slpDto;
    }
}
