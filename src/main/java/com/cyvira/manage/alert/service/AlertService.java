/*
 * Declares alert creation and three read operations, each of which localizes the returned alerts'
 * text for the given locale.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.exception.AlertServiceException;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.data.domain.Page;

public interface AlertService {

	public AlertRecordDto createAlert(AlertRecordDto alert, Locale locale) throws AlertServiceException;

	/**
	 * A null or blank filter returns all alerts; otherwise the filter is compiled into an SQL
	 * where clause, which may throw the declared exceptions.
	 */
	public Page<AlertRecordDto> getAlerts(String filter, LimitOffsetPageRequest pageRequest, Locale locale)
			throws ExpressionVisitException, DuplicatePropertyNamesException;
	
	public Optional<AlertRecordDto> getAlert(long alertId, Locale locale);
	
	public List<AlertRecordDto> getAlerts(Locale locale);
}
