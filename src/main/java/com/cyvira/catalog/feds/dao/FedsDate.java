/*
 * Declares one Date field, timeStamp, marked with the EnableNBFilter annotation.
 */
package com.cyvira.catalog.feds.dao;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;

public class FedsDate {
    @EnableNBFilter
    private Date timeStamp;
}
