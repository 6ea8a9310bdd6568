/*
 * Serves the alert REST resource, which supports creating an alert, listing alerts with filter,
 * sort and limit/offset paging, and fetching one alert by id. Each handler is guarded by the role
 * operations in its annotations and delegates the data work to AlertService. Every DTO the service
 * returns is then passed through getSelfLinkandFormatMessages, which adds a self link built from
 * the by-id endpoint's mapping and fills in the localized title and description. Invalid input, an
 * out-of-range offset and an unknown id are reported by throwing exceptions, not by building error
 * bodies here.
 */
package com.cyvira.manage.alert.controller;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.linkTo;
import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.common.AlertConstants;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.exception.AlertIllegalArgumentException;
import com.cyvira.manage.alert.exception.EntityNotFoundException;
import com.cyvira.manage.alert.exception.InvalidRequestException;
import com.cyvira.manage.alert.service.AlertService;
import com.cyvira.manage.alert.utils.AlertMessageSource;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.validation.Valid;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("alertController")
@RequestMapping(AlertConstants.ALERT_URL)
@AuthorizationNamespace(objectNamespace =
		{ "MANAGE", "EMAIL-NOTIFICATIONS" })
public class AlertController {
	private static final ILogger LOGGER = LoggerFactory.getLogger(AlertController.class);

	@Autowired
	private AlertService alertService;

	@Autowired
	private AlertMessageSource messageSource;

	/**
	 * API to save new alert
	 *
	 * @param alertRequestDto
	 * @param validationResult
	 * @param locale
	 * @return AlertRecordDto
	 */

	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0")
	public ResponseEntity<AlertRecordDto> createAlert(@Valid @RequestBody AlertRecordDto alertRequestDto,
			BindingResult validationResult, Locale locale) {
		// The BindingResult parameter right after the @Valid body makes Spring hand validation
		// errors to this method instead of rejecting the request itself. Those errors are
		// collected here into one InvalidRequestException.
		if (validationResult.hasErrors()) {
			StringBuilder fields = new StringBuilder();
			for (FieldError error : validationResult.getFieldErrors()) {
				// Each field name is followed by a space. For example, errors on name and severity
				// give "name severity ".
				fields.append(error.getField()).append(' ');
			}
			LOGGER.error("Validation error: " + fields.toString());
			throw new InvalidRequestException("Invalid request fields: " + fields.toString());
		}
		// The DTO returned by the service replaces the request DTO, so the self link below uses
		// the id of the created record.
		alertRequestDto = alertService.createAlert(alertRequestDto, locale);
		getSelfLinkandFormatMessages(alertRequestDto, locale);
		HttpHeaders httpHeaders = new HttpHeaders();
		// Replies 201 Created with an empty header set.
		return new ResponseEntity(alertRequestDto, httpHeaders, HttpStatus.CREATED);
	}

