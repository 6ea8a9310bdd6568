package com.cyvira.bmr.eps.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.bmr.eps.dto.ExternalProcedureDetailsDto;
import com.cyvira.bmr.eps.service.BmrExternalProceduresService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller class to serve external procedures Details.
 * 
 */
@RestController(value = "bmrExternalProceduresController")
@RequestMapping("/bare-metal-restore/external-procedures")
public class BmrExternalProceduresController 
{
    @Autowired
    private BmrExternalProceduresService service;

    /**
     * The method name is added to this prefix so each log line shows where it came from.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger (BmrExternalProceduresController.class);
    private static final String LOG_PREFIX =  BmrExternalProceduresController.class.getName() + ".";

    /**
     * Returns the list of details of external procedures.
     * @param filterQuery A filter query to apply to the result list.
     * @param pageLimit The number of external procedures to return.
     * @param pageOffset The number of matching external procedures to skip.
     * @return Response Entity of List of ExternalProcedureDetailsDto
     * @throws NBExpressionVisitException Throws when filter query is incorrect.
     */
    @GetMapping(produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    @ResponseBody
    public ResponseEntity<List<ExternalProcedureDetailsDto>> getAllExternalProcedures(
            @RequestParam(name = "filter", required = false, defaultValue = "type ne 'userdata'") 
            String  filterQuery,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageLimit,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset)
                    throws NBExpressionVisitException 
    {
        String methodName = LOG_PREFIX +"getAllEps - ";
        // When the client sends no filter, the default "type ne 'userdata"' is used, so entries of
        // type userdata are left out of the result.
        LOGGER.debug(methodName + "Parameter Filter : " + filterQuery);
        // Without paging parameters the page request is a limit of 10 and an offset of 0, so a call
        // returns the first 10 matching external procedures.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset);
        // An incorrect filter makes this call throw NBExpressionVisitException, which leaves the
        // method before any response is built.
        List<ExternalProcedureDetailsDto> extProcsDetailsDto = service.getAllExternalProcedures(pageRequest, filterQuery);

        // The response always has status 200 with no extra headers, even when the list is empty.
        return new ResponseEntity<>(extProcsDetailsDto, new HttpHeaders(), HttpStatus.OK);
    }
}
