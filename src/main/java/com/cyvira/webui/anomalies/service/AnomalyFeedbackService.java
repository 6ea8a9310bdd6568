package com.cyvira.webui.anomalies.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.webui.anomalies.audit.IAnomalyAuditService;
import com.cyvira.webui.anomalies.dto.AnomalyFeedbackDto;
import com.cyvira.webui.anomalies.dto.AnomalyFeedbackResponseDto;
import com.cyvira.webui.anomalies.exception.MaxAnomalyCacheSizeLimitReached;
import com.cyvira.webui.anomalies.util.AnomalyFeedbackEnum;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * AnomalyFeedbackService class. 
 * Service for anomaly feedback, contains business logic
 *
 */
@Service
public class AnomalyFeedbackService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(AnomalyFeedbackService.class);

	/**
	 * In-memory only: feedback is lost on restart and is not shared between instances.
	 * purgeOldAnomalies replaces this set with a new one instead of changing it in place.
	 */
	private Set<AnomalyFeedbackDto> anomalies =  new HashSet<AnomalyFeedbackDto>();

	@Autowired
	private IAnomalyAuditService auditService;

	/**
	 * Post anomaly feedback for one or multiple anomalies.
	 * Throws MaxAnomalyCacheSizeLimitReached if max limit for feedback cache has reached
	 * @param feedbackDtos feedback details of anomaly
	 * @return response status for each feedback entry
	 */
	public synchronized List<AnomalyFeedbackResponseDto> postAnomalyFeedback(List<AnomalyFeedbackDto> feedbackDtos) throws MaxAnomalyCacheSizeLimitReached {
		String who = ":postAnomalyFeedback - ";

		//purge old anomalies from cache
		purgeOldAnomalies();
		// The limit is 10000 entries, checked after purging. Entries that replace existing ids or
		// fail validation still count, so 9990 cached plus a batch of 11 is rejected as a whole.
		if(anomalies.size() >= 10000
				|| (anomalies.size() + feedbackDtos.size() > 10000)) {
			LOGGER.error(who +  "Anomaly cache size max limit reached, skip updating feedback for: " + feedbackDtos);
			throw new MaxAnomalyCacheSizeLimitReached(
					"Maximum anomalies feedback cache size limit reached.");

		}
		List<AnomalyFeedbackResponseDto> response = new ArrayList<>();

		LOGGER.debug(who + "Updating anomaly feedback status");
		validateAndAddAnomalyFeedback(feedbackDtos, response);

		return response;
	}

	/**
	 * Get all anomalies with FALSE_NEGATIVE/FALSE_POSITIVE feedback
	 * @return anomalies
	 */
	public synchronized Set<AnomalyFeedbackDto> getAnomaliesWithFeedback() {

		//purge old anomalies from cache
		purgeOldAnomalies();
		return new HashSet<AnomalyFeedbackDto>(anomalies);
	}

	/**
	 * Removes anomalies which are older than 30 days
	 * from cache
	 */
	private void purgeOldAnomalies() {

		String who = ":purgeOldAnomalies - ";
		// Every cached entry passed isValidTimestamp, so Instant.parse below cannot throw for
		// entries that are already stored.
		if(anomalies.size() >0 ) {
			LOGGER.debug(who + "Purging anomalies older than 30 days from now");
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -30);

			Timestamp minTimestamp = new Timestamp(cal.getTimeInMillis());
			// Entries kept are those at or after now minus 30 days. The parsed UTC instant is
			// turned into a local date-time and then into a Timestamp in the JVM zone, so on a
			// non-UTC host the cutoff shifts by the zone offset.
			this.anomalies = anomalies.stream()
					.filter(a -> (minTimestamp.compareTo(
							Timestamp.valueOf(LocalDateTime.ofInstant(Instant.parse(a.getTimestamp()),
									ZoneId.of(ZoneOffset.UTC.getId())))) <= 0))
					.collect(Collectors.toSet());
		}
	}

	/**
	 * Method to validate and store valid feedback for the anomalies.
	 * Generates a response of valid/invalid status for all the requests.
	 * If anomaly already has a valid feedback posted, it is overriden. Only one anomaly entry present in cache.
	 * If anomaly has a invalid feedback, the latest feedback is ignored.
	 * 
	 * @param feedbackDtos feedback details of anomalies from request
	 * @param response list of response for all the requests
	 */
	private void validateAndAddAnomalyFeedback(List<AnomalyFeedbackDto> feedbackDtos,
			List<AnomalyFeedbackResponseDto> response) {

		ListIterator<AnomalyFeedbackDto> itr = feedbackDtos.listIterator();
		while(itr.hasNext()) {
			// Reset for each entry; only the first invalid field is reported, checked in the order
			// id, timestamp, feedback.
			String failureParam = null;
			AnomalyFeedbackDto feedbackDto = itr.next();

			//check for null or empty entries
			if(StringUtils.isBlank(feedbackDto.getId()))
				failureParam = "id";
			else if (StringUtils.isBlank(feedbackDto.getTimestamp())
					|| !isValidTimestamp(feedbackDto.getTimestamp()))
				failureParam = "timestamp";
			else if (StringUtils.isBlank(feedbackDto.getFeedback())
					|| !isAnomalyFeedbackValueValid(feedbackDto.getFeedback()))
				failureParam = "feedback";

			AnomalyFeedbackResponseDto dtoResponse = null;

			if(failureParam != null) {
				// Gives messages such as "Invalid or missing anomaly attribute timestamp"; the id
				// may be null in the response and in the audit entry.
				String failureMsg = "Invalid or missing anomaly attribute %s".replace("%s", failureParam);
				//add failure response if attribute invalid or null
				dtoResponse = new AnomalyFeedbackResponseDto(GenericStatusEnum.FAILED,
						failureMsg, feedbackDto.getId());
				auditService.auditUpdateAnomalyFeedbackFailure(feedbackDto.getId(), failureMsg);
			} else {
				//add success response
				dtoResponse = new AnomalyFeedbackResponseDto(GenericStatusEnum.SUCCESS, "Anomalies feedback posted successfully.",
						feedbackDto.getId());
				//remove any previous feedback for the same anomaly and upadte with latest one
				anomalies.removeIf(element -> element.getId().equals(feedbackDto.getId()));
				// The id is unique only because of the removeIf just above; the set itself uses
				// the DTO's equals, which is not shown to be based on id alone.
				anomalies.add(feedbackDto);
				//audit success for anomaly feedback
				auditService.auditUpdateAnomalyFeedbackSuccess(feedbackDto.getId());
			}
			response.add(dtoResponse);
		}
	}

	/**
	 * Method to check if timestamp received is valid
	 * 
	 * @param timestamp timestamp received
	 * @return true if timestamp is valid else false
	 */
	private boolean isValidTimestamp(String timestamp) {
		try {
			// Only ISO-8601 instants are accepted, for example "2021-01-01T00:00:00Z"; a local
			// time without an offset is rejected.
			Instant.parse(timestamp);
			return true;
		} catch(DateTimeParseException e) {
			return false; 
		}
	}

	/**
	 * Method to check if feedback value received is valid
	 * 
	 * @param feedback feedback enum
	 * @return true if value is a valid feedback
	 */
	private boolean isAnomalyFeedbackValueValid(String feedback) {
		// The comparison is exact and case-sensitive against the enum names; any other value,
		// including a different letter case, fails validation.
		return (AnomalyFeedbackEnum.FALSE_NEGATIVE.toString().equals(feedback)
				|| AnomalyFeedbackEnum.FALSE_POSITIVE.toString().equals(feedback));
	}
}
