package com.cyvira.adminclient.jobs.dto;

import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Job resource of version 3.0 of the jobs API.
 */
@Type(JobResourceType.JOB_DTO_TYPE)
public class JobDtoV3 extends JobDtoV2 {
}
