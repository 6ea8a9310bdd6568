package com.cyvira.assetdb.asset.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Class containing model for join clause. 
 *
 */
public class JoinClause {
    
	/**
	 * Defines the entity to fetch/join with
	 */
    private String joinEntity;
    
    /**
     * Defines the predicate to be applied with join. If this is not specified, no predicate is specified for this join.
     */
    private String joinPredicate;
    
    /**
     * Parameters for the join predicate, in case there is any 
     */
    private List<Object> joinPredicateParameters = new ArrayList<>();
	
   /**
    * Constructor setting joinEntity
    * 
    * @param joinEntity - joinEntity to set
    */
    public JoinClause (String joinEntity) {
	   this.joinEntity = joinEntity;
	}
  
   public String getJoinEntity() {
        return this.joinEntity;
   }
    
   public void setJoinEntity(String joinEntity) {
       this.joinEntity = joinEntity;
   }
    
   public Optional<String> getJoinPredicate() {
       return joinPredicate == null ? Optional.empty() : Optional.of(this.joinPredicate);
   }

   public void setJoinPredicate(String joinPredicate) {
        this.joinPredicate = joinPredicate;
   }
    
   /**
    * Never null unless it is set to null, because it starts as an empty list; AssetQueryUtil calls
    * isEmpty on it without a null check.
    */
   public List<Object> getJoinPredicateParameters() {
		return joinPredicateParameters;
   }
	
   public void setJoinPredicateParameters(List<Object> joinPredicateParameters) {
		this.joinPredicateParameters = joinPredicateParameters;
   }
	
   /**
    * Equality uses joinEntity only: two clauses for the same entity with different predicates are
    * equal, so a Set keeps just one.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
	  if (o == null || getClass() != o.getClass()) return false;

	  JoinClause that = (JoinClause) o;

	  // Throws NullPointerException when joinEntity is null; so does hashCode.
	  return joinEntity.equals(that.joinEntity);
   }

   @Override
   public int hashCode() {
      return joinEntity.hashCode();
   }
}
