package com.cyvira.recovery.intraapi;

import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.recovery.exception.InvalidInputException;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.http.HttpHeaders;

/**
 * Class holding static utility methods used by any API clients.
 */
public class ClientUtil {

    /**
     * Create an error message string for the specified request and response.
     *
     * @param <R> - The responseDetails type
     * @param requestDetails
     * @param responseDetails
     * @return a formatted error string containing HTTP method, HTTP URL,
     * ResponseDetails's HTTP status and ErrorDetails's error message.
     */
    public static <R> String getFormattedErrorLog(RequestDetails requestDetails, ResponseDetails<R> responseDetails) {
        StringBuilder errorLog = new StringBuilder();
        errorLog.append(requestDetails.getMethod()).append(" on ")
                .append(requestDetails.getUrl())
                .append(" failed with http status: ")
                .append(responseDetails.getStatus());
        if (null != responseDetails.getErrorDetails()) {
            errorLog.append(", Error: ")
                    .append(responseDetails.getErrorDetails().getErrorMessage());
        }
        return errorLog.toString();
    }

    /**
     * Sets the Accept and Content-Type headers to the specified media type version
     *
     * @param httpHeaders
     * @param mediaTypeVersion
     * @return HttpHeaders
     */
    public static HttpHeaders setupMediaTypeHeaders(final HttpHeaders httpHeaders,
            final String mediaTypeVersion) {
        // Null headers are left as null and returned unchanged. Accept and Content-Type get the
        // same versioned media type, so request and response use one API version.
        if (null != httpHeaders) {
            httpHeaders.set("Accept", mediaTypeVersion);
            httpHeaders.set("Content-Type", mediaTypeVersion);
        }
        return httpHeaders;
    }

    /**
     * Method to validate the backup id
     *
     * @param backupId The backup id of the backup image
     * @throws InvalidInputException
     */
    public static void validateBackupId(String backupId) throws InvalidInputException {
        // Null, empty or whitespace-only ids fail with the same 9901 as malformed ids.
        if (backupId != null && !backupId.trim().isEmpty()) {
            // The id is concatenated to the URL, so it must have the form <name>_<number>
            final String regex = ".+_\\d+";

            // matches() must cover the whole string. "client_1234" and "a_b_12" pass, while
            // "client" and "client_" fail.
            final Pattern pattern = Pattern.compile(regex);

            final Matcher matcher = pattern.matcher(backupId);

            // If pattern does not match, fail fast
            if (!matcher.matches()) {
                throw new InvalidInputException(9901);
            }
        } else {
            throw new InvalidInputException(9901);
        }
    }

    /**
     * Method for validating set of backup ids.
     *
     * @param backupIds Set of backup ids
     * @throws InvalidInputException
     */
    public static void validateBackupId(final Set<String> backupIds) throws InvalidInputException {
        // A null or empty set is rejected with 9901. Iteration stops at the first invalid id.
        if (backupIds != null && !backupIds.isEmpty()) {
            for (String backupId : backupIds) {
                validateBackupId(backupId);
            }
        } else {
            throw new InvalidInputException(9901);
        }
    }

}
