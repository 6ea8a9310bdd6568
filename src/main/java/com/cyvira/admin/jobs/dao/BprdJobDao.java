/*
 * Builds a progress log request from the job id, page offset, page size and JWT, and sends it to
 * bprd under protocol 258 along with the current subject's authorization data. The JSON reply is
 * then mapped onto JobProgressLogsDto. The protocol is set on the request manager before each
 * call, and that order is required. A failure while sending is logged with the job id;
 * NBDaoException is rethrown as it is, and any other exception is wrapped in NBException.
 */
package com.cyvira.admin.jobs.dao;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.adminclient.jobs.dto.JobProgressLogsDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Reads a job's progress log, one page at a time, from the request daemon (bprd); the answer is
 * the page's entries and the total number of entries.
 */
@Repository
public class BprdJobDao implements JobDaoBprd {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdJobDao.class);

    /**
     * Protocol number the progress log request is sent under, set on the manager just before each
     * invoke.
     */
    private static final int BPRD_PROGRESS_LOGS_PROTOCOL = 258;

    private final BprdRequestManager bprdRequestManager;

    private final BprdRequestHelper bprdRequestHelper;

    private final AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Fields in the reply that JobProgressLogsDto lacks are skipped rather than failing the parse.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Autowired
    public BprdJobDao(BprdRequestManager bprdRequestManager, BprdRequestHelper bprdRequestHelper,
            AuthorizationSubjectManager authorizationSubjectManager) {
        this.bprdRequestManager = bprdRequestManager;
        this.bprdRequestHelper = bprdRequestHelper;
        this.authorizationSubjectManager = authorizationSubjectManager;
    }

    @Override
    public JobProgressLogsDto getJobProgressLogs(int jobId, LimitOffsetPageRequest pageRequest, String jwt)
            throws IOException, NBException, NBDaoException {
        List<String> inputList = bprdRequestHelper.buildBprdProgressLogsRequestBuffer(jobId, pageRequest.getOffset(),
                pageRequest.getPageSize(), jwt);
        String response;
        try {
            // This must come before the invoke, so the read goes out under protocol 258.
            bprdRequestManager.setBprdProtocol(BPRD_PROGRESS_LOGS_PROTOCOL);
            response = bprdRequestManager.invokeBprdReadProgressLogs(inputList,
                    authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Get-Progress-Logs"));
        } catch (NBDaoException e) {
            LOGGER.error("An exception occurred while reading the progress logs of job " + jobId + ": " + e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("An exception occurred while reading the progress logs of job " + jobId + ": " + e);
            throw new NBException(e);
        }
        // Parsing sits outside the try, so malformed JSON surfaces as Jackson's IOException
        // subtype, not as NBException, and is not logged here.
        return objectMapper.readValue(response, JobProgressLogsDto.class);
    }
}
