/*
 * Declares the operations for storing and reading minimum passphrase constraints per workflow
 * type: one replaces a workflow's constraints, one reads a single workflow's and one reads every
 * workflow's.
 */
package com.cyvira.security.passphraseconstraints.service;

import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintGetResponseDto;
import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintSetRequestDto;
import com.cyvira.security.passphraseconstraints.exception.PassphConsMinimumConstraintsExceedException;
import com.cyvira.security.passphraseconstraints.exception.PassphConsNoAttributeErrorException;
import com.cyvira.security.passphraseconstraints.exception.PassphConsWorkflowNotFoundException;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Repository
@EnableTransactionManagement
public interface PassphraseConstraintsService {

	/**
	 * Replaces the stored constraints of the named workflow; the implementation rejects an unknown
	 * workflow type, a request that sets no field, or character minimums whose sum exceeds the
	 * minimum length.
	 */
	void setPassphraseConstraints(PassphraseConstraintSetRequestDto requestObj, String workflowType) throws PassphConsWorkflowNotFoundException, PassphConsMinimumConstraintsExceedException, PassphConsNoAttributeErrorException;

	PassphraseConstraintGetResponseDto getPassphraseconstraints(String workflowType) throws PassphConsWorkflowNotFoundException;

	/**
	 * Get constraints of all workflows
	 */
	List<PassphraseConstraintGetResponseDto> getAllPassphraseconstraints();

}
