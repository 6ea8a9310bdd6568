/*
 * Describes one join to add to a query: the entity to join, an optional predicate string and that
 * predicate's parameters. Equality and hashing use joinEntity alone, so a set of clauses keeps at
 * most one join per entity whatever its predicate. Both equals and hashCode dereference
 * joinEntity, so it must be non-null before a clause is compared or hashed.
 */
package com.cyvira.assetservice.providers.cloud.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class JoinClause {
    private String joinEntity;

    private String joinPredicate;
    //Query parameters used in join clause
    private List<Object> joinPredicateParameters = new ArrayList<>();

    public JoinClause(final String joinEntity) {
        this.joinEntity = joinEntity;
    }

    public String getJoinEntity() {
        return this.joinEntity;
    }

    public void setJoinEntity(final String joinEntity) {
        this.joinEntity = joinEntity;
    }

    /**
     * A null predicate becomes an empty Optional, so callers test for presence instead of checking
     * for null.
     */
    public Optional<String> getJoinPredicate() {
        return joinPredicate == null ? Optional.empty() : Optional.of(joinPredicate);
    }

    public void setJoinPredicate(final String joinPredicate) {
        this.joinPredicate = joinPredicate;
    }

    /**
     * Returns the held list itself, so callers can append parameters in place. The setter replaces
     * the reference outright.
     */
    public List<Object> getJoinPredicateParameters() {
        return this.joinPredicateParameters;
    }

    public void setJoinPredicateParameters(final List<Object> joinPredicateParameters) {
        this.joinPredicateParameters = joinPredicateParameters;
    }

    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        JoinClause that = (JoinClause) o;
        return joinEntity.equals(that.joinEntity);
    }

    @Override public int hashCode() {
        return joinEntity.hashCode();
    }
}
