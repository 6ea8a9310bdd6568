/*
 * Checks offset and limit paging parameters, throwing InvalidParameterException with localized
 * message keys, and builds pagination meta maps. getGenericEntriesMetaMap works out count, first,
 * last, next and prev from the four offset helpers. The offset-based and page-based builders add
 * their own entries to that map and wrap it under a "pagination" key. The builders divide by limit
 * and take remainders by it, so callers must pass a positive limit, which is what
 * validateLimitValue checks.
 */
package com.cyvira.nbserialize.resource;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.exception.InvalidParameterException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class PaginationUtils {

    private static final ILogger LOGGER =
            LoggerFactory.getLogger(PaginationUtils.class);

    public void validateOffsetNotNegative(long offset) throws InvalidParameterException {
        if (offset < 0)
            throw new InvalidParameterException(new LocalizableMessage("nbserialize.error.offset.NegativeOffset"));
    }

    public void validateOffsetValue(long offset, long count) throws InvalidParameterException {
        // A count of zero or less skips the check, so any offset passes on an empty result; with
        // count 10, offset 9 passes and offset 10 fails.
        if (count > 0 && offset >= count)
            throw new InvalidParameterException(new LocalizableMessage("nbserialize.error.offset.OffsetTooBig", new String[]{Long.toString(count)}));
    }

    public void validateLimitValue(int limit, int maximumLimit) throws InvalidParameterException {
        // Zero is rejected along with negative limits.
        if (limit <= 0)
            throw new InvalidParameterException(new LocalizableMessage("nbserialize.error.limit.NegativeLimit"));

        // A limit equal to maximumLimit is allowed.
        if (limit > maximumLimit)
            throw new InvalidParameterException(new LocalizableMessage("nbserialize.error.limit.LimitTooBig", new String[]{Integer.toString(maximumLimit)}));
    }

    /**
     * Offsets that don't apply are stored as null; count 0 gives null for first, last, next and
     * prev. Example: limit 10, offset 20, count 45 gives first 0, prev 10, next 30, last 40.
     */
    public Map<String, Integer> getGenericEntriesMetaMap(int limit, int offset, int count) {
        Map<String, Integer> metaMap = new HashMap<>();
        Integer last = getLastOffsetValue(limit, count);
        Integer next = getNextOffsetValue(offset, limit, count);
        Integer prev = getPrevOffsetValue(offset, limit, count);
        Integer first = getFirstOffsetValue(count);

        metaMap.put("count", count);
        metaMap.put("first", first);
        metaMap.put("last", last);
        metaMap.put("next", next);
        metaMap.put("prev", prev);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder()
                    .append("Total Count ").append(count).append("\n")
                    .append("Current offset ").append(offset).append("\n")
                    .append("Current Limit ").append(limit).append("\n")
                    .append("Last offset ").append(last).append("\n")
                    .append("Next offset ").append(next).append("\n")
                    .append("Previous offset ").append(prev).append("\n").toString());
        }
        return metaMap;
    }

    public Map<String, Object> getOffsetBasedMetaDataMap(int limit, int offset, int count) {
        Map<String, Integer> metaMap = getGenericEntriesMetaMap(limit, offset, count);

        metaMap.put("offset", offset);
        metaMap.put("limit", limit);

        Map<String, Object> paginationMetaMap = new HashMap<>();
        paginationMetaMap.put("pagination", metaMap);

        return paginationMetaMap;
    }

    public Map<String, Object> getPageBasedMetaDataMap(int limit, int offset, int count) {
        // Rounds up: count 45 with limit 10 gives 5 pages, and count 0 gives 0.
        int pages = (int) Math.ceil((double) count / limit);
        // Integer division puts an offset that is off a page boundary into the page that contains
        // it: offset 25 with limit 10 is page 3.
        int page = offset / limit + 1;
        Map<String, Integer> metaMap = getGenericEntriesMetaMap(limit, offset, count);

        metaMap.put("pages", pages);
        metaMap.put("page", page);

        Map<String, Object> paginationMetaMap = new HashMap<>();
        paginationMetaMap.put("pagination", metaMap);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder()
                    .append("Pages ").append(pages).append("\n")
                    .append("Current page ").append(page).toString());
        }
        return paginationMetaMap;
    }

    public Integer getNextOffsetValue(int offset, int limit, int count) {
        int sum = offset + limit;
        // Offset 40, limit 10, count 45 gives 50, which is not below 45, so the result is null;
        // sum > 0 also gives null when offset and limit are both zero or the int sum wraps
        // negative.
        return sum < count && sum > 0 ? sum : null;
    }

    public Integer getPrevOffsetValue(int offset, int limit, int count) {
        if (count == 0)
            return null;

        int mod = offset % limit;
        // Goes back one full page from the start of the current page: offset 25, limit 10 gives 25
        // - 5 - 10 = 10, while offset 5 gives null since 5 - 10 < 0.
        return offset - limit >= 0 ? offset - mod - limit : null;
    }

    public Integer getLastOffsetValue(int limit, int count) {
        if (count == 0)
            return null;

        int mod = count % limit;
        // Start of the last page: count 45, limit 10 gives 40; count 40 has remainder 0 and gives
        // 30; count 5 gives 0.
        return mod == 0 ? count - limit : count - mod;
    }

    public Integer getFirstOffsetValue(long count) {
        // Takes a long, so the int count from getGenericEntriesMetaMap is widened.
        return count == 0 ? null : 0;
    }
}
