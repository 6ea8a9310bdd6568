/*
 * Stores, lists and reads alerts, returning each as a DTO whose title, description and parameters
 * are localized for the caller's locale. createAlert converts the DTO to an entity, saves it,
 * localizes the saved copy and announces its id on the message gateway. When a transaction is in
 * progress, that notice waits until commit. The read methods query the repository, default the
 * paging and sorting when the caller gives none, and pass every record through
 * convertToDtoAndLocalize. A failed save publishes an audit event before the error is rethrown.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.audit.FailureOperationCreateAuditEvent;
import com.cyvira.manage.alert.common.AlertConstants;
import com.cyvira.manage.alert.converter.Converter;
import com.cyvira.manage.alert.dao.AlertRepository;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.exception.AlertServiceException;
import com.cyvira.manage.alert.messagebroker.gateway.MessageGatewayService;
import com.cyvira.manage.alert.model.AlertRecord;
import com.cyvira.manage.alert.utils.AlertMessageSource;
import com.cyvira.manage.alert.utils.AlertUtil;
import com.cyvira.nbenums.domain.enums.AlertFailureComponentEnum;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
@Transactional
public class AlertServiceImpl implements AlertService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(AlertServiceImpl.class);

	@Autowired
	private MessageGatewayService gateway;

	@Autowired
	private AlertRepository alertRepository;

	@Autowired
	private Converter converter;

	@Autowired
	private ApplicationEventPublisher eventPublisher;

	@Autowired
	private AlertMessageSource messageSource;

	@Override
	public AlertRecordDto createAlert(AlertRecordDto alertRequestDto, Locale locale) throws AlertServiceException {
		AlertRecord alert = converter.convert(alertRequestDto, AlertRecord.class);
		AlertRecord savedAlert = null;

		// Step-01: Insert the new alert into the DB
		try {
			// Any exception from the save, checked or not, is audited with the original request
			// DTO and rethrown as AlertServiceException carrying only the message.
			savedAlert = alertRepository.save(alert);
		} catch (Exception e) {
			auditAlertGenerationFailure(alertRequestDto);
			LOGGER.error(e);
			throw new AlertServiceException(e.getMessage());
		}

		// Step-02: Localize content of the response and send it to the client
		AlertRecordDto createdAlert = convertToDtoAndLocalize(savedAlert, locale);

		LOGGER.debug("Notifying new alert is generated on channel.");
		// Notified only after the transaction commits, so listeners can read the alert and no
		// notice is sent for an alert that is rolled back.
		if (TransactionSynchronizationManager.isSynchronizationActive()) {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
				@Override
				public void afterCommit() {
					gateway.notifyNewAlertIsGenerated(MessageBuilder.withPayload(createdAlert.getAlertId()).build());
				}
			});
		} else {
			// Without active synchronization there is no commit to wait for, so the notice goes
			// out at once.
			gateway.notifyNewAlertIsGenerated(MessageBuilder.withPayload(createdAlert.getAlertId()).build());
		}

		return createdAlert;
	}

	@Override
	public Page<AlertRecordDto> getAlerts(String filter, LimitOffsetPageRequest pageRequest, Locale locale)
			throws ExpressionVisitException, DuplicatePropertyNamesException {
		String who = ":getAlerts -  ";
		LOGGER.debug(who + filter);
		LOGGER.debug(who + pageRequest);

		Page<AlertRecord> result = null;

		// Null, empty and whitespace-only filters all mean no where clause and no parameters.
		if (Objects.isNull(filter) || filter.trim().isEmpty()) {
			result = alertRepository.findAllWhere(null, null, getValidatedPageRequest(pageRequest));
		} else {
			// The filter is compiled against the AlertRecord mapping into a where clause plus
			// separate bound parameters, and both are passed to the repository.
			SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(AlertRecord.class);
			SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filter);
			result = alertRepository.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(),
					getValidatedPageRequest(pageRequest));
		}

		// Mapping keeps the page's size, offset and total while localizing each record.
		return result.map((alertRecord) -> convertToDtoAndLocalize(alertRecord, locale));
	}

	@Override
	public Optional<AlertRecordDto> getAlert(long alertId, Locale locale) {
		String who = ":getAlert -  ";
		Optional<AlertRecord> alertRecord = alertRepository.findByAlertId(alertId);

		if (!alertRecord.isPresent()) {
			LOGGER.debug(who + "No alert found, sending empty result");
			return Optional.empty();
		}

		AlertRecordDto alertRecordDto = convertToDtoAndLocalize(alertRecord.get(), locale);

		return Optional.of(alertRecordDto);
	}
	
	@Override
	public List<AlertRecordDto> getAlerts(Locale locale) {
		// Loads every alert with no paging or sort, so the list grows with the table.
		List<AlertRecord> alertRecords = alertRepository.findAll();
		
		List<AlertRecordDto> alertRecordDto = new ArrayList<>();
		alertRecords.forEach((alertRecord) -> alertRecordDto.add(convertToDtoAndLocalize(alertRecord, locale)));
		
		return alertRecordDto;
	}

	/**
	 * A null request becomes the default page size and offset. A request without a sort keeps its
	 * size and offset but gets the default order on "-createdDateTime". A sorted request is
	 * returned as given.
	 */
	private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest) {
		if (Objects.isNull(pageRequest)) {
			return new LimitOffsetPageRequest(AlertConstants.NB_DEFAULT_PAGE_SIZE,
					AlertConstants.NB_DEFAULT_PAGE_OFFSET.intValue(),
					Sort.by(new Sort.Order(AlertConstants.DEFAULT_SORT_ORDER, "-createdDateTime")));
		} else if (pageRequest.getSort().isUnsorted()) {
			return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(),
					Sort.by(new Sort.Order(AlertConstants.DEFAULT_SORT_ORDER, "-createdDateTime")));
		}
		return pageRequest;
	}

	private AlertRecordDto convertToDtoAndLocalize(AlertRecord alertRecord, Locale locale) {
		AlertRecordDto alertRecordDto = converter.convert(alertRecord, AlertRecordDto.class);

		// Title and description are built from the raw parameters, before the loop below rewrites
		// them, so message templates see the stored values rather than translated ones.
		alertRecordDto.setTitle(messageSource.getAlertTitle(alertRecordDto.getTitleId(), alertRecordDto.getParams(),
				locale));

		alertRecordDto.setDescription(messageSource.getAlertDescription(alertRecordDto.getDescriptionId(),
				alertRecordDto.getParams(), locale));

		Map<String, String> updatedParams = new HashMap<>();
		HashSet<String> paramsKeySet = AlertParamKeysEnum.getAlertParamsKeySet();

		// getParams must be non-null here. Keys known to AlertParamKeysEnum may be translated or
		// reformatted, and any other key is copied unchanged.
		for (Map.Entry<String, String> param : alertRecordDto.getParams().entrySet()) {

			if (paramsKeySet.contains(param.getKey())) {

				AlertParamKeysEnum alertParamKeysEnum = AlertParamKeysEnum.fromName(param.getKey());
				switch (alertParamKeysEnum) {
				case POLICY_TYPE:
					// For a stored value X, the key looked up is "Policy_Type_X". A result that
					// still contains the "Policy_Type_" prefix is taken as having no translation,
					// so the stored value is kept; schedule types follow the same pattern.
					String policyType = messageSource.getMessage("Policy_Type_" + param.getValue(), locale);
					updatedParams.put(param.getKey(),
							policyType.contains("Policy_Type_") ? param.getValue() : policyType);
					break;
				case SCHEDULE_TYPE:
					String scheduleType = messageSource.getMessage("Schedule_Type_" + param.getValue(), locale);
					updatedParams.put(param.getKey(),
							scheduleType.contains("Schedule_Type_") ? param.getValue() : scheduleType);
					break;
				case STATUS:
					// The status value must parse as an integer, or NumberFormatException escapes.
					// The status itself is kept, and a localized error message is added under the
					// ERROR_MSG key.
					updatedParams.put(AlertParamKeysEnum.ERROR_MSG.getName(),
							messageSource.getLocalizedErrorMessage(Integer.parseInt(param.getValue()), locale));
					updatedParams.put(param.getKey(), param.getValue());
					break;
				case ACTIVE_TRY_STARTTIME:
					// The try start, start and end times are each replaced by AlertUtil's UTC
					// formatting of the stored string.
					updatedParams.put(AlertParamKeysEnum.ACTIVE_TRY_STARTTIME.getName(),
							AlertUtil.convertDateToUTCFormat(param.getValue()));
					break;
				case STARTTIME:
					updatedParams.put(AlertParamKeysEnum.STARTTIME.getName(),
							AlertUtil.convertDateToUTCFormat(param.getValue()));
					break;
				case ENDTIME:
					updatedParams.put(AlertParamKeysEnum.ENDTIME.getName(),
							AlertUtil.convertDateToUTCFormat(param.getValue()));
					break;
				default:
					updatedParams.put(param.getKey(), param.getValue());
				}

			} else {
				updatedParams.put(param.getKey(), param.getValue());
			}

		}

		// The DTO's parameters are replaced by the rewritten map, which also carries any added
		// ERROR_MSG entry.
		alertRecordDto.setParams(updatedParams);

		return alertRecordDto;
	}

	/**
	 * Publishes a FailureOperationCreateAuditEvent, tagged with the ALERT component, to listeners
	 * in the application context.
	 */
	private void auditAlertGenerationFailure(AlertRecordDto alertRequestDto) {
		String who = ":auditAlertGenerationFailure -  ";
		LOGGER.debug(who + "Failed to generate the alert event, Audit the event with CREATE operation");
		eventPublisher.publishEvent(
				new FailureOperationCreateAuditEvent(alertRequestDto, AlertFailureComponentEnum.ALERT));
	}
}
