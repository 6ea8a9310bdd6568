/*
 * Unit-checks, without the webapp, how VMware intelligent selections become stored queries. One
 * QueryFilterConverter turns OData filter text into the converted filter through getFilterFor.
 * VcdQueryUtil uses that converter to validate vmware URIs and rewrite their filter part, and
 * VmwareBackupSelectionQueryConverter uses VcdQueryUtil to replace a policy's backup selections.
 * Expected values are computed with the same converter instance, so the tests pin the shape of the
 * output rather than the converted text.
 */
package com.cyvira.config.policies.util;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.BackupSelectionsDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.QueryType;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.vmware.converter.QueryFilterConverter;
import com.cyvira.vmware.converter.viptoodata.VipToOdataConverter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

/**
 * How a VMware policy's intelligent (query based) backup selections are checked and turned into
 * the stored selection query: which queries count as vCloud/raw VM queries, how such a query's
 * filter part is converted, and the default OData path of the policy converter.
 */
public class VmwareBackupSelectionQueryTest {

    private static final String ODATA = "cluster eq 'c1'";

    private final QueryFilterConverter odataToVip = new QueryFilterConverter();
    private final VcdQueryUtil vcdQueryUtil = new VcdQueryUtil(odataToVip, new VipToOdataConverter());
    private final VmwareBackupSelectionQueryConverter converter = new VmwareBackupSelectionQueryConverter(vcdQueryUtil);

    @Test
    public void vcdOrRawVmQueryNeedsHostAndKnownPathAndNoOtherQueryString() {
        Assert.assertTrue(vcdQueryUtil.isValidVcdOrRawVMQuery("vmware://vcd.example.com?filter=" + ODATA));
        Assert.assertTrue(vcdQueryUtil.isValidVcdOrRawVMQuery("vmware://vcd.example.com/vApp/vapp-12/"));
        // A known path is accepted with a host or, as here, after a single slash with none; only
        // the bare filter form below is refused for lacking a host.
        Assert.assertTrue(vcdQueryUtil.isValidVcdOrRawVMQuery("vmware:/vAppTemplate/vappTemplate-3"));
        Assert.assertTrue(vcdQueryUtil.isValidVcdOrRawVMQuery("vmware://vcd.example.com/vm/vm-7?filter=" + ODATA));

        Assert.assertFalse(vcdQueryUtil.isValidVcdOrRawVMQuery("vmware:/?filter=" + ODATA)); // no host
        Assert.assertFalse(vcdQueryUtil.isValidVcdOrRawVMQuery("vcd.example.com/vm/"));      // no prefix
        // folder is not an accepted path; a host with an underscore and a bang, and a query string
        // other than filter, are refused too.
        Assert.assertFalse(vcdQueryUtil.isValidVcdOrRawVMQuery("vmware://vcd.example.com/folder/x"));
        Assert.assertFalse(vcdQueryUtil.isValidVcdOrRawVMQuery("vmware://bad_host!/vm/"));
        Assert.assertFalse(vcdQueryUtil.isValidVcdOrRawVMQuery("vmware:/vApp/vapp-1?x=1"));

        // An empty list counts as invalid, and one bad entry makes a whole list invalid even when
        // the other entry is good.
        Assert.assertFalse(vcdQueryUtil.areValidVcdOrRawVMQueries(Collections.emptyList()));
        Assert.assertFalse(vcdQueryUtil.areValidVcdOrRawVMQueries(
                Arrays.asList("vmware://vcd.example.com/vm/vm-7", "vmware:/?filter=" + ODATA)));
    }

