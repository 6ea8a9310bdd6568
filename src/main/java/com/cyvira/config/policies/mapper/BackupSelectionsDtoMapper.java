/*
 * Builds a BackupSelectionsDto from a policy's include list and picks the form from the policy
 * type text. NAS policies have each entry parsed into array, head and share names. VMware policies
 * keep the raw list and, when a request parameter asks for it, also get OData filter translations
 * along with complexity and conversion-error flags. Every other type copies the include list as it
 * is. The VMware translation uses the two collaborators set by the autowired constructor.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.BackupSelectionsDto;
import com.cyvira.config.policies.dto.NASIncludeSelections;
import com.cyvira.config.policies.dto.QueryType;
import com.cyvira.config.policies.util.VcdQueryUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.vmware.converter.viptoodata.OdataFilterResult;
import com.cyvira.vmware.converter.viptoodata.VipToOdataConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BackupSelectionsDtoMapper implements Mapper<Policy, BackupSelectionsDto> {

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(BackupSelectionsDtoMapper.class);

    /**
     * Converts VMware filters that are not vCD or raw VM queries into OData filters.
     */
    private final VipToOdataConverter vipToOdataConverter;

    /**
     * Not final; only the autowired constructor assigns it.
     */
    private VcdQueryUtil vcdQueryUtil;

    /**
     * Leaves both collaborators null, so an instance built this way works only on paths that don't
     * reach them.
     */
    public BackupSelectionsDtoMapper() {
        vipToOdataConverter = null;
    }

    @Autowired
    public BackupSelectionsDtoMapper(VipToOdataConverter inputConverter, VcdQueryUtil vcdQueryUtil) { //NOSONAR
        this.vipToOdataConverter = inputConverter;
        this.vcdQueryUtil = vcdQueryUtil;
    }


    /**
     * requestParams is read only on the VMware path; NAS and default types ignore it.
     */
    @Override
    public BackupSelectionsDto map(final Policy policy,
            Map<?, ?> requestParams) {

        final String policyTypeText = policy.getPolicyAttributes().getPolicyTypeText();
        final BackupSelectionsDto dto;
        // A policy type text that matches neither literal, null included, falls through to the
        // plain copy.
        if ("NAS-Data-Protection".equals(policyTypeText)) {
            dto = mapNASIncludeSelections(policy.getInclude());
        } else if ("VMware".equals(policyTypeText)) {
            dto = mapVmWareBackupSelection(policy.getInclude(), requestParams);
        } else {
            dto = mapBackupSelections(policy.getInclude());
        }

        return dto;
    }

    private BackupSelectionsDto mapVmWareBackupSelection(final List<String> ncfFilters, Map<?, ?> requestParams) {
        BackupSelectionsDto backupSelectionsDto = new BackupSelectionsDto();

        // Without the request flag only the raw selections are set, and the complex and error
        // flags keep their DTO defaults.
        if (includeOdataFilter(requestParams)) {
            // Sized to the input count, but the list can grow beyond it because one converter
            // result may hold several filters.
            final List<String> odataFilters = new ArrayList<>(ncfFilters.size());

            // Read once so the loop does not query the logger level for each filter.
            final boolean debug = LOGGER.isDebugEnabled();
            boolean complexSelection = false;
            for (String aNcfFilter : ncfFilters) {
                try {
                    // vCD or raw VM queries are transformed as VIP queries and always mark the
                    // selection complex; continue keeps them away from the OData converter.
                    if (vcdQueryUtil.isValidVcdOrRawVMQuery(aNcfFilter)) {
                        odataFilters.add(vcdQueryUtil.getTransformedQuery(aNcfFilter, false, QueryType.VIP));
                        backupSelectionsDto.setVmwareIntelligentClientSelectionComplex(true);
                        complexSelection = true;
                        continue;
                    }

                    // An exception from here or from the vCD check lands in the catch for this
                    // filter only.
                    OdataFilterResult result = vipToOdataConverter.convert(aNcfFilter);
                    if (debug) {
                        LOGGER.debug(
                                "converting vmware policy filter from ncf: '" + aNcfFilter + "' to odata: '"
                                        + result.getFilters() + "'");
                    }

                    // A null or empty result adds nothing and leaves the complex flag unchanged.
                    // Otherwise the flag stays true once any filter has been complex.
                    if (result.getFilters() != null && !result.getFilters().isEmpty()) {
                        odataFilters.addAll(result.getFilters());
                        complexSelection = complexSelection || result.isComplex();
                        backupSelectionsDto.setVmwareIntelligentClientSelectionComplex(
                                complexSelection);
                    }
                } catch (IllegalArgumentException | NBExpressionVisitException e) {
                    // A failing filter is logged and flags a conversion error, but the loop goes
                    // on, so filters converted earlier or later still end up in the list.
                    LOGGER.error(
                            "Could not convert existing vmware filter to oData. Setting warning attribute",
                            e);
                    backupSelectionsDto
                            .setVmwareIntelligentClientsConversionError(Boolean.TRUE);
                }
            }

            // Set even when empty, so the caller can tell that translation was requested.
            backupSelectionsDto.setVmwareIntelligentClientSelections(odataFilters);
        }

        // Set on every VMware path, whether or not OData translation ran.
        backupSelectionsDto.setBackupSelections(ncfFilters);
        return backupSelectionsDto;
    }

    /**
     * Only a Boolean value counts: a missing key, or a String such as "true", yields false.
     */
    private boolean includeOdataFilter(Map<?, ?> requestParams) {
        Object value = requestParams.get("X-CyviRa-Include-VMware-Odata-Filter");
        boolean result;

        if (value instanceof Boolean) {
            result = (Boolean) value;
        } else {
            result = false;
        }

        return result;
    }

    private BackupSelectionsDto mapBackupSelections(final List<String> backupSelections){
        BackupSelectionsDto backupSelectionsDto = new BackupSelectionsDto();
        backupSelectionsDto.setBackupSelections(backupSelections);
        return backupSelectionsDto;
    }

    /**
     * Every entry must hold array, nas_head and nas_share tag pairs; one bad entry throws
     * IllegalArgumentException and aborts the whole mapping.
     */
    private BackupSelectionsDto mapNASIncludeSelections(final List<String> backupSelections)
    {
        BackupSelectionsDto backupSelectionsDto = new BackupSelectionsDto();
        List<NASIncludeSelections> nasIncludeSelectionsList = new ArrayList<>();

        for (int i = 0; i < backupSelections.size(); i++)
        {
            NASIncludeSelections nasIncludeSelections = new NASIncludeSelections();
            int xmlStart = 0;
            int xmlEnd = 0;

            // indexOf finds the first occurrence, so only the first tag pair of each kind is read.
            xmlStart = backupSelections.get(i).indexOf("<array>");
            xmlEnd = backupSelections.get(i).indexOf("</array>");
            if (-1 == xmlStart || -1 == xmlEnd) {
                throw new IllegalArgumentException("Illegal backup selections string received.");
            }
             // Example: for "<array>a1</array>", xmlStart 0 plus the tag length 7 gives the
             // substring from 7 up to the closing tag, which is "a1".
             nasIncludeSelections.setArrayName(
                    backupSelections.get(i).substring(xmlStart+"<array>".length(), xmlEnd));

            xmlStart = backupSelections.get(i).indexOf("<nas_head>");
            xmlEnd = backupSelections.get(i).indexOf("</nas_head>");
            if (-1 == xmlStart || -1 == xmlEnd) {
                throw new IllegalArgumentException("Illegal backup selections string received.");
            }
            nasIncludeSelections.setHeadName(
                    backupSelections.get(i).substring(xmlStart+"<nas_head>".length(), xmlEnd));

            // The start skips the tag plus one character: "<nas_share>/vol1</nas_share>" yields
            // "vol1", whatever that first character is.
            xmlStart = backupSelections.get(i).indexOf("<nas_share>");
            xmlEnd = backupSelections.get(i).indexOf("</nas_share>");
            if (-1 == xmlStart || -1 == xmlEnd) {
                throw new IllegalArgumentException("Illegal backup selections string received.");
            }
            // skips the leading "/" of the share path
            nasIncludeSelections.setVolumeName(
                    backupSelections.get(i).substring(xmlStart+"/".length()+"<nas_share>".length(), xmlEnd));

            // Output order follows the order of the include list.
            nasIncludeSelectionsList.add(nasIncludeSelections);
        }

        // The list is set even when empty, so a NAS policy with no includes gets an empty list
        // rather than null.
        backupSelectionsDto.setNasIncludeSelections(nasIncludeSelectionsList);

        return  backupSelectionsDto;
    }
}
