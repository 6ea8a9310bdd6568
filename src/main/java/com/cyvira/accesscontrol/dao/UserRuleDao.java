/*
 * Implements the rule DAO by passing every call unchanged to the RuleDao bean qualified as
 * kernelRuleDao, returning its results and propagating its exceptions as they are.
 */
package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.Optional;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Performs CRUD operations on rules by delegating to the kernel rule DAO.
 *
 */
@Component
public class UserRuleDao implements RuleDao {

    /**
     * Injected by qualifier so this class, itself a RuleDao, receives the kernel implementation as
     * its delegate and not itself.
     */
    @Autowired
    @Qualifier("kernelRuleDao")
    private RuleDao ruleDao;

    @Override
    public Stream<Rule> getRules() {
        return ruleDao.getRules();
    }

    @Override
    public Optional<Rule> getRuleById(int id) {
        return ruleDao.getRuleById(id);
    }

    @Override
    public Optional<Rule> getRuleByName(String name) {
        return ruleDao.getRuleByName(name);
    }

    @Override
    public Rule createRule(Rule rule) throws ConflictingRequestException, InvalidInputException {
        return ruleDao.createRule(rule);
    }

    @Override
    public void updateRule(Rule rule) throws NotInRepositoryException {
        ruleDao.updateRule(rule);
    }

    @Override
    public void deleteRule(Rule rule) throws NotInRepositoryException {
        ruleDao.deleteRule(rule);
    }

}
