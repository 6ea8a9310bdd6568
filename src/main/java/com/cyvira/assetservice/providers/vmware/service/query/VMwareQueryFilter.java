/*
 * Turns an OData filter string from a client into a SQL where clause with its bound parameters and
 * relations, over VM asset and asset group DTOs and their nested attribute types. A configured map
 * of text replacements is then applied to the clause before it is wrapped in a
 * VMwareQueryDefinition.
 */
package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareDatastoreDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareNetworkDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareTagDto;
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
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.ex.ODataException;

public class VMwareQueryFilter {

  private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareQueryFilter.class);
  private final List<Class> entityClasses;
  private final List<Class> complexClasses;
  private final Class primaryEntityClass;
  private final Map<String, String> commonAttributes;


  /**
   * entityClass chooses which entity the filter is rooted on, while the other entity and complex
   * classes are fixed for every instance. commonAttributes may be null, in which case no rewriting
   * happens.
   */
  public VMwareQueryFilter(Class entityClass, Map<String, String> commonAttributes) {
    this.commonAttributes = commonAttributes;
    primaryEntityClass = entityClass;
    entityClasses = Arrays.asList(
            VMwareAssetDto.class,
            AssetGroupDto.class);
    complexClasses = Arrays.asList(
            CommonAssetAttributesDto.class,
            VMwareTagDto.class,
            VMwareNetworkDto.class,
            VMwareDatastoreDto.class,
            DetectionDetailsDto.class,
            ActiveProtectionDetailsDto.class,
            ProtectionDetailsDto.class,
            ProtectionInheritedFromAssetDto.class);

  }

  /**
   * Builds a new filter on every call. An ODataException during setup surfaces as an unchecked
   * RuntimeException rather than as a bad-argument error.
   */
  SqlQueryFilter vmQueryFilter() {
    try {
      return MultiEntitySqlQueryFilter.getNbdbSqlQueryFilter(primaryEntityClass, entityClasses, complexClasses);
    } catch (ODataException e) {
      LOGGER.error("Error initializing VMware asset sql query filter.");
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Convert odata filter string to VMwareQueryDefinition
   *
   * @param filter filter string that we received from client
   * @return   SQL query filter
   */
  @SuppressWarnings("StringConcatenationMissingWhitespace")
  public VMwareQueryDefinition getSqlFilter(String filter) {
    try {
      LOGGER.debug("VMware assets query filter: " + filter);
      SqlExpression sqlExpression  = vmQueryFilter().getFilterFor(filter);
      String filterQuery = sqlExpression.getWhereClause();
      if (commonAttributes != null) {
        for (Map.Entry<String, String> e: commonAttributes.entrySet()) {
          // replaceAll treats each key as a regular expression and each value as a replacement
          // string, so characters such as '.', '$' or a backslash carry regex meaning.
          // Replacements run in the map's iteration order, so a later entry also sees text
          // produced by an earlier one.
          filterQuery = filterQuery.replaceAll(e.getKey(), e.getValue());
        }
      }
      LOGGER.debug("Converted filter query: " + filterQuery);
      return new VMwareQueryDefinition(filterQuery, sqlExpression.getParameters(), sqlExpression.getRelations());
    } catch (NBExpressionVisitException e) {
      LOGGER.error("Error converting the VMware assets odata filter: " + filter, e);
      throw new BadArgumentException(Arrays.asList(new String[]{"Invalid filter"}), e);
    }
  }

}
