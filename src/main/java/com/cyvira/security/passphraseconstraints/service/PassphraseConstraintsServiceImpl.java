/*
 * Stores and reads passphrase constraints per workflow type and turns each saved set of minimums
 * into a regular expression. An update checks the workflow name, loads the stored row and maps the
 * request onto a Constraints object. It then fills any field the request leaves out from the
 * stored values and checks that the character minimums fit within the minimum length. Finally it
 * saves the constraints with the derived regex and writes an audit record of old and new values.
 * Reads wrap each stored row in a response DTO.
 */
package com.cyvira.security.passphraseconstraints.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.passphraseconstraints.audit.PassphraseConstraintsAudit;
import com.cyvira.security.passphraseconstraints.common.PassphraseConstants;
import com.cyvira.security.passphraseconstraints.dao.repository.PassphraseConstraintsRepository;
import com.cyvira.security.passphraseconstraints.dao.table.PassphraseConstraints;
import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintGetResponseDto;
import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintSetRequestDto;
import com.cyvira.security.passphraseconstraints.exception.PassphConsMinimumConstraintsExceedException;
import com.cyvira.security.passphraseconstraints.exception.PassphConsNoAttributeErrorException;
import com.cyvira.security.passphraseconstraints.exception.PassphConsWorkflowNotFoundException;
import com.cyvira.security.passphraseconstraints.util.Constraints;
import com.cyvira.security.passphraseconstraints.util.WorkflowType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.EnumUtils;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PassphraseConstraintsServiceImpl implements PassphraseConstraintsService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(PassphraseConstraintsServiceImpl.class);
	private static final String LOG_PREFIX = PassphraseConstraintsServiceImpl.class.getName() + " ";
	@Autowired
	private PassphraseConstraintsRepository passphraseConstraintsRepository;
	@Autowired
	private PassphraseConstraintsAudit passConstraintsAudit;
	@Autowired
	private AuthorizationSubjectManager shiroSubjectManager;
    /**
     * Maps request fields onto Constraints by name; fields the request omits stay null and are
     * filled later from the stored values.
     */
    ModelMapper mapper = new ModelMapper();

	@Override
	@Transactional
	public void setPassphraseConstraints(final PassphraseConstraintSetRequestDto requestDto, final String workflowType)
			throws PassphConsWorkflowNotFoundException, PassphConsMinimumConstraintsExceedException,PassphConsNoAttributeErrorException {

		LOGGER.debug(LOG_PREFIX + "Entering setPassphraseConstraints");
		LOGGER.debug(LOG_PREFIX + "Request body: " + requestDto.toString());

		// A name differing only in letter case from a WorkflowType constant passes; anything else
		// fails before the repository is touched.
		if (!EnumUtils.isValidEnumIgnoreCase(WorkflowType.class, workflowType))
			throw new PassphConsWorkflowNotFoundException(workflowType);

		final PassphraseConstraints consInDB = passphraseConstraintsRepository.findByWorkflowType(WorkflowType.fromName(workflowType));
		// Read before setAttribute replaces the attribute, so it holds the values in force before
		// this update, used both for null-filling and for the audit record.
		final Constraints oldConstraints = consInDB.getAttribute();
		final Constraints newConstraints = mapper.map(requestDto, Constraints.class);

		// Must run before generateRegex, because it fills the null fields of newConstraints and
		// the regex reads all five.
		validatePassphraseConstraints(newConstraints,oldConstraints);

		consInDB.setAttribute(newConstraints);
		consInDB.setRegex(generateRegex(newConstraints));

		// The audit runs only after the save returns, so a failed save produces no audit entry.
		passphraseConstraintsRepository.save(consInDB);
		LOGGER.debug(LOG_PREFIX + "Constraints saved");

		AuditUserIdentity userIdentity = new AuditUserIdentity();
		userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());
		passConstraintsAudit.auditUpdatePassConstraintsRecord(userIdentity ,newConstraints, oldConstraints, WorkflowType.fromName(workflowType));
		LOGGER.debug(LOG_PREFIX + "Action audited successfully");
	}

	@Override
	public PassphraseConstraintGetResponseDto getPassphraseconstraints(final String workflowType)
			throws PassphConsWorkflowNotFoundException {

		LOGGER.debug(LOG_PREFIX + "Entered getPassphraseconstraints");

		if (!EnumUtils.isValidEnumIgnoreCase(WorkflowType.class, workflowType))
			throw new PassphConsWorkflowNotFoundException(workflowType);

		final PassphraseConstraints consInDB = passphraseConstraintsRepository.findByWorkflowType(WorkflowType.fromName(workflowType));

		PassphraseConstraintGetResponseDto responseDto = new PassphraseConstraintGetResponseDto();
		responseDto.populateResponseFromConstraints(consInDB);
		LOGGER.debug(LOG_PREFIX + "Response: " + responseDto.toString());

		return responseDto;
	}

	@Override
	public List<PassphraseConstraintGetResponseDto> getAllPassphraseconstraints() {

		LOGGER.debug(LOG_PREFIX + "Entered getAllPassphraseconstraints");

		// One response per stored row, in the order findAll returns them; with no rows the result
		// is an empty list.
		final List<PassphraseConstraints> consAll = passphraseConstraintsRepository.findAll();
		final List<PassphraseConstraintGetResponseDto> responseAll = new ArrayList<>();

		final Iterator<PassphraseConstraints> cons = consAll.iterator();

		while (cons.hasNext()) {
			PassphraseConstraintGetResponseDto singleResponse = new PassphraseConstraintGetResponseDto();
			final PassphraseConstraints tempCons = cons.next();
			singleResponse.populateResponseFromConstraints(tempCons);
			responseAll.add(singleResponse);
		}

		LOGGER.debug(LOG_PREFIX + "Response:" + responseAll.toString());
		return responseAll;
	}

	
	/**
	 * Fills each null field of newConstraints with the stored value, counting the fills, then
	 * applies two rules to the merged result. A count of five means the request set nothing and is
	 * rejected. Then the four character minimums must not add up to more than the minimum length:
	 * upper 2, lower 2, digits 2 and special 3 give 9, which throws against a minimum length of 8
	 * but passes with 9 or more.
	 */
	private void validatePassphraseConstraints(Constraints newConstraints, Constraints oldConstraints)
			throws PassphConsMinimumConstraintsExceedException, PassphConsNoAttributeErrorException {
		
		Integer nullParameterCount = 0;

		if (newConstraints.getMinPassphraseLength() == null) {
			newConstraints.setMinPassphraseLength(oldConstraints.getMinPassphraseLength());
			nullParameterCount++;
		}
		if (newConstraints.getMinUpperCaseRequired() == null) {
			newConstraints.setMinUpperCaseRequired(oldConstraints.getMinUpperCaseRequired());
			nullParameterCount++;
		}
		if (newConstraints.getMinLowerCaseRequired() == null) {
			newConstraints.setMinLowerCaseRequired(oldConstraints.getMinLowerCaseRequired());
			nullParameterCount++;
		}
		if (newConstraints.getMinDigitsRequired() == null) {
			newConstraints.setMinDigitsRequired(oldConstraints.getMinDigitsRequired());
			nullParameterCount++;
		}
		if (newConstraints.getMinSpecialCharactersRequired() == null) {
			newConstraints.setMinSpecialCharactersRequired(oldConstraints.getMinSpecialCharactersRequired());
			nullParameterCount++;
		}

		if (nullParameterCount > 4) {
			LOGGER.error(LOG_PREFIX + "No attributes in request body");
			throw new PassphConsNoAttributeErrorException();
		}

		Integer consSum = newConstraints.getMinUpperCaseRequired() + newConstraints.getMinLowerCaseRequired()
				+ newConstraints.getMinDigitsRequired() + newConstraints.getMinSpecialCharactersRequired();

		if (consSum > newConstraints.getMinPassphraseLength()) {
			LOGGER.error(LOG_PREFIX + "Sum of minimum constraints exceed minimum passphrasse length");
			throw new PassphConsMinimumConstraintsExceedException(newConstraints.getMinPassphraseLength(), consSum);
		}
	}

	
	/**
	 * Builds one lookahead per nonzero minimum plus a final length range, so a passphrase must
	 * satisfy every lookahead and have a length between the minimum and MAX_PASSPHRASE_LENGTH.
	 * Each lookahead (.*X.*){N,} needs N separate matches of class X. For lower 2, upper 1, digits
	 * 0, special 0 and length 8 the result is ((?=(.*[a-z].*){2,})(?=(.*[A-Z].*){1,}).{8,MAX})$,
	 * with MAX standing for that constant.
	 */
	private String generateRegex(Constraints attr) {
		StringBuilder patternBuilder = new StringBuilder();

		patternBuilder.append("(");

		// A zero minimum adds no lookahead, so that character class is not required at all.
		if (attr.getMinLowerCaseRequired() != 0)
			patternBuilder.append("(?=(.*[a-z].*){" + attr.getMinLowerCaseRequired() + ",})");

		if (attr.getMinUpperCaseRequired() != 0)
			patternBuilder.append("(?=(.*[A-Z].*){" + attr.getMinUpperCaseRequired() + ",})");

		if (attr.getMinSpecialCharactersRequired() != 0)
			patternBuilder.append("(?=(.*[~ ! @ # $ % ^ & * ( ) _ + - = ` { } [ ] | : ; ' , . / \" ? < >].*){"
					+ attr.getMinSpecialCharactersRequired() + ",})");

		if (attr.getMinDigitsRequired() != 0)
			patternBuilder.append("(?=(.*\\d.*){" + attr.getMinDigitsRequired() + ",})");

		// The closing $ together with matches() in the validator ties the whole passphrase to this
		// length range.
		patternBuilder.append(".{" + attr.getMinPassphraseLength() + "," + PassphraseConstants.MAX_PASSPHRASE_LENGTH + "})$");

		return patternBuilder.toString();
	}
}
