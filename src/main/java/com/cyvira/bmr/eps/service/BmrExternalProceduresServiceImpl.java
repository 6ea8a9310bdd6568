/*
 * Answers the controller's list request. It turns the filter query into a SQL where clause with
 * parameters for ExternalProcedureDetails, then fetches one page of entities through the
 * repository. It reports one telemetry gauge, converts each entity to a DTO, and finally copies
 * each DTO's name from its file content details. An NBExpressionVisitException from parsing the
 * filter reaches the caller before the repository is queried.
 */
package com.cyvira.bmr.eps.service;

import com.cyvira.bmr.converter.BmrObjectConverter;
import com.cyvira.bmr.eps.audit.BMRExternalProceduresAudit;
import com.cyvira.bmr.eps.dto.ExternalProcedureDetailsDto;
import com.cyvira.bmr.eps.dto.ExternalProcedureFileContentDetailsDto;
import com.cyvira.bmr.eps.model.ExternalProcedureDetails;
import com.cyvira.bmr.eps.repository.ExternalProcedureDetailsRepository;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.telemetry.NBTelemetryUnified;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Provides list of external procedure details stored in database.
 * getAllExternalProcedures implementations gets all external procedures from database
 * to convert DTO object and return
 */
@Service
public class BmrExternalProceduresServiceImpl implements BmrExternalProceduresService{

    private static final ILogger LOGGER = LoggerFactory.getLogger(BmrExternalProceduresServiceImpl.class);
    private static final String LOG_PREFIX = BmrExternalProceduresServiceImpl.class.getName() +".";
    
    @Autowired(required = false)
    private ExternalProcedureDetailsRepository externalProcedureRepository;
    
    @Autowired
    private BmrObjectConverter converter;

    @Autowired 
    private BMRExternalProceduresAudit bmrExtProcsAudit;

    /**
     * Implements getAllExternalProcedures to get all external procedure informations
     */
    @Override
    public List<ExternalProcedureDetailsDto> getAllExternalProcedures(LimitOffsetPageRequest pageRequest, String filterQuery) throws NBExpressionVisitException {

        String methodName = LOG_PREFIX +"getEps - ";
        LOGGER.debug(methodName +"getting details for EPs" + "Parameter filterQuery = " +  filterQuery);
        // The filter is built against the entity class, so the query refers to its fields. With
        // the controller's default filter "type ne 'userdata'", this yields a where clause and
        // parameters on type.
        SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(ExternalProcedureDetails.class);
        SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filterQuery);
        // The page request limits the rows returned. The controller defaults of limit 10 and
        // offset 0 give at most the first 10 matching rows.
        Page<ExternalProcedureDetails> result = externalProcedureRepository.findAllWhere(sqlWhere.getWhereClause(),sqlWhere.getParameters(),pageRequest);

        /* Report request telemetry */
        NBTelemetryUnified.getInstance().init(900, 1500);
        // This block runs only after the query returns, so a failed filter or query reports
        // nothing. Each successful call runs init, gauge, flush and destroy in that order.
        NBTelemetryUnified.getInstance().gauge("com.cyvira.bmr.eps","com.cyvira.bmr.eps.eprequest",3.0);
        NBTelemetryUnified.getInstance().flush();
        NBTelemetryUnified.getInstance().destroy();
        
        // The stream keeps the page's order, and an empty page gives an empty list.
        List<ExternalProcedureDetailsDto> extProcsDetailsDto = result.stream().
                                                               map(e -> convertToDto (e)).
                                                               collect(Collectors.toList());
        // This must run after conversion, because it changes the converted DTOs in place.
        setExternalProcedureNames(extProcsDetailsDto);
        return extProcsDetailsDto;
    }

    /**
     * The cast assumes the converter returns an ExternalProcedureDetailsDto when asked for that
     * class.
     */
    private ExternalProcedureDetailsDto convertToDto(ExternalProcedureDetails details) {
        return (ExternalProcedureDetailsDto) converter.convert (details, ExternalProcedureDetailsDto.class);
    }

    /**
     * Sets name of external procedures in it's corresponding nameOfExtProc attribute
     * Use EP file name that is stored in fileContentDetails as the name of EP.
     * @param externalProceduresList List of external procedures 
     */
    private void setExternalProcedureNames(List<ExternalProcedureDetailsDto> externalProceduresList) {

        // A null list is skipped. A DTO whose file content details are null keeps its name unset.
        // For example, in a list of two where only the first has file content, only the first gets
        // a name.
        ExternalProcedureFileContentDetailsDto extProcFileContentDetailsDto = null;
        if (externalProceduresList != null) {
            for (int i = 0; i < externalProceduresList.size(); i++) {
                extProcFileContentDetailsDto = externalProceduresList.get(i).getFileContentDetails();
                if (extProcFileContentDetailsDto != null) {
                    externalProceduresList.get(i).
                    setNameOfExtProc(extProcFileContentDetailsDto.getName());
                }
            }
        }
    }
}
