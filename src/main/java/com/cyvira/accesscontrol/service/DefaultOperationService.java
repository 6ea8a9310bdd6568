package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.nbpagination.PaginationStreamUtils;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DefaultOperationService implements OperationService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultOperationService.class);

    @Autowired
    private AccessControlConverter accessControlConverter;

    @Autowired
    private OperationDao operationDao;

    /**
     * Gets an Operation from the Operation Repository based on its namespace.
     * @param namespace the namespace of the target Operation
     * @return an OperationDto
     */
    @Override
    public Optional<OperationDto> getOperationByNamespace(String namespace) {
        return operationDao.getOperationByNamespace(namespace).map(this::operationToDto);
    }

    /**
     * Gets a page of Operations based on the filter given.
     * @param filter, query params from the URL
     * @param limitOffsetPageRequest, control parameters of sorts, limit, and offset
     * @return Page object of Operation DTOs
     * @throws InvalidInputException, the page request was invalid
     */
    @Override
    public Page<OperationDto> getOperations(Optional<String> filter, LimitOffsetPageRequest limitOffsetPageRequest)
            throws InvalidInputException {

        // The DAO stream is paged with a look-ahead, so the page can tell whether more elements
        // follow without counting them all.
        LookAheadPageImpl operations = PaginationStreamUtils.toLookAheadPage(operationDao.getOperations(filter),
                limitOffsetPageRequest, operation -> operationToDto(operation));

        LOGGER.debug("returning " + operations.getContent().size() + " elements");
        // A raw cast is needed because LookAheadPageImpl is used here without its type parameter.
        return (Page) operations;
    }

    private OperationDto operationToDto(Operation operation) {
        if (operation == null) {
            return null;
        }

        return accessControlConverter.convert(operation, OperationDto.class);
    }
}
