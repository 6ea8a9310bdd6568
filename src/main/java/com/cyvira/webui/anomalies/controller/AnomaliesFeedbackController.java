/*
 * REST endpoints under /wui/anomalies for writing and reading anomaly feedback, both handing the
 * work to AnomalyFeedbackService and wrapping its result in a 200 OK response. POST takes a list
 * of feedback entries and returns one status entry per item. GET returns every entry the service
 * still holds. Both endpoints use the vendor JSON media type, declare their required operation
 * through RequiresOperation and are versioned from 6.0. The checked
 * MaxAnomalyCacheSizeLimitReached thrown by the service leaves the POST unchanged and becomes an
 * error response in AnomaliesFeedbackExceptionHandler, which applies only to this controller.
 */
package com.cyvira.webui.anomalies.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webui.anomalies.dto.AnomalyFeedbackDto;
import com.cyvira.webui.anomalies.dto.AnomalyFeedbackResponseDto;
import com.cyvira.webui.anomalies.exception.MaxAnomalyCacheSizeLimitReached;
import com.cyvira.webui.anomalies.service.AnomalyFeedbackService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller class for anomalies READ/WRITE operations
 */
@RestController
@RequestMapping (value = {AnomaliesFeedbackController.WUI_ANOMALIES_URL})
@AuthorizationNamespace( objectNamespace = { AnomaliesFeedbackController.MANAGE,
		AnomaliesFeedbackController.ANOMALY })
public class AnomaliesFeedbackController {

	// Kept as a compile-time constant so that the class-level RequestMapping annotation can
	// reference it.
	public static final String WUI_ANOMALIES_URL = "/wui/anomalies";
	// Together with ANOMALY this forms the object namespace for the AuthorizationNamespace
	// annotation; ANOMALY's value is the plural "ANOMALIES".
	public static final String MANAGE = "MANAGE";
	public static final String ANOMALY = "ANOMALIES";

	private static final ILogger LOGGER = LoggerFactory.getLogger(AnomaliesFeedbackController.class);

	// The service is a singleton that holds the feedback set, so every request to this controller
	// reads and writes that same state.
	@Autowired
	private AnomalyFeedbackService anomalyFeedbackService;

	/**
	 * Post anomaly Feedback
	 *
	 * @param requestBody
	 *            - anomaly feedback details received from UI
	 * @return ResponseEntity containing list of response status as SUCCESS or FAILED
	 *         with message and anomaly id for each feedback entry.
	 *
	 * @throws MaxAnomalyCacheSizeLimitReached
	 */
	@PostMapping (consumes = { "application/vnd.cyvira+json" }, produces = { "application/vnd.cyvira+json" })
	@RequiresOperation ( operation = { "OPERATIONS", "UPDATE" })
	@VersionedResource (from = "6.0")
	public ResponseEntity<List<AnomalyFeedbackResponseDto>> postAnomalyFeedback(
			@RequestBody (required = true) final List<AnomalyFeedbackDto> requestBody)
					throws MaxAnomalyCacheSizeLimitReached {

		String who = ":postAnomalyFeedback - ";
		LOGGER.info(who + "Posting anomaly feedback");

		// The status is 200 even when some entries fail validation, because each entry's outcome
		// is in the returned list; only the cache-limit exception produces a different status,
		// through the exception handler.
		return new ResponseEntity<> (anomalyFeedbackService.postAnomalyFeedback(requestBody), HttpStatus.OK);
	}

	/**
	 * Get all anomalies with FALSE_NEGATIVE/FALSE_POSITIVE feedback
	 *
	 * @return ResponseEntity of type Set containing AnomalyFeedbackDto on success
	 */
	@RequiresOperation ( operation = { "OPERATIONS", "VIEW" })
	@GetMapping (produces = { "application/vnd.cyvira+json" })
	@VersionedResource (from = "6.0")
	public ResponseEntity<Set<AnomalyFeedbackDto>> getAnomaliesWithFeedback() {

		String who = ":getAnomaliesWithFeedback - ";
		LOGGER.info(who + "Fetching anomalies with feedback");

		// The service purges entries older than 30 days and then returns a new HashSet, so changes
		// the caller makes do not reach the cache.
		return new ResponseEntity<> (anomalyFeedbackService.getAnomaliesWithFeedback(), HttpStatus.OK);
	}
}