	/**
	 * REST API to get the alerts with filter, sort and paging
	 *
	 * @param filterQuery
	 * @param sort
	 * @param pageSize
	 * @param pageOffset
	 * @param locale
	 * @return ResponseEntity<JSONAPIDocument<List<AlertRecordDto>>>
	 */

	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0")
	public ResponseEntity<JSONAPIDocument<List<AlertRecordDto>>> getAlerts(
			@RequestParam(value = AlertConstants.FILTER, required = false, defaultValue = AlertConstants.EMPTY_STRING) String filterQuery,
			@RequestParam(value = AlertConstants.SORT, required = false, defaultValue = AlertConstants.DEFAULT_SORT_FIELD) String sort,
			@RequestParam(value = AlertConstants.PAGE_LIMIT, required = false, defaultValue = AlertConstants.NB_DEFAULT_PAGE_SIZE_STR) Integer pageSize,
			@RequestParam(value = AlertConstants.PAGE_OFFSET, required = false, defaultValue = AlertConstants.NB_DEFAULT_PAGE_OFFSET_STR) Integer pageOffset,
			Locale locale)
			throws ExpressionVisitException, DuplicatePropertyNamesException, IOException,
			AlertIllegalArgumentException {
		String who = ":getAlerts - ";
		LOGGER.debug(who + "API called");
		LOGGER.debug(who + "filter value " + filterQuery);
		LOGGER.debug(who + "sort field " + sort);
		LOGGER.debug(who + "page size " + pageSize);
		LOGGER.debug(who + "page offset " + pageOffset);

		// The sort string is parsed as JSON:API sort syntax, so the default "-createdDateTime"
		// orders newest first.
		LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset,
				JSONAPIParameterParser.parseSort(sort));
		Page<AlertRecordDto> result = alertService.getAlerts(filterQuery, pageRequest, locale);
		// The offset is checked against the total only after the query has run. Offset 0 is always
		// accepted, so an empty collection yields an empty page. With 5 matching alerts, offset 4
		// passes because 5 < 5 is false, while offset 5 fails because 5 < 6.
		if (pageOffset != 0 && result.getTotalElements() < (pageOffset + 1)) {
			LOGGER.error(who + "Invalid page offset");
			throw new AlertIllegalArgumentException("Invalid page offset");
		}
		// Records the total on the page request, which is handed to PageWrapper.of along with the
		// page and the filter.
		pageRequest.setTotalCount(result.getTotalElements());
		// Each record on the page is changed in place before the wrapping.
		result.getContent().forEach(record -> getSelfLinkandFormatMessages(record, locale));
		return new ResponseEntity(PageWrapper.of(result, pageRequest, filterQuery), HttpStatus.OK);
	}

	/**
	 * REST API to get the alert details based on alert Id
	 *
	 * @param alertId
	 * @param locale
	 * @return ResponseEntity<AlertRecordDto>
	 */

	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/{alertId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0")
	public ResponseEntity<AlertRecordDto> getAlertRecordById(@PathVariable long alertId, Locale locale) {
		String who = ":getAlertRecordById - ";
		LOGGER.debug(who + "API called for alert id " + alertId);
		Optional<AlertRecordDto> alertRecord = alertService.getAlert(alertId, locale);
		// An empty Optional from the service becomes an EntityNotFoundException that carries the
		// requested id.
		if (!alertRecord.isPresent()) {
			throw new EntityNotFoundException("No record found for alertId: " + alertId);
		}
		AlertRecordDto alertData = alertRecord.get();
		getSelfLinkandFormatMessages(alertData, locale);
		return new ResponseEntity(alertData, new HttpHeaders(), HttpStatus.OK);
	}

	/*
	 * This method adds self link and sets the title and description for the alert
	 */
	private void getSelfLinkandFormatMessages(AlertRecordDto alertData, Locale locale) {
		// Changes the given DTO in place. The self link comes from the record's own alertId. The
		// title and description are resolved from their message ids plus the record's params in
		// the caller's locale, so the same record reads differently per locale.
		alertData.addLink(AlertConstants.SELF_LINK, getFullAlertLink(alertData.getAlertId()).getHref());
		alertData.setTitle(
				messageSource.getAlertTitle(alertData.getTitleId(), alertData.getParams(), locale));
		alertData.setDescription(messageSource.getAlertDescription(alertData.getDescriptionId(),
				alertData.getParams(), locale));
	}

	/*
	 * Method to build the self link
	 */
	private Link getFullAlertLink(int alertId) {
		// methodOn records a call to getAlertRecordById on a proxy, and linkTo turns that
		// handler's mappings into a URL ending in /manage/alerts/{alertId}. The Locale argument is
		// not bound to the path, so Locale.US does not change the href. The int id widens to the
		// handler's long parameter.
		Link link = linkTo(methodOn(AlertController.class).getAlertRecordById(alertId, Locale.US)).withSelfRel();
		// Builds a fresh self Link from the href alone.
		return new Link(link.getHref()).withSelfRel();
	}

}
