/*
 * Stores access-control rules through JPA and keeps the rule engine held by KieSessionFactory in
 * step with the database. Creating and deleting a rule change the engine first, then go through
 * ObjectRegistrationService. Its callback objects do the actual persist or remove by calling back
 * into createRuleInternal or deleteRuleInternal, and record any failure for the caller to rethrow.
 * Each change also registers a transaction completion hook that undoes or rebuilds the engine
 * state, so that after rollback or commit the engine matches the database. Reads go straight to
 * the EntityManager.
 */
package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrol.dao.RuleDao;
import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.accesscontrol.expression.exception.ExpressionWalkException;
import com.cyvira.accesscontrol.kernel.rules.engine.KieSessionFactory;
import com.cyvira.accesscontrol.kernel.rules.engine.RuleException;
import com.cyvira.accesscontrol.util.TransactionUtil;
import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;

@Component
public class KernelRuleDao implements RuleDao {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(KernelRuleDao.class);

	/**
	 * Injected EntityManager shared by the queries here and by the internal persist and remove
	 * steps that the callbacks call.
	 */
	@PersistenceContext()
	private EntityManager entityManager;

	@Autowired
	private ObjectRegistrationService objectRegistrationService;

	@Autowired
	private KieSessionFactory kieSessionFactory;

	@Autowired
	private TransactionUtil transactionUtil;

	@Override
	public Stream<Rule> getRules() {
		// Builds a criteria query that selects every Rule with no filter.
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Rule> criteriaQuery = criteriaBuilder.createQuery(Rule.class);
		Root<Rule> rootEntry = criteriaQuery.from(Rule.class);
		CriteriaQuery<Rule> all = criteriaQuery.select(rootEntry);
		TypedQuery<Rule> allQuery = entityManager.createQuery(all);
		// Unwrapping to the Hibernate Query gives a lazily read stream tied to an open result
		// cursor, so the caller should close it, for example with try-with-resources.
		return allQuery.unwrap(Query.class).getResultStream();
	}
	
	@Override
	public Optional<Rule> getRuleById(int ruleId) {
		// find returns null for an unknown id, which becomes an empty Optional.
		Rule rule = entityManager.find(Rule.class, ruleId);
		return Optional.ofNullable(rule);
	}

	@Override
	public Optional<Rule> getRuleByName(String ruleName) {
		CriteriaBuilder cb = entityManager.getCriteriaBuilder();
		CriteriaQuery<Rule> cq = cb.createQuery(Rule.class);
		Root<Rule> from = cq.from(Rule.class);
		// Equality match on the entity's name attribute.
		cq.where(cb.equal(from.get("name"), ruleName));
		TypedQuery<Rule> q = entityManager.createQuery(cq);
		List<Rule> rules = q.getResultList();
		
		// If several rules share the name, only the first row returned is used, and no match gives
		// an empty Optional.
		return rules != null && !rules.isEmpty() ? Optional.of(rules.get(0)) : Optional.empty();	}

	
	/**
	 * Synchronized so that the name check and the creation of a rule are not interleaved
	 * between concurrent callers. The rule is removed from the rule engine again if the
	 * transaction is rolled back.
	 */
	@Override
	public synchronized Rule createRule(Rule rule) throws ConflictingRequestException, InvalidInputException {
		// A name already in the database is rejected as a conflict on the name field before the
		// engine is touched.
		Optional<Rule> existingRule = getRuleByName(rule.getName());
		if (existingRule.isPresent()) {
			throw new ConflictingRequestException("name", new LocalizableMessage("common.error.AlreadyExists"));
		}
		try {
			// The rule enters the engine before it is persisted. An expression that cannot be
			// walked surfaces as invalid input with its error code and details, before any hook or
			// registration exists.
			kieSessionFactory.addRule(rule);
		} catch (ExpressionWalkException e) {
			throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
		}

		// If the transaction ends rolled back, the rule is taken out of the engine again. Should
		// that removal fail, the whole engine is reinitialized instead, so it does not keep a rule
		// the database lacks.
		transactionUtil.registerSynchronization(new TransactionSynchronizationAdapter() {
			@Override
			public void afterCompletion(int status) {
				if (status == STATUS_ROLLED_BACK) {
					try {
						kieSessionFactory.deleteRule(rule);
					} catch (RuleException e) {
						kieSessionFactory.initializeRuleEngine();
					}
				}
			}
		});

		// Registration data carries the rule's namespace and the rule object type.
		ObjectRegistrationDataDto ruleRegistrationData = new ObjectRegistrationDataDto.Builder(rule.getNamespace())
				.objectType(AccessControlNamespaces.RULE_OBJECT_TYPE).build();
		RuleRegistrationCallback ruleRegistrationCallback = makeRegistrationCallback(rule);
		// The callback's onSuccess persists the rule. A failure from either side is kept on the
		// callback and rethrown here as a runtime exception.
		objectRegistrationService.register(ruleRegistrationData, ruleRegistrationCallback);
		if (!ruleRegistrationCallback.success()) {
			throw ruleRegistrationCallback.getException();
		}

		return rule;
	}

