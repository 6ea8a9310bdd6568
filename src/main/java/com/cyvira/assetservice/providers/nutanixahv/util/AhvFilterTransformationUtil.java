package com.cyvira.assetservice.providers.nutanixahv.util;

import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helpers that build and inspect OData filter strings for AHV asset queries.
 */
public class AhvFilterTransformationUtil {

    /**
     * Finds the positions of the quotes that open and close values, dropping escaped (doubled) quotes inside values.
     * @param oDataFilter OData filter string
     * @return indexes of the value start and end quotes
     */
    public static List<Integer> findAllValueStartEndQuotes(String oDataFilter) {
        List<Integer> indexList = new ArrayList<>();
        // Quote positions are gathered first; pairs of doubled quotes are removed from the list
        // afterwards.
        Integer index = oDataFilter.indexOf("'");
        while (index >= 0) {
            indexList.add(index);
            index = oDataFilter.indexOf("'", index + 1);
        }

        // Runs backward so removals do not shift the indexes still to be checked; the first and
        // last quotes are never dropped.
        for (int indexQuote = indexList.size() - 2; indexQuote > 0; indexQuote--) {
            // An even position right after the previous quote marks a doubled quote inside a
            // value, so both are removed. Example: name eq 'a''b' gives 8,10,11,13, which becomes
            // 8,13.
            if (indexQuote % 2 == 0 && indexList.get(indexQuote) - indexList.get(indexQuote - 1) == 1) {
                indexList.remove(indexQuote);
                indexList.remove(indexQuote - 1);
                // Together with the loop decrement this skips the two removed entries.
                indexQuote -= 1;
            }
        }
        return indexList;
    }

    /**
     * A null server set returns the filter unchanged; an empty set gives an empty second group,
     * "(f) and ()".
     */
    public static String getCombinedFilter(String oDataQueryFilter, Set<AssetGroupServer> servers) {
        if (servers == null) {
            return oDataQueryFilter;
        }
        // The original filter is wrapped in parentheses so an "or" inside it cannot bind to the
        // cluster clause.
        return "(" + oDataQueryFilter + ") and (" +
            getOrSeparatedClusterFilterDto(servers) + ")";
    }

    /**
     *
     * @param servers list of servers to create odata filter
     * @return "cluster eq 'ahvserver1' or cluster eq 'ahvserver2'"
     */
    private static String getOrSeparatedClusterFilterDto(Set<AssetGroupServer> servers) {
        StringBuilder sb = new StringBuilder("");
        Iterator<AssetGroupServer> iterator = servers.iterator();
        while (iterator.hasNext()) {
            String serverName = iterator.next().getServerName();
            //quotes inside the value are doubled as OData requires
            sb.append("cluster eq '")
                .append(serverName == null ? null : serverName.replace("'", "''"))
                .append("'");
            if (iterator.hasNext()) {
                sb.append(" or ");
            }
        }
        return sb.toString();
    }

}
