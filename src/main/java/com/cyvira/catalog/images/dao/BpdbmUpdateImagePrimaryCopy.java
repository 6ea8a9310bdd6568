/*
 * Turns an UpdatePrimaryCopyDto into a JSON object and sends it to the daemon through the
 * connection manager, with a request made by the request builder from the authorization data and
 * the value 10. The reply code decides the result: 227 throws NotInDatabaseException, 0 and 1 are
 * returned to the caller, and anything else throws CyviRaDaemonException with the reply string as
 * its message.
 */
package com.cyvira.catalog.images.dao;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.catalog.service.images.dto.UpdatePrimaryCopyDto;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BpdbmUpdateImagePrimaryCopy
{
	@Autowired private BpdbmImageRequestBuilder requestBuilder;
	@Autowired private BpdbmImageConnectionManager connectionManager;

	/**
	 * Field names that translateUpdatePrimaryCopyJson writes into the request object.
	 */
	static final String OPTION_KEY = "option";
	static final String OPTION_VALUE_KEY = "optionValue";
	static final String SCHEDULE_TYPE_KEY = "scheduleType";
	static final String POLICY_TYPE_KEY = "policyType";
	static final String START_DATE_KEY = "startDate";
	static final String END_DATE_KEY = "endDate";
	static final String BACKUP_ID_KEY = "backupId";
	static final String CLIENT_NAME_KEY = "clientName";
	static final String KEYWORD_KEY = "keyword";
	static final String POLICY_NAME_KEY = "policyName";
	static final String SCHEDULE_NAME_KEY = "scheduleName";

	public int updatePrimaryCopy(AuthorizationData authznData, UpdatePrimaryCopyDto dto)
			throws NotInDatabaseException
	{
		ObjectNode request = translateUpdatePrimaryCopyJson(dto);

		BpdbmResponse response = this.connectionManager.executeRequest(
				this.requestBuilder.createConnectionRequest(
						authznData, request, 10));

		int responseCode = response.getResponseCode();
		if (responseCode == 227) {
			throw new NotInDatabaseException(new LocalizableMessage(response.getResponseString()));
		}
		else if (responseCode != 0 && responseCode != 1) {
			throw new CyviRaDaemonException(
					responseCode, new LocalizableMessage(response.getResponseString()));
		}

		return responseCode;
	}

	/**
	 * Option and optionValue are always written, so the option must be non-null because its name
	 * is read directly. String filters are added only when non-null and non-empty, and the other
	 * filters only when non-null.
	 */
	ObjectNode translateUpdatePrimaryCopyJson(UpdatePrimaryCopyDto dto)
	{
		ObjectNode request = new ObjectMapper()
				.createObjectNode()
				.put(OPTION_KEY, dto.getOption().name())
				.put(OPTION_VALUE_KEY, dto.getOptionValue());

		if (dto.getBackupId() != null && !dto.getBackupId().isEmpty()) {
			request.put(BACKUP_ID_KEY, dto.getBackupId());
		}
		if (dto.getClientName() != null && !dto.getClientName().isEmpty()) {
			request.put(CLIENT_NAME_KEY, dto.getClientName());
		}
		if (dto.getKeyword() != null && !dto.getKeyword().isEmpty()) {
			request.put(KEYWORD_KEY, dto.getKeyword());
		}
		if (dto.getPolicyName() != null && !dto.getPolicyName().isEmpty()) {
			request.put(POLICY_NAME_KEY, dto.getPolicyName());
		}
		if (dto.getScheduleName() != null && !dto.getScheduleName().isEmpty()) {
			request.put(SCHEDULE_NAME_KEY, dto.getScheduleName());
		}
		if (dto.getPolicyType() != null) {
			PolicyType policyType = dto.getPolicyType();
			// Policy and schedule types are sent as their numeric ids in text form, so an id of 7
			// becomes the string "7".
			request.put(POLICY_TYPE_KEY, "" + policyType.getId());
		}
		if (dto.getScheduleType() != null) {
			ScheduleType scheduleType = dto.getScheduleType();
			request.put(SCHEDULE_TYPE_KEY, "" + scheduleType.getId());
		}

		if (dto.getStartDate() != null) {
			// Dates are sent as whole epoch seconds: integer division of the milliseconds by 1000
			// truncates, so 2500 ms becomes 2.
			long value = dto.getStartDate().getTime() / 1000;
			request.put(START_DATE_KEY, value);
		}

		if (dto.getEndDate() != null) {
			long value = dto.getEndDate().getTime() / 1000;
			request.put(END_DATE_KEY, value);
		}

		return request;
	}
}
