/*
 * Translates a filter string into an SQL where clause for Nutanix AHV asset queries. The
 * constructor builds one SqlQueryFilter from the requested entity class, the top-level asset DTOs
 * and the related DTOs. Every getSqlFilter call then reuses that filter. Each result is rewritten
 * with the attribute map and wrapped with its parameters and relations in an NtnxQueryDefinition.
 * Conversion errors become localized bad-argument errors.
 */
package com.cyvira.assetservice.providers.nutanixahv.util;

import static com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_INVALID_FILTER_ATTRIBUTE;

import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupServerDto;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxCommonAssetAttributesDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxNetworkDto;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryDefinition;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.CredentialDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionInheritedFromAssetDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.MultiEntitySqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.apache.olingo.commons.api.ex.ODataException;
import org.springframework.context.MessageSource;

/**
 * This is the class that is responsible for defining the Nutanix Asset relations.
 */
public class NtnxQueryFilter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxQueryFilter.class);
    /**
     * Built once in the constructor and shared by every getSqlFilter call on this instance.
     */
    private SqlQueryFilter ntnxAssetSqlQueryFilter;
    /**
     * Maps regex patterns to replacement text that is applied to each generated where clause; when
     * null, the clause is returned as generated.
     */
    private Map<String, String> commonAssetAttributes;
    /**
     * Used only to localize the invalid-filter message thrown by getSqlFilter.
     */
    private MessageSource messageSource;

    /**
     * Constructor with the relations.
     *
     * @param entityClass requested entity
     * @param commonAssetAttributes the map of cross-partner common asset attributes
     * @param messageSource the messageSource used to localize exception messages
     */
    public NtnxQueryFilter(Class entityClass, Map<String, String> commonAssetAttributes, MessageSource messageSource)
    {
        try {
            // Entity classes go in as two lists: the top-level asset DTOs first, then the related
            // DTOs.
            ntnxAssetSqlQueryFilter = MultiEntitySqlQueryFilter
                    .getNbdbSqlQueryFilter(
                            entityClass,
                            Arrays.asList(NtnxAssetDto.class,
                                          NtnxAssetClusterDto.class,
                                          NtnxAssetContainerDto.class,
                                          NtnxAssetGroupDto.class),
                            Arrays.asList(CommonAssetAttributesDto.class,
                                          DetectionDetailsDto.class,
                                          ActiveProtectionDetailsDto.class,
                                          NtnxNetworkDto.class,
                                          ProtectionDetailsDto.class,
                                          ProtectionInheritedFromAssetDto.class,
                                          NtnxCommonAssetAttributesDto.class,
                                          Credential.class,
                                          CredentialDto.class,
                                          AssetGroupServerDto.class,
                                          NtnxAssetContainerDto.class)
                    );
            // Assigned only after the filter builds; on failure the constructor throws, so no
            // partly built instance reaches a caller.
            this.commonAssetAttributes = commonAssetAttributes;
            this.messageSource = messageSource;
        }
        catch (ODataException e) {
            LOGGER.error("Error initializing AHV asset sql query filter.");
            // Rethrows the checked ODataException as AssetServiceException with the original as
            // its cause, so callers need no checked handling.
            throw new AssetServiceException(e.getLocalizedMessage(), e);
        }
    }

    public NtnxQueryDefinition getSqlFilter(String filter, Locale locale) {
        try {
            LOGGER.debug("Processing Nutanix AHV assets query filter: " + filter);
            // Parses the filter into a where clause plus the positional parameters and relations
            // that clause uses.
            SqlExpression str = ntnxAssetSqlQueryFilter.getFilterFor(filter);
            String filterQuery = str.getWhereClause();
            if(commonAssetAttributes != null) {
                for (Map.Entry<String, String> e : commonAssetAttributes.entrySet()) {
                    // Each key is a regular expression and each value a replacement template, as
                    // String.replaceAll treats them. Entries apply one after another in map
                    // iteration order, so a later key also sees text written by an earlier one.
                    filterQuery = filterQuery.replaceAll(e.getKey(), e.getValue());
                }
            }
            LOGGER.debug("Converted filter query: " + filterQuery);

            // Only the where clause is rewritten; parameters and relations come straight from the
            // parsed expression, so a rewrite must not add or drop "?" placeholders.
            return new NtnxQueryDefinition(filterQuery, str.getParameters(), str.getRelations());
        }
        catch (NBExpressionVisitException e) {
            LOGGER.error("Error converting the AHV assets odata filter: " + filter + " " + e.getMessage());
            // A parse error reaches the caller as a bad argument, with the offending filter text
            // placed in the localized message; the parser's own message goes only to the log.
            throw new BadArgumentException(Collections.singletonList(BAD_NAMED_QUERY_INVALID_FILTER_ATTRIBUTE.localize(messageSource, locale, filter)));
        }
    }
}
