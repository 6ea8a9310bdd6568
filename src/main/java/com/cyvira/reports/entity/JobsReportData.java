/*
 * Holds the three figures of a jobs report: counts grouped by state, counts grouped by status, and
 * a total try count. If Jackson serializes it through its getters, the properties are named
 * jobsCountByStateList, jobsCountByStatusList and jobTryCount, which differ from the keys
 * JobsReportHelper.getJobReportData puts in its map.
 */
package com.cyvira.reports.entity;

import java.util.List;

public class JobsReportData {
    List<JobsCountByState> jobsCountByStateList;
    List<JobsCountByStatus> jobsCountByStatusList;
    int jobTryCount;

    public List<JobsCountByState> getJobsCountByStateList() {
        return jobsCountByStateList;
    }

    public void setJobsCountByStateList(List<JobsCountByState> jobsCountByStateList) {
        this.jobsCountByStateList = jobsCountByStateList;
    }

    public List<JobsCountByStatus> getJobsCountByStatusList() {
        return jobsCountByStatusList;
    }

    public void setJobsCountByStatusList(List<JobsCountByStatus> jobsCountByStatusList) {
        this.jobsCountByStatusList = jobsCountByStatusList;
    }

    public int getJobTryCount() {
        return jobTryCount;
    }

    public void setJobTryCount(int jobTryCount) {
        this.jobTryCount = jobTryCount;
    }
}
