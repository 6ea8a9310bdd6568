package com.cyvira.assetservice.providers.nutanixahv.converter;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupServer;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * The OData filter of an AHV VM group turned into the hypervisor's query: tolower taken off the known
 * members (values keep their case), the group's clusters added, and filters the schema cannot take refused.
 */
public class AhvAssetGroupObjectConverterTest {

    /**
     * The converter is built with new, so these conversions need nothing injected.
     */
    private final AhvAssetGroupObjectConverter converter = new AhvAssetGroupObjectConverter();

    @Test
    public void createFilterBecomesQueryWithTolowerRemovedAndQuotedValuesKept() throws NBExpressionVisitException {
        // tolower comes off vmUUID, which becomes uuid, and the value 'AbC' keeps its case. The
        // doubled quote '' in the OData literal comes out as a single quote. tolower written
        // inside a quoted value is left as text. AND binds tighter than OR, hence the parentheses.
        Assert.assertEquals(
                "((uuid Equal 'AbC') AND (DisplayName Contains 'it's tolower(vmUUID)')) OR (StorageContainerName NotEqual 'ctr')",
                converter.getAhvipQueryForCreateOrUpdate("tolower(vmUUID) eq 'AbC' and "
                        + "contains(commonAssetAttributes/displayName,'it''s tolower(vmUUID)') or containers/containerName ne 'ctr'"));
        // tolower is taken off both sides, and the OData not becomes NOT.
        Assert.assertEquals("NOT (PowerState Equal 'ON')",
                converter.getAhvipQueryForCreateOrUpdate("not (tolower(powerState) eq tolower('ON'))"));
        // An empty value is a pair of quotes of its own, not an escaped quote.
        Assert.assertEquals("(PowerState Equal '') OR (uuid Equal 'x')",
                converter.getAhvipQueryForCreateOrUpdate("powerState eq '' or tolower(vmUUID) eq 'x'"));
    }

    @Test(expected = NBExpressionVisitException.class)
    public void createFilterOnMemberOutsideTheCreateSchemaIsRefused() throws NBExpressionVisitException {
        // cluster is not a member of the create schema, so it cannot be turned into a term of the
        // query.
        converter.getAhvipQueryForCreateOrUpdate("cluster eq 'c1'");
    }

    @Test
    public void storedGroupQueryIsLimitedToItsClustersWithQuotesEscaped() {
        AssetGroup group = group("tolower(powerState) eq 'On'");
        // A LinkedHashSet keeps insertion order, so c1's term comes before o'hare's in the
        // expected string.
        Set<AssetGroupServer> servers = new LinkedHashSet<>();
        servers.add(server("c1"));
        servers.add(server("o'hare"));
        group.setServers(servers);

        // Each server adds a ClusterName term. The terms are ORed together and then ANDed with the
        // group's own filter.
        Assert.assertEquals("(PowerState Equal 'On') AND ((ClusterName Equal 'c1') OR (ClusterName Equal 'o'hare'))",
                converter.convertAssetGroupToAssetGroupDto(group, null, null).getVipQueryFilter());
        // Without servers the filter stands alone, with no outer parentheses.
        group.setServers(null);
        Assert.assertEquals("PowerState Equal 'On'", converter.convertAssetGroupToAssetGroupDto(group, null, null).getVipQueryFilter());
    }

    @Test(expected = InconsistentDataException.class)
    public void storedGroupWithFilterTheQueryCannotExpressIsReportedAsInconsistent() {
        // tolower is only taken off the listed members, and the query has no tolower of its own.
        converter.convertAssetGroupToAssetGroupDto(group("tolower(commonAssetAttributes/displayName) eq 'web'"), null, null);
    }

    private static AssetGroup group(String filter) {
        AssetGroup group = new AssetGroup();
        group.setoDataQueryFilter(filter);
        group.setDetectionMethod(DetectionMethod.DISCOVERY);
        return group;
    }

    private static AssetGroupServer server(String name) {
        AssetGroupServer server = new AssetGroupServer();
        server.setServerName(name);
        return server;
    }
}
