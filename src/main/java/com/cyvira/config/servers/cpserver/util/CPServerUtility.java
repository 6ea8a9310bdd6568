package com.cyvira.config.servers.cpserver.util;

import com.cyvira.config.servers.cpserver.dto.CpServerInfoDTO;
import com.cyvira.config.servers.cpserver.enums.CPManage;
import com.cyvira.config.servers.cpserver.service.CpServerService;
import com.cyvira.config.util.CpServerEdmProvider;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.queryfilter.QueryFilterPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that read and enforce the manageWorkload part of a request filter. The private
 * constructor blocks instantiation.
 */
public class CPServerUtility {

    /**
     * Log lines use the service class name as prefix, not this class's name.
     */
    private static final String LOG_PREFIX = CpServerService.class.getSimpleName();

    private static final ILogger LOGGER = LoggerFactory.getLogger(CPServerUtility.class);

    private CPServerUtility() {
        LOGGER.debug("Private constructor");
    }

    /**
     * updateFilterForManageWorkload will modify the filter such that atleast a manage workload will be there in filter
     * @param filter original filter came from at request
     * @return returns filter which contains atleast a manage workload
     */
    public static String updateFilterForManageWorkload(String filter){
        String who = LOG_PREFIX + ":updateFilterForManageWorkload() - ";
        CPManage cpManageFilter = getManageWorkloadFromFilter(filter);
        // Applies when the filter has no usable manageWorkload: absent, unrecognised, unparseable,
        // or NONE itself. Results are then limited to CLOUD or NONE rows.
        if(null == cpManageFilter || CPManage.NONE.equals(cpManageFilter)){
            String cloudFilter = "((manageWorkload eq 'CLOUD') or (manageWorkload eq 'NONE'))";
            if(null == filter || filter.isEmpty()){
                filter = cloudFilter;
            }else {
                // Example: "name eq 'x'" becomes "(name eq 'x') and ((manageWorkload eq 'CLOUD') or
                // (manageWorkload eq 'NONE'))".
                filter = "(" + filter + ") and " + cloudFilter;
            }
        }
        LOGGER.debug(who + "Update filter: [" + filter + "]");
        return filter;
    }

    /**
     * getManageWorkloadFromFilter this function tries to extract the manage workload filter from entire filter
     * @param filter filter received in API request
     * @return returns manage workload filter if exists else returns NONE
     */
    public static CPManage getManageWorkloadFromFilter(String filter) {
        String who = LOG_PREFIX + ":getManageWorkloadFromFilter() - ";
        CPManage cpManageFilter = CPManage.NONE;
        // A parse failure is only logged, so the caller sees NONE, the same as for an empty
        // filter.
        if (null != filter && !filter.isEmpty()) {
            try {
                List<QueryFilterPair> queryFilterObj = getQueryFilterParameters(filter, CpServerInfoDTO.class);
                for (QueryFilterPair queryFilterPair : queryFilterObj) {
                    // Only the first manageWorkload pair counts. Pairs carry no operator, so its
                    // value is taken whatever the comparison was.
                    if ("manageWorkload".equals(queryFilterPair.getQueryFilterName())) {
                        String manageWorkloadFilterValue = queryFilterPair.getQueryFilterValue();
                        cpManageFilter = CPManage.getByValue(manageWorkloadFilterValue);
                        break;
                    }
                }
            } catch (NBExpressionVisitException e) {
                LOGGER.error(who + "Invalid filter format. Error" + e.getMessage());
            }
        } else {
            LOGGER.warn(who + "Received empty filter.");
        }
        return cpManageFilter;
    }

    /**
     * getQueryFilterParameters this function takes filter and class of entity to convert it to List of QueryFilterPair
     * @param filter filter received in API request
     * @param filterClass entity class
     * @return List of QueryFilterPair
     * @throws NBExpressionVisitException throws exception if filter is invalid or there is issue with filter format
     */
    public static List<QueryFilterPair> getQueryFilterParameters(String filter, Class filterClass) throws NBExpressionVisitException {
        // The filter is parsed against an entity model built from filterClass.
        DefaultEdmProvider edm = new CpServerEdmProvider(filterClass);
        FilterConverter filterConverter = new FilterConverter( edm);
        NBExpression expression = filterConverter.convertFilterToExpression(filter, filterClass);
        Object queryFilterObj = expression.accept(new SimpleExpressionVisitor());
        // A filter made of a single member or literal visits to a String, not a list, and so
        // yields no pairs.
        if (queryFilterObj instanceof List<?>) {
            return (List<QueryFilterPair>) queryFilterObj;
        }
        return new ArrayList<>();
    }
}
