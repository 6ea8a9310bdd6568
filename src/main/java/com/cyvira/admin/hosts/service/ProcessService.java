/*
 * Lists the processes on a host. It resolves the host name from its uuid, then asks ProcessDao for
 * the raw listing using the current subject's JWT, and parses that text into ProcessDto objects.
 * The listing is split into newline-separated rows of pipe-delimited fields. Rows with exactly six
 * fields are read as Windows processes; any other count is read as Unix, with the command at index
 * 9 and optional arguments at index 10. An optional processName entry from the OData filter keeps
 * only rows whose name matches, ignoring case.
 */
package com.cyvira.admin.hosts.service;

import com.cyvira.admin.hosts.dao.ProcessDao;
import com.cyvira.admin.hosts.dto.ProcessDto;
import com.cyvira.admin.hosts.util.ProcessODataFilter;
import com.cyvira.common.exception.NBException;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.exception.BprdResponseException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.exception.service.MalformedFilterException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 *
 * Class which provides Host processes operations to consumers. Validation
 * done in this class. Data access logic delegated to Host processes Dao.
 */
@Service
public class ProcessService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ProcessService.class);
    /**
     * Field count that marks a Windows row. The fields are pid, priority, memory bytes, start
     * epoch seconds, elapsed "d-h:m:s.ms" and name, in that order.
     */
    private static final int NUM_WINDOWS_PROCESS_PROPERTIES = 6;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    IHostsService hostsService;

    @Autowired
    private ProcessDao processDao;

    /**
     * Fetches the processes from a host.
     * @param uuid           - host unique identifier
     * @param filter         - filter parameters for the processes
     * @return list of running processes in a host
     * @throws NBException                 - is thrown;
     * @throws HostDBUnknownErrorException - is thrown;
     * @throws UUIDDoesNotExistServiceException - is thrown;
     * @throws BprdResponseException - is thrown
     * @throws MalformedFilterException - is thrown;
     */
    public List<ProcessDto> getProcesses(final String uuid , String filter) throws
            NBException, HostDBUnknownErrorException, UUIDDoesNotExistServiceException,
            MalformedFilterException, BprdResponseException  {
        // The host is resolved first, so an unknown uuid throws before the filter is parsed or the
        // DAO is called.
        String hostName = getHostName(uuid);

        LOGGER.debug("Getting the name value pairs from the provided filter " + filter);
        // Only the "processName" entry of this map is used below.
        final Map<String, String> oDataFilterMap = ProcessODataFilter.populateODataFilterMap(filter);
        // The DAO receives the host name plus the caller's JWT from the authorization subject
        // manager, and returns the whole listing as one string.
        String hostProcesses = processDao.getProcesses(hostName ,
                authorizationSubjectManager.getJwt());

        LOGGER.debug("Building a processes response for the uuid " + uuid);
        return getProcessListResponse(hostProcesses , oDataFilterMap);
    }

    @SuppressWarnings("PMD.CyclomaticComplexity")
    private List<ProcessDto> getProcessListResponse(final String hostProcessesList ,
            final Map<String, String> oDataFilterMap) {
        // Null when the filter has no processName, in which case every row is kept.
        final String processName = oDataFilterMap.get("processName");
        List<ProcessDto> hostProcessesResponse = new ArrayList<>();
        // tokenizeToStringArray trims tokens and drops empty ones, so blank lines and a trailing
        // newline yield no rows.
        String[] hostProcesses = StringUtils.tokenizeToStringArray(hostProcessesList , "\n");
        for (String hostProcess : hostProcesses) {
            // Empty fields between delimiters are kept, so each field stays at its position and
            // the field count tells Windows from Unix.
            String[] process = StringUtils.trimArrayElements(StringUtils.delimitedListToStringArray(hostProcess , "|"));
            // Windows rows keep the name at index 5 and are matched as they are.
            if (process.length == NUM_WINDOWS_PROCESS_PROPERTIES) {
                if (isTheRequestedProcess(process[5] , processName)) {
                    hostProcessesResponse.add(getWindowsProcess(process));
                }
            } else {
                // The Unix command at index 9 is cut down to its last path segment before
                // matching. For example, "/usr/bin/java" becomes "java", so a filter of "java"
                // matches and the DTO stores the short name.
                process[9] = parseProcessName(process[9]);
                if (isTheRequestedProcess(process[9] , processName)) {
                    hostProcessesResponse.add(getUnixProcess(process));
                }
            }
        }
        return hostProcessesResponse;
    }

    private boolean isTheRequestedProcess(final String actualProcessName , final String requestedProcessName) {
        // A null request matches everything. Otherwise compareToIgnoreCase makes "JAVA" equal
        // "java".
        return requestedProcessName == null ||
                requestedProcessName.compareToIgnoreCase(actualProcessName) == 0;
    }

    private ProcessDto getWindowsProcess(final String[] process) {
        LOGGER.debug("Getting the details for a Windows process " + process[5]);
        ProcessDto processDto = new ProcessDto();
        // The Windows elapsed field is a "d-h:m:s.ms" string, so it is converted to milliseconds
        // before formatting.
        Long elapsedTimeinMilliSeconds = convertTimeinStringtoTimeinMilliseconds(process[4]);

        // Both id and pid come from field 0.
        processDto.setId(Integer.valueOf(process[0]));
        processDto.setPid(Integer.valueOf(process[0]));
        processDto.setPriority(Integer.valueOf(process[1]));
        processDto.setMemoryUsageMB(calculateMemoryUsageMB(process[2]));
        // Field 3 holds epoch seconds, which are turned into an ISO-8601 instant.
        processDto.setStartTime(Instant.ofEpochSecond(Long.parseLong(process[3])).toString());
        processDto.setElapsedTime(DurationFormatUtils.formatDurationISO(elapsedTimeinMilliSeconds));
        processDto.setProcessName(process[5]);

        return processDto;
    }

    private ProcessDto getUnixProcess(final String[] process) {
        LOGGER.debug("Getting the details for a Unix process " + process[9]);
        ProcessDto processDto = new ProcessDto();
        // Unix field layout: 0 user, 1 pid, 2 ppid, 3 priority, 4 memory bytes, 5 start epoch
        // seconds, 7 elapsed seconds, 9 command, 10 arguments. Fields 6 and 8 are not read.
        processDto.setUserName(process[0]);
        processDto.setId(Integer.valueOf(process[1]));
        processDto.setPid(Integer.valueOf(process[1])); // The unix process pid is an Integer
        processDto.setPpid(Integer.valueOf(process[2]));
        processDto.setPriority(Integer.valueOf(process[3]));
        processDto.setMemoryUsageMB(calculateMemoryUsageMB(process[4]));
        processDto.setStartTime(Instant.ofEpochSecond(Long.parseLong(process[5])).toString());
        // Unix elapsed time comes in whole seconds and is multiplied by 1000. For example, 90
        // becomes 90000 ms, which gives "P0Y0M0DT0H1M30.000S".
        processDto.setElapsedTime(DurationFormatUtils.formatDurationISO(Long.parseLong(process[7]) * 1000));
        processDto.setProcessName(process[9]);

        // Arguments are read only when the row has exactly eleven fields.
        if (process.length == 11) {
            processDto.setArguments(process[10]);
        }

        return processDto;
    }

    private Long convertTimeinStringtoTimeinMilliseconds(final String elapsedTime) {
        // Splitting on '-', ':' and '.' must give at least five numbers. For example,
        // "1-02:03:04.005" yields 1, 2, 3, 4, 5, which gives (86400+7200+180+4)*1000+5 = 93784005
        // ms. The last part is parsed as an integer, so ".5" counts as 5 ms.
        String[] units = elapsedTime.split("[-:.]");
        int days = Integer.parseInt(units[0]);
        int hours = Integer.parseInt(units[1]);
        int minutes = Integer.parseInt(units[2]);
        int seconds = Integer.parseInt(units[3]);
        int milliSeconds = Integer.parseInt(units[4]);
        // The long literals keep the arithmetic in long, so large day counts times 86400000 do not
        // overflow int.
        long durationInMilliSeconds = (((days * 24L * 60 * 60) + (hours * 60L * 60) + (minutes * 60L) + seconds ) * 1000
                 + milliSeconds);
        return durationInMilliSeconds;
    }

    private String parseProcessName(final String processName) {
        // With no '/', the name is returned unchanged. With a trailing '/', the result is an empty
        // string.
        int lastIndexOfForwardSlash = processName.lastIndexOf('/');
        String updatedProcessName = processName;
        if (lastIndexOfForwardSlash != -1) {
            updatedProcessName = processName.substring(lastIndexOfForwardSlash
                    + 1, processName.length());
        }
        return updatedProcessName;
    }

    private Double calculateMemoryUsageMB(final String memoryUsage) {
        // bytes to mebibytes
        double memoryUsageMB = Double.valueOf(memoryUsage) / 1048576.0;
        BigDecimal memoryUsageBigDecimal = BigDecimal.valueOf(memoryUsageMB);
        // BigDecimal.valueOf uses the double's decimal string, and HALF_UP at scale 2 then rounds
        // 1.430511... to 1.43.
        return memoryUsageBigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Gets the name of the host for the given host uuid.
     *
     * @param uuid host uuid that uniquely identifies the host that we are looking
     * @return the host name of the existing host
     */
    private String getHostName(final String uuid) throws
            HostDBUnknownErrorException, UUIDDoesNotExistServiceException {
        LOGGER.debug("Getting the host details for the host uuid " + uuid);
        // This is the same lookup as in NBService, but only the host name is needed here. A
        // missing record becomes UUIDDoesNotExistServiceException.
        final EMMHostRecord emmhost = hostsService.getHostByHostid(uuid);
        if (emmhost == null ) {
            throw new UUIDDoesNotExistServiceException(uuid);
        }
        return emmhost.getHostName();
    }
}
