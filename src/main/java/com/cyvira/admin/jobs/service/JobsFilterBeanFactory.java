/*
 * Registers a SqlQueryFilter bean built for JobdJobEntity, with the qualifier JobdJobEntity and
 * scoped to the current web request.
 */
package com.cyvira.admin.jobs.service;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

@Component
public class JobsFilterBeanFactory {
	
	
	@Bean
	@Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
	@Qualifier("JobdJobEntity")
	SqlQueryFilter jobEntitySqlQueryFilter() throws DuplicatePropertyNamesException {
		// A DuplicatePropertyNamesException from this constructor makes creation of the bean fail.
		return new SqlQueryFilter(JobdJobEntity.class);
	}
	

}
