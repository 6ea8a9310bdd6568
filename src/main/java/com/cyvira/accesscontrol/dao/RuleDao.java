package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Provides storage methods for rule objects.
 * 
 */
public interface RuleDao {
    /**
     * Returns all rules
     */
    Stream<Rule> getRules();

    /**
     * Finds a rule by its id
     * @param id the unique id of the rule
     * @return A rule, or an empty optional if no rule exists with the specified id.
     */
    public Optional<Rule> getRuleById(int id);

    /**
     * Finds a rule by its name
     * @param name the name of the rule
     * @return A rule, or an empty optional if no rule exists with the specified name.
     */
    public Optional<Rule> getRuleByName(String name);

    /**
     * Inserts a rule
     * @param rule the rule to insert
     * @return the inserted rule
     * @throws ConflictingRequestException
     * If a rule with the same name as the specified rule already exists.
     */
    public Rule createRule(Rule rule) throws ConflictingRequestException, InvalidInputException;

    /**
     * Updates an existing rule
     * @param rule the rule to update
     * @throws NotInRepositoryException
     * If no rule exists with the same id as the specified rule
     */
    public void updateRule(Rule rule) throws NotInRepositoryException;

    /**
     * Deletes a rule
     * @param rule the rule to delete
     * @throws NotInRepositoryException
     * If rule does not exist in the repository
     */
    public void deleteRule(Rule rule) throws NotInRepositoryException;
}
