package com.cyvira.config.policies.util;

import com.cyvira.config.policies.dto.QueryType;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.vmware.converter.QueryFilterConverter;
import com.cyvira.vmware.converter.viptoodata.OdataFilterResult;
import com.cyvira.vmware.converter.viptoodata.VipToOdataConverter;

import java.util.List;
import java.util.Objects;

import org.apache.commons.validator.routines.DomainValidator;
import org.apache.commons.validator.routines.InetAddressValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VcdQueryUtil {

    private static final String VAPP_PREFIX = "vApp/vapp-";
    private static final String VAPP_TEMPLATE_PREFIX = "vAppTemplate/vappTemplate-";
    private static final String VM_SELECTION_TEMPLATE_PREFIX = "vm/";
    private static final String VMWARE_PREFIX_WITH_ONE_FW_SLASH = "vmware:/";
    private static final String VMWARE_PREFIX_WITH_TWO_FW_SLASH = "vmware://";

    private QueryFilterConverter oDataToVipConverter;
    private VipToOdataConverter vipToOdataConverter;

    public static final String FILTER_STR = "?filter=";
    public static final String TEST_QUERY_STR = "/;testquery";
    public static final String VMWARE_FILTER_PREFIX = "vmware:/?filter=";

    @Autowired
    public VcdQueryUtil(QueryFilterConverter oDataToVipConverter, VipToOdataConverter vipToOdataConverter){
        this.oDataToVipConverter = oDataToVipConverter;
        this.vipToOdataConverter = vipToOdataConverter;
    }

    /**
     * Null or empty input is rejected. Otherwise every query must pass, so one invalid entry fails
     * the whole list.
     */
    public boolean areValidVcdOrRawVMQueries(List<String> queries){
        if (Objects.isNull(queries) || queries.isEmpty()){
            return false;
        }
        for(String currQuery : queries){
            if (! isValidVcdOrRawVMQuery(currQuery)){
                return false;
            }
        }
        return true;
    }

    public boolean isValidVcdOrRawVMQuery(String query){
        if (query == null || !query.startsWith(VMWARE_PREFIX_WITH_ONE_FW_SLASH)){
            return false;
        }
        query = stripUnrelatedStrFromQuery(query);
        // The ?filter= part is already removed at this point, so any remaining "?" means some
        // other parameter.
        if (hasInvalidFilters(query)){
            return false;
        }
        // These paths have no host segment, so the hostname check is skipped for them.
        if (query.startsWith(VAPP_PREFIX) || query.startsWith(VAPP_TEMPLATE_PREFIX)){
            return true;
        }
        if (!isHostnameValid(query)){
            return false;
        }

        query = getQueryWithoutHostname(query);

        // An empty remainder means the query named only a host.
        return query.length() == 0 || query.startsWith(VAPP_PREFIX)
                || query.startsWith(VAPP_TEMPLATE_PREFIX) || query.startsWith(VM_SELECTION_TEMPLATE_PREFIX);
    }
        /**
         * Function to help transform a full query (including filter str and prefix) between V1 query format and ODATA query format.
         * Assumes a valid query is passed
         * @param queries list of queries
         * @param isTestQuery to append /;testquery to the prefix query string.
         * @param queryType query format type to transform from
         * @return the transformed queries, separated by newlines
         * @throws NBExpressionVisitException
         */
        public String getTransformedQueries(List<String> queries, boolean isTestQuery, QueryType queryType)
                throws NBExpressionVisitException{
            StringBuilder resQueriesBuilder = new StringBuilder();
            for(String currQuery : queries){
                resQueriesBuilder.append(getTransformedQuery(currQuery, isTestQuery, queryType)).append("\n");
            }
            // trim drops the newline after the last query. An empty list returns "".
            return resQueriesBuilder.toString().trim();
        }

        public String getTransformedQuery(String fullQuery, boolean isTestQuery, QueryType currQueryType)
                throws NBExpressionVisitException {
            // Only the first "?filter=" is used as the split point.
            int filterIndex = fullQuery.indexOf(FILTER_STR);
            String resFilter;
            if(filterIndex != -1){
                String prefixQuery = fullQuery.substring(0, filterIndex);
                if (isTestQuery){
                    prefixQuery = prefixQuery + TEST_QUERY_STR;
                }
                String inputQuery = fullQuery.substring(filterIndex + FILTER_STR.length()); // path without filter[]

                String resQuery;
                if (currQueryType == QueryType.ODATA){
                    resQuery = oDataToVipConverter.getFilterFor(inputQuery);
                }
                else{ // V1 queries
                    // The V1 converter expects the full "vmware:/?filter=" form, so the prefix is
                    // added back before conversion.
                    inputQuery = VMWARE_FILTER_PREFIX + inputQuery;
                    OdataFilterResult result = vipToOdataConverter.convert(inputQuery);
                    // The converter's filter parts are joined with single spaces.
                    resQuery = String.join(" ", result.getFilters());
                }
                resFilter = prefixQuery + FILTER_STR + resQuery;
            }
            else {// filter doesn't exist
                // Without a filter, the query is returned unchanged apart from the optional test
                // suffix.
                resFilter = isTestQuery ? fullQuery + TEST_QUERY_STR : fullQuery;
            }

            return resFilter;
        }

    private boolean isHostnameValid(String query){
        String hostName = getHostname(query);

        // A host passes if it is a valid IPv4 address, a valid IPv6 address or a domain name
        // accepted by commons-validator.
        return InetAddressValidator.getInstance().isValidInet4Address(hostName)
                || InetAddressValidator.getInstance().isValidInet6Address(hostName) || DomainValidator.getInstance().isValid(hostName) ;
    }

    private String getQueryWithoutHostname(String query){
        // Whatever follows the first slash is the path; a host with no slash leaves "".
        int fwSlashIndex = query.indexOf("/");
        if (fwSlashIndex == -1){
            return "";
        }
        return query.substring(fwSlashIndex + 1);
    }

    private String stripUnrelatedStrFromQuery(String query){
        query = removeVMwarePrefix(query);
        query = removeFilterStr(query);
        query = removeEndingForwardSlash(query);
        return query;
    }

    private boolean hasInvalidFilters(String query){
        return query.contains("?");
    }

    private String removeVMwarePrefix(String query){
        query = query.startsWith(VMWARE_PREFIX_WITH_TWO_FW_SLASH) ?
                query.substring(VMWARE_PREFIX_WITH_TWO_FW_SLASH.length()) : query.substring(VMWARE_PREFIX_WITH_ONE_FW_SLASH.length());
        return query;
    }

    private String removeFilterStr(String query){
        int filterIndex = query.indexOf(FILTER_STR);
        if (filterIndex != -1){
            query = query.substring(0, filterIndex);
        }
        return query;
    }

    private String removeEndingForwardSlash(String query){
        if (query.endsWith("/")){
            query = query.substring(0, query.length() - 1);
        }
        return query;
    }

    private String getHostname(String query){
        int nextForwardSlashIndex = query.indexOf("/");
        if (nextForwardSlashIndex != -1){
            query = query.substring(0, nextForwardSlashIndex);
        }
        return query;
    }

}
