/*
 * Drives AccessHostHelper against a fake config API. The tests set the fake's status and body in
 * fields before each call, and the fake records every request it is asked to make. The helper is
 * built once per test instance with reverse connection switched on, so name checks go against the
 * configured hosts. Each test reads hosts, orders them or checks a name, then asserts on the hosts
 * kept and on the requests made.
 */
package com.cyvira.accesshost;

import com.cyvira.accesshost.dto.AccessHostApiResponseDto;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.nbenums.domain.enums.AccessHostType;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbsl.NBSLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.http.HttpMethod;

/**
 * How the configured access (discovery) hosts are read from the config API: master first, then
 * clients, then media servers, duplicates and unknown host types dropped, a failed call giving no
 * hosts, and under reverse connection a discovery host name valid only when configured as written.
 */
public class AccessHostHelperTest {

    /**
     * Six entries out of order: a media server first, client1 twice and an APPLIANCE type, so
     * sorting, deduplication and type filtering each have work to do.
     */
    private static final String HOSTS = "{\"data\":["
            + host("media1", "MEDIA_SERVER") + "," + host("client1", "CLIENT") + "," + host("primary", "MASTER_SERVER") + ","
            + host("client1", "CLIENT") + "," + host("odd", "APPLIANCE") + "," + host("client2", "CLIENT") + "]}";

    /**
     * The factory adds one "METHOD path" entry per call it creates.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Read when invoke runs, not when the call is created, so a test can change status and body
     * between helper calls.
     */
    private int status = 200;
    private String body = HOSTS;

    private final AccessHostHelper helper = new AccessHostHelper(new IntraApiCallFactory() {
        @Override
        public IntraApiCall createIntraApiCall(String urlPath, HttpMethod requestMethod, String payLoad) {
            urls.add(requestMethod + " " + urlPath);
            return new IntraApiCall() {
                public int invoke() {
                    return status;
                }
                public String getResponseBody() {
                    return body;
                }
            };
        }
    }, new NBSLUtil() {
        @Override
        public boolean isInitiateReverseConnection() {
            // Forced true so that isDiscoveryHostNameValid compares names against the configured
            // hosts.
            return true;
        }
    }, DiscoveryWorkload.vmware) {
    };

    @Test
    public void hostsComeMasterClientsMediaWithoutDuplicatesOrUnknownTypes() {
        List<AccessHostApiResponseDto> hosts = helper.getAllHostsInDefaultOrder(DiscoveryWorkload.vmware);

        // Four of six survive: the second client1 and "odd" are gone, the master comes first, and
        // the clients come before media1.
        Assert.assertEquals(Arrays.asList("primary", "client1", "client2", "media1"),
                hosts.stream().map(AccessHostApiResponseDto::getHostName).collect(Collectors.toList()));
        // Exactly one GET was made, and its path carries the workload name.
        Assert.assertEquals(Arrays.asList("GET /cyvira/config/vmware/access-hosts"), urls);

        // A custom rank map in which a lower value sorts first, so media1 leads.
        Map<AccessHostType, Integer> mediaFirst = new EnumMap<>(AccessHostType.class);
        mediaFirst.put(AccessHostType.MEDIA_SERVER, 0);
        mediaFirst.put(AccessHostType.MASTER_SERVER, 1);
        mediaFirst.put(AccessHostType.CLIENT, 2);
        Assert.assertEquals("media1", helper.getAllHostsSortedBy(DiscoveryWorkload.vmware, mediaFirst).get(0).getHostName());
    }

    @Test(expected = IllegalArgumentException.class)
    public void orderMustRankEveryHostType() {
        // MEDIA_SERVER gets no rank, so the helper refuses the map with IllegalArgumentException
        // instead of sorting.
        Map<AccessHostType, Integer> partial = new EnumMap<>(AccessHostType.class);
        partial.put(AccessHostType.MASTER_SERVER, 0);
        partial.put(AccessHostType.CLIENT, 1);
        helper.getAllHostsSortedBy(DiscoveryWorkload.vmware, partial);
    }

    @Test
    public void failedCallGivesNoHostsAndMalformedAnswerIsAnError() {
        // A non-200 status yields an empty list, not an exception.
        status = 500;
        Assert.assertTrue(helper.getAllAccessHosts(DiscoveryWorkload.vmware).isEmpty());

        status = 200;
        // "data" is an object, not an array, and the helper treats that as a malformed answer.
        body = "{\"data\":{}}";
        try {
            helper.getAllAccessHosts(DiscoveryWorkload.vmware);
            Assert.fail("answer without a data array accepted");
        } catch (CyviRaLocalizableRuntimeException e) {
            Assert.assertEquals(130, e.getErrorCode());
        }
    }

    @Test
    public void reverseConnectionAcceptsOnlyConfiguredNamesAsWritten() {
        Assert.assertTrue(helper.isDiscoveryHostNameValid("client2"));
        // Names are matched case-sensitively.
        Assert.assertFalse(helper.isDiscoveryHostNameValid("CLIENT2"));
        // "odd" is in the answer, but its host type was dropped, so its name is not valid either.
        Assert.assertFalse(helper.isDiscoveryHostNameValid("odd"));
    }

    /**
     * Builds one entry as the API returns it; the name goes into "id", the only field holding it,
     * which getHostName then returns.
     */
    private static String host(String name, String type) {
        return "{\"id\":\"" + name + "\",\"attributes\":{\"workloadType\":\"VMWARE\",\"hostType\":\"" + type + "\"}}";
    }
}
