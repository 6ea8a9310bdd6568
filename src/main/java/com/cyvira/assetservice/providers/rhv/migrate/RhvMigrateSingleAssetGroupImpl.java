/*
 * Converts one old RHV asset group into the new group format and registers it with access control.
 * migrateAssetGroup overwrites the type, detection, protectability, recoverability and family
 * fields, copies the group's id into the provider-generated id, rewrites the stored OData filter,
 * and then calls register with handlers built around the group repository.
 * normalizeODataFilterCriteria pulls the quoted values out of the filter, renames the old
 * extendedAttributes paths, and puts the values back, wrapping those that belong to
 * case-insensitive attributes in tolower().
 */
package com.cyvira.assetservice.providers.rhv.migrate;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvAccessControlRegistrationService;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.util.RhvFilterTransformationUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Repository;

@Component
@Repository
public class RhvMigrateSingleAssetGroupImpl implements RhvMigrateSingleAssetGroup {

    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvMigrateSingleAssetGroupImpl.class);

    @Autowired
    private RhvAssetGroupRepository rhvAssetGroupRepo;

    @Autowired
    private RhvAccessControlRegistrationService<AssetGroup> rhvAccessControlRegistrationService;

    @Override
    public boolean migrateAssetGroup(AssetGroup assetGroup) {

        // Convert the group to the new format and register it with access control.
        if (assetGroup != null) {
            LOGGER.info("Migrating asset gorup : " + assetGroup.getDisplayName());
            // Once stored, the new type no longer matches the "Virtual Machine" filter of the
            // batch group query.
            assetGroup.setAssetType("vmGroup");
            assetGroup.setDetectionMethod(DetectionMethod.MANUAL);
            assetGroup.setIsProtectable(IsProtectable.YES);
            assetGroup.setIsProtectableReason("");
            assetGroup.setIsRecoverable(IsRecoverable.NO);
            assetGroup.setIsRecoverableReason("");
            assetGroup.setProviderGeneratedId(assetGroup.getId());
            assetGroup.setWorkloadFamily("Virtualization");
            assetGroup.setoDataQueryFilter(normalizeODataFilterCriteria(assetGroup.getoDataQueryFilter()));

            // The outcome of register is left to the success and failure handlers built here;
            // nothing from it reaches the return value.
            rhvAccessControlRegistrationService.register(assetGroup,
                    AccessControlRegistrationObjectConfigurer.RHV_GROUP_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistRhvAssetGroupOnSuccess(rhvAssetGroupRepo, null, null),
                    RhvObjectRegistrationFailureHandler.checkRhvAssetGroupOnFailure(rhvAssetGroupRepo, null, null,
                            rhvAccessControlRegistrationService));
        }

        // True for every non-null group, so the batch migrator counts only a null group as a
        // failure.
        return assetGroup != null;
    }

    private String normalizeODataFilterCriteria(String oDataFilter) {

        LOGGER.info("Normalizing odataFilter : " + oDataFilter);
        List<String> params = new ArrayList<>();
        String[] caseInsensitiveAttributes = { "tolower(cluster)", "tolower(datacenter)", "tolower(vmUuid)" };
        String[] caseSensitiveAttributes = { "commonAssetAttributes/displayName",
                "storageDomains/storageDomainName",
                "tags/tagName",
                "templateName",
                "rhvManager" };
        String odataWithoutValues;
        String normalizedOdataFilter = "";
        String parameter = null;
        // Extract all parameter values from odatafilter
        List<Integer> indexList = RhvFilterTransformationUtil.findAllValueStartEndQuotes(oDataFilter);
        ListIterator<Integer> iterator = indexList.listIterator();

        // Positions are taken two at a time as a start and an inclusive end; an odd count would
        // make the second next() throw NoSuchElementException.
        while (iterator.hasNext()) {
            params.add(oDataFilter.substring(iterator.next(), iterator.next() + 1));
        }
        odataWithoutValues = oDataFilter;
        // Walks the same iterator back from the end, so later spans are replaced first. The
        // positions of earlier spans then stay valid even though each value shrinks to the
        // two-character placeholder ''.
        while (iterator.hasPrevious()) {
            Integer ends = iterator.previous() + 1;
            Integer starts = iterator.previous();

            odataWithoutValues = odataWithoutValues.substring(0, starts) +
                    "''" +
                    odataWithoutValues.substring(ends, odataWithoutValues.length());
        }
        // replaceAll treats its first argument as a regular expression, but these paths hold no
        // special characters, so each acts as a literal match. The cluster, datacenter and uuid
        // paths become tolower() forms and are treated as case-insensitive below.
        odataWithoutValues = odataWithoutValues.replaceAll("extendedAttributes/cluster",
                "tolower(cluster)");
        odataWithoutValues = odataWithoutValues.replaceAll("extendedAttributes/datacenter",
                "tolower(datacenter)");
        odataWithoutValues = odataWithoutValues.replaceAll("extendedAttributes/displayName",
                "commonAssetAttributes/displayName");
        odataWithoutValues = odataWithoutValues.replaceAll("extendedAttributes/storageDomain",
                "storageDomains/storageDomainName");
        odataWithoutValues = odataWithoutValues.replaceAll("extendedAttributes/tag",
                "tags/tagName");
        odataWithoutValues = odataWithoutValues.replaceAll("extendedAttributes/templateName",
                "templateName");
        odataWithoutValues = odataWithoutValues.replaceAll("extendedAttributes/uuid",
                "tolower(vmUuid)");
        // A TreeMap keyed by position keeps the attributes in the order they appear in the text,
        // which is the order of the placeholders they are paired with.
        Map<Integer, Boolean> attributesMap = new TreeMap<>();

        // Find index of each attribute for case insensitive search. Save in map and identify as case insensitive.
        for (String attribute : caseInsensitiveAttributes) {
            Integer attributeIndex = odataWithoutValues.indexOf(attribute);
            while (attributeIndex >= 0) {
                attributesMap.put(attributeIndex, true);
                attributeIndex = odataWithoutValues.indexOf(attribute, attributeIndex + 1);
            }
        }

        // Find index of each attribute for case sensitive search. Save in map and identify as case sensitive.
        for (String attribute : caseSensitiveAttributes) {
            Integer attributeIndex = odataWithoutValues.indexOf(attribute);
            while (attributeIndex >= 0) {
                attributesMap.put(attributeIndex, false);
                attributeIndex = odataWithoutValues.indexOf(attribute, attributeIndex + 1);
            }
        }
        ListIterator<String> iteratorParam = params.listIterator();
        Iterator<Map.Entry<Integer, Boolean>> attributesIterator = attributesMap.entrySet().iterator();
        Boolean skip = false;
        // Worked example: for extendedAttributes/cluster eq 'Prod', with value positions 30 and
        // 35, the stripped text is tolower(cluster) eq '', the map holds {0: true}, and the output
        // is tolower(cluster) eq tolower('Prod').
        for (Integer i = 0; i < odataWithoutValues.length(); i++) {
            // skip drops the second quote of the '' placeholder, since the whole value has already
            // been appended in its place.
            if (skip) {
                skip = false;
            }
            else {
                // If character is ' then append the corresponding parameter value in normalized odata filter.
                if (odataWithoutValues.charAt(i) == '\'') {
                    // The nth placeholder takes the nth extracted value and the nth attribute in
                    // text order, so the filter needs one listed attribute per quoted value. A
                    // placeholder with no attribute left makes next() throw
                    // NoSuchElementException.
                    parameter = iteratorParam.next();
                    // In case of case-insensitive attribute the parameter should be converted to lowercase.
                    if (attributesIterator.next().getValue()) {
                        parameter = "tolower(" +
                                parameter +
                                ")";
                    }
                    normalizedOdataFilter = normalizedOdataFilter.concat(parameter);
                    skip = true;
                }
                else {
                    // Append the character to normalized filter
                    normalizedOdataFilter = normalizedOdataFilter.concat(Character.toString(
                            odataWithoutValues.charAt(i)));
                }
            }
        }
        LOGGER.info("Normalized odataFilter : " + normalizedOdataFilter);

        return normalizedOdataFilter;
    }
}
