package com.cyvira.storage.storageunit.util;

import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.util.OdataFilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** 
 * Supports filtering by the following:
 * <ul>
 *     <li>target-master-server or targetMasterServerName</li>
 *         <ul>
 *             <li>Supported operator: <code>eq</code></li>
 *         </ul>
 *     <li>data-classification or dataClassificationName</li>
 *             <ul>
 *                 <li>Supported operator: <code>eq</code></li>
 *                 <li>This is the data_classifcation_id of a data classification object</li>
 *             </ul>
 * </ul>
 * The logical operator between the two is set to <code>All</code>. There is no need to specify it explicitly. Only this is supported.
 * Example filter in V3 format:
 * <ul>
 *     <li>filter=target-master-server eq '30'</li>
 * </ul>
 * Example filter in V4 format:
  * <ul>
 *     <li>filter=targetMasterServerName eq 'aabb'</li>
 *     <li>filter=dataClassificationName eq '0'</li>
 * </ul>
 */
public class ODFilterRepTargets extends OdataFilterUtils {
    public static final int FILTER_EMPTY     = 0;
    public static final int FILTER_TM        = 1;
    public static final int FILTER_DC        = 2;
    public static final int FILTER_ALL       = 3;
    public static final String RETENTION_TYPE      = "0";
	public static final String DATA_CLASSIFICATION = "data-classification";
	public static final String TARGET_MASTER_SERVER = "target-master-server";
	public static final String DATA_CLASSIFICATION_V4 = "dataClassificationName";
	public static final String TARGET_MASTER_SERVER_V4 = "targetMasterServerName";
    public static final int MIN_FILTER_COUNT = 0;
    public static final int MAX_FILTER_COUNT = 2;

    static {
        // Registers every field with eq as its only operator in the map inherited from the base
        // class; both V3 and V4 names are listed so either form is accepted by operator checks.
        filterFieldOperatorMap.put(TARGET_MASTER_SERVER_V4, new ArrayList <> (Collections.singletonList("eq")));
        filterFieldOperatorMap.put(DATA_CLASSIFICATION_V4, new ArrayList <> (Collections.singletonList("eq")));
        filterFieldOperatorMap.put(TARGET_MASTER_SERVER, new ArrayList <> (Collections.singletonList("eq")));
    	filterFieldOperatorMap.put(DATA_CLASSIFICATION, new ArrayList <> (Collections.singletonList("eq")));
    }
    
    
    /**
     * Maps the parsed filter to one of the FILTER_* codes. Size is checked before keys, so any
     * two-entry map yields FILTER_ALL without looking at which fields it holds.
     */
    public static int getImportOperation(Map<String, String> odataFilterData, String version) throws FilterFormatException{
        if (0 == odataFilterData.size())
            return FILTER_EMPTY;

        if (MAX_FILTER_COUNT == odataFilterData.size())
            return FILTER_ALL;
        // Version gates the key form: a version below 4.0 accepts only the hyphenated name, above
        // 3.0 only the camel-case name. A version string that isn't numeric makes Float.parseFloat
        // throw NumberFormatException, not FilterFormatException.
        if((odataFilterData.containsKey(TARGET_MASTER_SERVER) && Float.parseFloat(version) < Float.parseFloat( "4.0"))
           ||(odataFilterData.containsKey(TARGET_MASTER_SERVER_V4) && Float.parseFloat(version) > Float.parseFloat( "3.0")) ) {
            return FILTER_TM;
        }
        else if((odataFilterData.containsKey(DATA_CLASSIFICATION) && Float.parseFloat(version) < Float.parseFloat( "4.0"))
            ||(odataFilterData.containsKey(DATA_CLASSIFICATION_V4) && Float.parseFloat(version) > Float.parseFloat( "3.0"))) {
            return FILTER_DC;
        }
        // A single key that doesn't match the requested version's naming ends here, e.g.
        // targetMasterServerName with version "3.0".
        throw new FilterFormatException("storage.error.filter.InvalidCriteria");
    }

}
