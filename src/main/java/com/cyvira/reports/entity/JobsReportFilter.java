package com.cyvira.reports.entity;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;

/**
 * The job columns a jobs report filter may name; the filter is turned into a where clause on
 * JOBD_MAIN.JOBD_Job.
 */
public class JobsReportFilter {
    @EnableNBFilter
    private Integer jobId;

    @EnableNBFilter
    private Integer parentJobId;

    @EnableNBFilter
    private Integer jobType;

    @EnableNBFilter
    private Integer policyType;

    @EnableNBFilter
    private String policyName;

    @EnableNBFilter
    private String clientName;

    @EnableNBFilter
    private Integer status;

    @EnableNBFilter
    private Integer state;

    @EnableNBFilter
    private Date startTime;

    @EnableNBFilter
    private Date endTime;

    @EnableNBFilter
    private String initiatorId;
}
