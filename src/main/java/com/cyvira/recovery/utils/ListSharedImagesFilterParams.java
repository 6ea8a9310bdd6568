/*
 * Declares ten EnableNBFilter-marked string fields for a filter entity type, one of them named
 * search. Any such class can be passed to the OdataFilterUtils constructor that takes an entity
 * type class.
 */
package com.cyvira.recovery.utils;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class ListSharedImagesFilterParams {

    @EnableNBFilter
    private String client;
    @EnableNBFilter
    private String policy;
    @EnableNBFilter
    private String policyType;
    @EnableNBFilter
    private String scheduleType;
    @EnableNBFilter
    private String backupID;
    @EnableNBFilter
    private String importStatus;
    @EnableNBFilter
    private String backupTime;
    @EnableNBFilter
    private String host;
    @EnableNBFilter
    private String lsuName;
    @EnableNBFilter
    private String search;

}