    @Test
    public void onlyTheFilterPartIsConvertedAndTestQueryMarksThePath() throws NBExpressionVisitException {
        String vip = odataToVip.getFilterFor(ODATA);
        Assert.assertFalse(vip.isEmpty());

        // Queries are joined with a newline in input order; in the first only the text after
        // filter= is replaced, and the path query passes unchanged.
        Assert.assertEquals("vmware://vcd.example.com?filter=" + vip + "\nvmware://vcd.example.com/vApp/vapp-1",
                vcdQueryUtil.getTransformedQueries(Arrays.asList(
                        "vmware://vcd.example.com?filter=" + ODATA,
                        "vmware://vcd.example.com/vApp/vapp-1"), false, QueryType.ODATA));
        // With the test flag a slash is added after the path and ;testquery appended, so
        // /vApp/vapp-1 becomes /vApp/vapp-1/;testquery.
        Assert.assertEquals("vmware://vcd.example.com/vApp/vapp-1/;testquery",
                vcdQueryUtil.getTransformedQuery("vmware://vcd.example.com/vApp/vapp-1", true, QueryType.ODATA));
        // For a host-only query the marker goes between host and query string:
        // vcd.example.com?filter= becomes vcd.example.com/;testquery?filter= followed by the
        // converted filter.
        Assert.assertEquals("vmware://vcd.example.com/;testquery?filter=" + vip,
                vcdQueryUtil.getTransformedQuery("vmware://vcd.example.com?filter=" + ODATA, true, QueryType.ODATA));
    }

    @Test
    public void policyConverterReplacesSelectionsForVmwarePoliciesOnly() throws Exception {
        // The three entries are joined with spaces into cluster eq 'c1' and datacenter eq 'dc',
        // converted once and stored as a single selection behind VMWARE_FILTER_PREFIX.
        PolicyDto vmware = policy("VMware", Arrays.asList(ODATA, "and", "datacenter eq 'dc'"));
        converter.handleVmwareBackupSelectionConversion(vmware);
        Assert.assertEquals(Collections.singletonList(
                VcdQueryUtil.VMWARE_FILTER_PREFIX + odataToVip.getFilterFor(ODATA + " and datacenter eq 'dc'")),
                vmware.getBackupSelections().getBackupSelections());

        // A vmware URI keeps its host and path and gets no prefix; only its filter part is
        // converted.
        PolicyDto vcd = policy("VMware", Collections.singletonList("vmware://vcd.example.com/vm/vm-7?filter=" + ODATA));
        converter.handleVmwareBackupSelectionConversion(vcd);
        Assert.assertEquals(Collections.singletonList("vmware://vcd.example.com/vm/vm-7?filter=" + odataToVip.getFilterFor(ODATA)),
                vcd.getBackupSelections().getBackupSelections());

        // A Standard policy is left alone: its plain selections, never set by the helper, stay
        // null.
        PolicyDto standard = policy("Standard", Collections.singletonList(ODATA));
        converter.handleVmwareBackupSelectionConversion(standard);
        Assert.assertNull(standard.getBackupSelections().getBackupSelections());
    }

    @Test
    public void queryAndPlainSelectionsTogetherOrBadQueryAreBadRequests() {
        PolicyDto both = policy("VMware", Collections.singletonList(ODATA));
        both.getBackupSelections().setBackupSelections(Collections.singletonList("vm1"));
        // Assert.fail throws an AssertionError, which the BadRequestException catch does not take,
        // so an accepted policy fails the test.
        try {
            converter.handleVmwareBackupSelectionConversion(both);
            Assert.fail("query and plain selections together were accepted");
        } catch (BadRequestException e) {
            Assert.assertEquals(8833, e.getErrorCode());
        }

        // An unknown field makes the conversion throw BadRequestException, and the plain
        // selections are not written before it does.
        PolicyDto bad = policy("VMware", Collections.singletonList("noSuchField eq 'x'"));
        try {
            converter.handleVmwareBackupSelectionConversion(bad);
            Assert.fail("unknown query field was accepted");
        } catch (BadRequestException e) {
            Assert.assertNull(bad.getBackupSelections().getBackupSelections());
        }
    }

    /**
     * Builds a policy with only its type and intelligent queries; the plain selection list is left
     * unset, which the Standard and unknown-field cases expect to read back as null.
     */
    private static PolicyDto policy(String type, java.util.List<String> queries) {
        BackupSelectionsDto selections = new BackupSelectionsDto();
        selections.setVmwareIntelligentClientSelections(queries);
        PolicyDto policy = new PolicyDto();
        policy.setPolicyType(type);
        policy.setBackupSelections(selections);
        return policy;
    }
}
