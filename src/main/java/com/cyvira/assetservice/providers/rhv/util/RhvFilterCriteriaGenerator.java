package com.cyvira.assetservice.providers.rhv.util;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvNetworkDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvStorageDomainDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvTagDto;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryDefinition;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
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
 * Generates the Sql filter for RHV assets.
 */
public class RhvFilterCriteriaGenerator {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvFilterCriteriaGenerator.class);

    private SqlQueryFilter rhvAssetSqlQueryFilter; // SqlQueryFilter to generate SQL for a odata filter query string;
    private Map<String, String> commonAssetAttributes; // list of common asset attributes as column name and database column mapping;
    private MessageSource messageSource;

    /**
     * Constructor to instantiate the odata filter builder {@link SqlQueryFilter}.
     *
     * @param entityClass entity class for which SQL query is to be build;
     * @param commonAssetAttributes list of common asset attributes as column name and database column mapping;
     * @param messageSource message source for localization.
     */
    public RhvFilterCriteriaGenerator(final Class entityClass, final Map<String, String> commonAssetAttributes, final MessageSource messageSource) {
        try {
            // The filter may refer to fields of the asset and group DTOs and of the listed related
            // DTOs; a field outside these cannot be resolved.
            this.rhvAssetSqlQueryFilter = MultiEntitySqlQueryFilter.getNbdbSqlQueryFilter(entityClass,
                                                              Arrays.asList(RhvAssetDto.class, AssetGroupDto.class),
                                                              Arrays.asList(CommonAssetAttributesDto.class, DetectionDetailsDto.class,
                                                              RhvStorageDomainDto.class, RhvNetworkDto.class, RhvTagDto.class,
                                                              ActiveProtectionDetailsDto.class, ProtectionDetailsDto.class,
                                                              ProtectionInheritedFromAssetDto.class));
            this.commonAssetAttributes = commonAssetAttributes;
            this.messageSource = messageSource;
        } catch (ODataException e) {
            LOGGER.error("Error initializing RHV asset sql query filter.");
            throw new AssetServiceException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Get SQL query filter for a given odata filter query.
     *
     * @param filter odata filter query;
     * @param locale locale for localization.
     *
     * @return Sql filter query in the form {@link RhvQueryDefinition}.
     */
    public RhvQueryDefinition getSqlFilter(final String filter, final Locale locale) {
        SqlExpression sqlExpression;
        String filterQuery = null;

        try {
            LOGGER.debug("Processing RHV assets query filter: " + filter);

            // A filter that does not parse or names an unknown field raises
            // NBExpressionVisitException, which is reported below as a bad argument.
            sqlExpression = rhvAssetSqlQueryFilter.getFilterFor(filter);

            // Replace common asset attributes
            filterQuery = sqlExpression.getWhereClause();
            // A null attribute map leaves the where clause unchanged.
            if (commonAssetAttributes != null) {
                for (Map.Entry<String, String> e: commonAssetAttributes.entrySet()) {
                    // replaceAll treats the key as a regular expression and the value as a
                    // replacement pattern, so characters such as '.', '$' or '\' in the map act as
                    // regex syntax. Entries are applied in the map's iteration order, and a later
                    // key can match text inserted by an earlier value.
                    filterQuery = filterQuery.replaceAll(e.getKey(), e.getValue());
                }
            }

            LOGGER.debug("Converted filter query: " + filterQuery);

            return new RhvQueryDefinition(filterQuery, sqlExpression.getParameters(), sqlExpression.getRelations());

        } catch (NBExpressionVisitException e) {
            LOGGER.error("Error converting the RHV assets odata filter: " + filter + " " + e.getMessage());
            // The localized message gets the raw filter text as its argument.
            throw new BadArgumentException(Collections.singletonList(LocalizableMessageKeys.INVALID_FILTER_ATTRIBUTE.localize(messageSource,
                    locale, filter)));
        }
    }
}
