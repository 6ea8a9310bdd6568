/*
 * Gives Spring Data access to stored passphrase constraint rows, keyed by a long identifier.
 * Queries run in read-only transactions by default because of the interface-level transaction
 * setting.
 */
package com.cyvira.security.passphraseconstraints.dao.repository;

import com.cyvira.security.passphraseconstraints.dao.table.PassphraseConstraints;
import com.cyvira.security.passphraseconstraints.util.WorkflowType;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

/**
 * PassphraseConstraints Repository.
 *
 */

@Repository
@Transactional(readOnly = true)
@EnableTransactionManagement
public interface PassphraseConstraintsRepository extends NBRepository<PassphraseConstraints, Long> {

	/**
	 * The single return type means at most one row is expected per workflow type; Spring Data
	 * gives null when none matches and fails when several do.
	 */
	PassphraseConstraints findByWorkflowType(WorkflowType workflowType);

}
