/*
 * For VMware policies, turns the intelligent client-selection queries of a BackupSelectionsDto
 * into one VIP-format backup selection, changing the DTO in place. If every query is a VCD or raw
 * VM query, it goes through VcdQueryUtil. Otherwise all queries are joined with spaces and
 * converted as a single OData filter behind vmware:/?filter=. Selections that hold both queries
 * and plain backup selections are rejected, and converter errors are rethrown as
 * BadRequestException with the converter's error code.
 */
package com.cyvira.config.policies.util;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.BackupSelectionsDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.QueryType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.vmware.converter.QueryFilterConverter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VmwareBackupSelectionQueryConverter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareBackupSelectionQueryConverter.class);
    /**
     * Created here rather than injected, and used only for the plain OData path.
     */
    private final QueryFilterConverter oDataToVipConverter = new QueryFilterConverter();
    private final VcdQueryUtil vcdQueryUtil;

    @Autowired
    public VmwareBackupSelectionQueryConverter(VcdQueryUtil vcdQueryUtil){
        this.vcdQueryUtil = vcdQueryUtil;
    }
    public void handleVmwareBackupSelectionConversion(PolicyDto policy) throws BadRequestException {
        this.handleVmwareBackupSelectionConversion(policy, null);
    }
    public void handleVmwareBackupSelectionConversion(PolicyDto policy, BackupSelectionsDto replacementBackupSelections) throws BadRequestException {
        // Non-VMware policies and a null policy are left untouched.
        if (policy != null && "VMware".equals(policy.getPolicyType())){
            // When a replacement is given, only it is converted and the policy's own selections
            // are not read.
            BackupSelectionsDto backupSelectionsToConvert = replacementBackupSelections == null ? policy.getBackupSelections() : replacementBackupSelections;
            vmWareConvertBackupSelectionsOdataToVIP(backupSelectionsToConvert);
        }
    }

    private boolean hasVMWareIntelligentQuery(BackupSelectionsDto backupSelections) {
        return backupSelections != null
                && backupSelections.getVmwareIntelligentClientSelections() != null
                && !backupSelections.getVmwareIntelligentClientSelections().isEmpty();
    }

    private boolean hasBackupSelections(BackupSelectionsDto backupSelections) {
        // Called only after hasVMWareIntelligentQuery has confirmed backupSelections is non-null.
        return backupSelections.getBackupSelections() != null && !backupSelections.getBackupSelections().isEmpty();
    }

    private void vmWareConvertBackupSelectionsOdataToVIP(BackupSelectionsDto backupSelections) throws BadRequestException {
        if (hasVMWareIntelligentQuery(backupSelections)){
            // Disallow both query and clients to be in backupselections
            if (hasBackupSelections(backupSelections)) {
                // The request fails before anything is converted or modified.
                throw new BadRequestException(8833);
            }

            List<String> newVmwareClientSelections = new ArrayList<>();
            // For example, the entries "a" and "b" give "a b", which feeds the OData path.
            String fullQuery = String.join(" ", backupSelections.getVmwareIntelligentClientSelections());

            String who = "vmWareConvertBackupSelectionsOdataToVIP ";
            LOGGER.debug(who + "converting ODATA full query:" + fullQuery);

            try
            {
                // A single entry that is not a VCD or raw VM query sends the whole joined string
                // down the OData path.
                if (vcdQueryUtil.areValidVcdOrRawVMQueries(backupSelections.getVmwareIntelligentClientSelections())){
                    // The result is one newline-separated string, stored as a single list element,
                    // with no test-query suffix.
                    String vipFilter = vcdQueryUtil.getTransformedQueries(backupSelections.getVmwareIntelligentClientSelections(), false, QueryType.ODATA);
                    newVmwareClientSelections.add(vipFilter);
                }
                else{ // odata query format (default)
                    String vipFilter = oDataToVipConverter.getFilterFor(fullQuery);
                    newVmwareClientSelections.add(VcdQueryUtil.VMWARE_FILTER_PREFIX + vipFilter);
                }

                // Existing backup selections are replaced. The intelligent client selections
                // themselves are left as they were.
                backupSelections.setBackupSelections(newVmwareClientSelections);
                LOGGER.debug(who + "resulting VIP format query filter:" + newVmwareClientSelections);
            }
            catch (NBExpressionVisitException e)
            {
                LOGGER.error(who + "conversion from Odata to VIP failed", e);
                // The converter's error code becomes the request error, so the DTO stays
                // unmodified on failure.
                throw new BadRequestException(e.getErrorCode());
            }

        }
    }
}
