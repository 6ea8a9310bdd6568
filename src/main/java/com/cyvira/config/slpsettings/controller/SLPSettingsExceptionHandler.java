/*
 * Turns an InvalidFormatException raised for SLPSettingsController requests into a 400 response
 * with an ErrorDetails body; assignableTypes limits it to that controller. The exception's
 * localized message is searched for marker substrings. BYTES selects size-unit errors (code 1623),
 * HOURS selects time-unit errors (code 1624), and anything else is a general invalid-input error
 * (code 1622). Within each group the message is then searched for a JSON field name from
 * SLPSettingsConstants. The first match names the field in the reply, and each group ends in a
 * fixed fallback field.
 */
package com.cyvira.config.slpsettings.controller;

import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.slpsettings.constants.SLPSettingsConstants;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * REST controller error handling advice for SLPSettingsController.
 *
 */
@ControllerAdvice(assignableTypes = { SLPSettingsController.class })
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ResponseBody
public class SLPSettingsExceptionHandler extends BaseExceptionHandler {

    // A class-specific logger tags handler output with this class rather than the controller.
    private static final ILogger LOGGER = LoggerFactory.getLogger(SLPSettingsExceptionHandler.class);

    /**
     * The exception handler for InvalidFormatException exception scenarios.
     *
     * @param req
     * @param e
     * @return ErrorDetails
     */
    @ExceptionHandler(InvalidFormatException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidFormatExceptionHandler(HttpServletRequest req, InvalidFormatException e) {
        // Logs the method and URL, then the full exception with its stack trace, before building
        // the reply, so the server log keeps detail that the client payload does not.
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception ", e);

        // Every branch below assigns this variable, so the initial null is never returned.
        ErrorDetails errorDetails = null;
        // All branching depends on this message. The checks below are plain substring tests on it,
        // so their order decides which branch wins when several markers appear.
        String localizeErrorMsg = e.getLocalizedMessage();
        // Shared opening of every message; each branch appends a field name and, for unit errors,
        // the list of allowed units.
        String prefixString = "Invalid input provided for ";

        // Size-unit group, entered when the message mentions BYTES. It is tested before HOURS, so
        // a message containing both is treated as a size error.
        if(localizeErrorMsg.contains("BYTES")){
            // Example: a message containing BYTES and minSizePerDuplicationJob yields code 1623
            // and 'Invalid input provided for minSizePerDuplicationJob. The units that are related
            // to size can only be one among - BYTES, KB, MB, GB, TB, PB'.
            if (localizeErrorMsg.contains(SLPSettingsConstants.MIN_SIZE_PER_DUPLICATION_JOB)) {
                errorDetails = new ErrorDetailsBuilder()
                        .code(1623)
                        .message(prefixString + SLPSettingsConstants.MIN_SIZE_PER_DUPLICATION_JOB + ". "
                                + "The units that are related to size can only be one among - BYTES, KB, MB, GB, TB, PB")
                        .build();
            } else if(localizeErrorMsg.contains(SLPSettingsConstants.MAX_SIZE_PER_DUPLICATION_JOB)){
                // Reached only when the min-size name is absent. The two names differ in their
                // first three letters, so a match here is unambiguous.
                errorDetails = new ErrorDetailsBuilder()
                        .code(1623)
                        .message(prefixString + SLPSettingsConstants.MAX_SIZE_PER_DUPLICATION_JOB + ". "
                                + "The units that are related to size can only be one among - BYTES, KB, MB, GB, TB, PB")
                        .build();
            } else {
                // Reached for any BYTES message that names neither duplication field; such a
                // message is reported against maxSizePerAIRReplicationJob.
                errorDetails = new ErrorDetailsBuilder()
                        .code(1623)
                        .message(prefixString + SLPSettingsConstants.MAX_SIZE_PER_AIR_REPLICATION_JOB + ". "
                                + "The units that are related to size can only be one among - BYTES, KB, MB, GB, TB, PB")
                        .build();
            }
        } else if(localizeErrorMsg.contains("HOURS")){
            // Time-unit group. The ten time fields are tried in the order they are declared in
            // SLPSettingsConstants, and all share code 1624 and the same unit list.
            if (localizeErrorMsg.contains(SLPSettingsConstants.FORCE_INTERVAL_FOR_SMALL_JOBS)) {
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.FORCE_INTERVAL_FOR_SMALL_JOBS + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            } else if(localizeErrorMsg.contains(SLPSettingsConstants.JOB_SUBMISSION_INTERVAL)) {
                // Example: a message containing HOURS and jobSubmissionInterval, but not
                // forceIntervalForSmallJob, ends here and gives 'Invalid input provided for
                // jobSubmissionInterval.' followed by the time-unit list.
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.JOB_SUBMISSION_INTERVAL + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            } else if(localizeErrorMsg.contains(SLPSettingsConstants.IMAGE_PROCESSING_INTERVAL)) {
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.IMAGE_PROCESSING_INTERVAL + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            } else if(localizeErrorMsg.contains(SLPSettingsConstants.CLEANUP_INTERVAL)) {
                // cleanupInterval is tested after the interval names above it and does not occur
                // inside any of them, so it cannot capture their messages.
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.CLEANUP_INTERVAL + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            } else if(localizeErrorMsg.contains(SLPSettingsConstants.EXTENDED_IMAGE_RETRY_INTERVAL)) {
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.EXTENDED_IMAGE_RETRY_INTERVAL + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            } else if(localizeErrorMsg.contains(SLPSettingsConstants.UNUSED_SLP_DEFINITION_VERSION_CLEANUP_DELAY)) {
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.UNUSED_SLP_DEFINITION_VERSION_CLEANUP_DELAY + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            } else if(localizeErrorMsg.contains(SLPSettingsConstants.WINDOW_CLOSE_BUFFER_TIME)) {
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.WINDOW_CLOSE_BUFFER_TIME + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            } else if(localizeErrorMsg.contains(SLPSettingsConstants.DEFERRED_DUPLICATION_OFFSET)) {
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.DEFERRED_DUPLICATION_OFFSET + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            } else if(localizeErrorMsg.contains(SLPSettingsConstants.RETRY_FAILED_AIR_IMPORT_JOBS_DURATION)) {
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.RETRY_FAILED_AIR_IMPORT_JOBS_DURATION + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            } else {
                // Any HOURS message matching none of the nine names above is reported against
                // pendingAIRImportThreshold.
                errorDetails = new ErrorDetailsBuilder()
                        .code(1624)
                        .message(prefixString + SLPSettingsConstants.PENDING_AIR_IMPORT_THRESHOLD + ". "
                                + "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS")
                        .build();
            }
        } else if(localizeErrorMsg.contains(SLPSettingsConstants.MAX_IMAGES_PER_SNAPSHOT_REPLICATION_JOB)) {
            // General group, reached only when neither BYTES nor HOURS appears. Messages here
            // carry code 1622 and end with a period, without a unit list.
            errorDetails = new ErrorDetailsBuilder()
                    .code(1622)
                    .message(prefixString + SLPSettingsConstants.MAX_IMAGES_PER_SNAPSHOT_REPLICATION_JOB + ".")
                    .build();
        } else if(localizeErrorMsg.contains(SLPSettingsConstants.MIN_IMAGES_PER_AIR_IMPORT_JOB)) {
            // Checked before the max import field. The two names differ in their first three
            // letters, so neither can match the other's message by substring.
            errorDetails = new ErrorDetailsBuilder()
                    .code(1622)
                    .message(prefixString + SLPSettingsConstants.MIN_IMAGES_PER_AIR_IMPORT_JOB + ".")
                    .build();
        } else if(localizeErrorMsg.contains(SLPSettingsConstants.MAX_IMAGES_PER_AIR_IMPORT_JOB)) {
            errorDetails = new ErrorDetailsBuilder()
                    .code(1622)
                    .message(prefixString + SLPSettingsConstants.MAX_IMAGES_PER_AIR_IMPORT_JOB + ".")
                    .build();
        } else if(localizeErrorMsg.contains(SLPSettingsConstants.TAPE_RESOURCE_MULTIPLIER)) {
            // The tape and disk multipliers share the suffix ResourceMultiplier, so the full names
            // are needed to tell them apart.
            errorDetails = new ErrorDetailsBuilder()
                    .code(1622)
                    .message(prefixString + SLPSettingsConstants.TAPE_RESOURCE_MULTIPLIER + ".")
                    .build();
        } else if(localizeErrorMsg.contains(SLPSettingsConstants.DISK_RESOURCE_MULTIPLIER)) {
            errorDetails = new ErrorDetailsBuilder()
                    .code(1622)
                    .message(prefixString + SLPSettingsConstants.DISK_RESOURCE_MULTIPLIER + ".")
                    .build();
        } else if(localizeErrorMsg.contains(SLPSettingsConstants.GROUP_IMAGES_ACROSS_SLPS)) {
            errorDetails = new ErrorDetailsBuilder()
                    .code(1622)
                    .message(prefixString + SLPSettingsConstants.GROUP_IMAGES_ACROSS_SLPS + ".")
                    .build();
        } else {
            // Catch-all for this group: a message naming none of the six fields above is reported
            // against autoCreateAIRImportSlp.
            errorDetails = new ErrorDetailsBuilder()
                    .code(1622)
                    .message(prefixString + SLPSettingsConstants.AUTO_CREATE_AIR_IMPORT_SLP + ".")
                    .build();
        }
        // Serialized as the response body because of the class-level @ResponseBody, with status
        // 400 from @ResponseStatus.
        return errorDetails;
    }
}
