package com.cyvira.manage.alert.messagebroker.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides configuration for the Streaming Job Messages filter.
 * It does not allow creation of any instance of this class.
 *
 */
public class JobFilterConfig
{
    /**
     * List of status_code that should be ignored, i.e., should not be processed.
     */
    private static List<Integer> excludeErrorCodeList = new ArrayList<Integer>();
    /**
     * List of status_code that should be processed.
     */
    private static List<Integer> includeErrorCodeList = new ArrayList<Integer>();
    
    /**
     * The specified range of status code that are valid.
     */
    private static List<ValidStatusCodeRange> validRangeList = new ArrayList<ValidStatusCodeRange>();

    /**
     * List of status codes that should be excluded.
     */
    private static final int[] EXCLUDE_ERROR_CODES = new int[] {3, 4, 5, 7, 8, 15, 16, 17, 18, 19, 22, 30, 31, 32, 33, 34,
            38, 43, 45, 4287, 4270};
    
    /**
     * List of status codes that should be included.
     */
    private static final int[] INCLUDE_ERROR_CODES = new int[] {52, 54, 58, 59, 61, 63, 67, 69, 71, 72, 74, 83, 84, 85,
            86, 87, 89, 90, 93, 96, 98, 103, 112, 114, 129, 130, 142, 154, 155,
            156, 158, 159, 174, 190, 191, 196, 198, 200, 213, 219, 227, 232, 233,
            636, 800, 806, 811, 818, 1002, 1542, 2505, 2820, 5402, 5449, 8500, 8506};
    
    private JobFilterConfig() {}
    
    /**
     * Statically creates and loads the required data.
     */
    static
    {
        // Include is checked before exclude, so a code in both lists is always processed.
        for (int errorCode : INCLUDE_ERROR_CODES)
            includeErrorCodeList.add(errorCode);

        for(int errorCode: EXCLUDE_ERROR_CODES)
            excludeErrorCodeList.add(errorCode);

        // Bounds are inclusive on both ends, e.g. 50 and 2500 pass but 51 and 2501 do not; code
        // 4287 lies in 4200-4294 yet is still rejected by the exclude list.
        validRangeList.add( new ValidStatusCodeRange(1, 50) );
        validRangeList.add( new ValidStatusCodeRange(2000, 2500) );
        validRangeList.add( new ValidStatusCodeRange(4200, 4294) );
        validRangeList.add( new ValidStatusCodeRange(7600, 7660) );
    }
    
    /**
     * Returns whether the job status is valid or not.
     * 
     * @param errorCode the job status code
     * @return true if the status code should be processed
     */
    public static boolean checkIfValidError( final int errorCode )
    {
        // Order matters: include wins, then exclude, then the ranges. For example, 52 passes by
        // include, 30 fails by exclude though inside 1-50, and 2100 passes by range alone.
        if( includeErrorCodeList.contains(errorCode) )
            return true;
        if( excludeErrorCodeList.contains(errorCode) )
            return false;

        // A code in neither list and outside every range is rejected.
        return isValidRange(errorCode);
    }

    private static boolean isValidRange( final int errorCode )
    {
        for (ValidStatusCodeRange range : validRangeList) {
            if (errorCode >= range.getRangeBegin() && errorCode <= range.getRangeEnd())
                return true;
        }
        return false;
    }

    /**
     * Arbitrary range of status code.
     *
     */
    private static class ValidStatusCodeRange
    {
        /**
         * No check that rangeBegin is at most rangeEnd; a reversed pair matches nothing.
         */
        private int rangeBegin = 0;
        private int rangeEnd = 0;

        public ValidStatusCodeRange (int rangeBegin, int rangeEnd) {
            this.rangeBegin = rangeBegin;
            this.rangeEnd = rangeEnd;

        }

        public int getRangeBegin() { return rangeBegin; }

        public int getRangeEnd() { return rangeEnd; }
    }
}