	@Override
	public void updateRule(Rule rule) throws NotInRepositoryException {
		// The lookup is by id only; name and namespace are not copied below, so they stay as
		// stored.
		Optional<Rule> optionalRule = getRuleById(rule.getId());
		if (!optionalRule.isPresent()) {
			throw new NotInRepositoryException();
		}

		Rule existingRule = optionalRule.get();
		existingRule.setDescription(rule.getDescription());
		existingRule.setCondition(rule.getCondition());
		existingRule.setRuleAction(rule.getRuleAction());
		existingRule.setObjectType(rule.getObjectType());
		// existingRule is already managed after find, and flush pushes the change to the database
		// now so that errors show up inside this call.
		entityManager.persist(existingRule);
		entityManager.flush();

		// The engine still holds the old definition, so it is rebuilt once the change is committed.
		transactionUtil.registerSynchronization(new TransactionSynchronizationAdapter() {
			@Override
			public void afterCompletion(int status) {
				// Only a commit triggers the rebuild; after a rollback the engine keeps its old
				// definition, which still matches the database.
				if (status == STATUS_COMMITTED) {
					kieSessionFactory.initializeRuleEngine();
				}
			}
		});
	}

	@Override
	public void deleteRule(Rule rule) throws NotInRepositoryException {
		Optional<Rule> existingRule = getRuleById(rule.getId());
		if (!existingRule.isPresent()) {
			LOGGER.error("Rule not found for id [" + rule.getId() + "].");
			throw new NotInRepositoryException();
		}

		// Unlike createRule, the engine entry is removed before the database row, using the
		// passed-in rule rather than the loaded one.
		kieSessionFactory.deleteRule(rule);

		transactionUtil.registerSynchronization(new TransactionSynchronizationAdapter() {
			@Override
			public void afterCompletion(int status) {
				// On rollback the rule is put back into the engine. If its expression can no
				// longer be walked, the failure is only logged and the engine stays without the
				// rule.
				if (status == STATUS_ROLLED_BACK) {
					try {
						kieSessionFactory.addRule(rule);
					} catch (ExpressionWalkException e) {
						LOGGER.error("Error rolling back rule after deletion fails [" + rule.getName() + "].");
					}
				}
			}
		});

		// Removal data carries only the namespace, with no object type.
		ObjectRegistrationDataDto ruleRemovalData = new ObjectRegistrationDataDto.Builder(rule.getNamespace()).build();
		// The loaded entity goes to the callback because EntityManager.remove needs a managed
		// instance and rejects a detached one.
		RuleRemovalCallback ruleRemovalCallback = makeRemovalCallback(existingRule.get());
		objectRegistrationService.unregister(ruleRemovalData, ruleRemovalCallback);
		if (!ruleRemovalCallback.success()) {
			throw ruleRemovalCallback.getException();
		}
	}

	/**
	 * Package-private persist step, called from RuleRegistrationCallback.onSuccess during the
	 * registration in createRule.
	 */
	void createRuleInternal(Rule rule) {
		entityManager.persist(rule);
	}

	/**
	 * Package-private remove step, called from RuleRemovalCallback.onSuccess; the rule must be
	 * managed by this persistence context.
	 */
	void deleteRuleInternal(Rule rule) {
		entityManager.remove(rule);
	}

	/**
	 * Factories for the per-call callbacks, each bound to this DAO and one rule.
	 */
	RuleRegistrationCallback makeRegistrationCallback(Rule rule) {
		return new RuleRegistrationCallback(this, rule);
	}

	RuleRemovalCallback makeRemovalCallback(Rule rule) {
		return new RuleRemovalCallback(this, rule);
	}

}
