package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.security.rbac.model.BasePrincipal;

import java.util.Collection;
import java.util.Set;

/**
 * Defines the means for comparing collections of principal entities with collections of DTOs to
 * determine the difference between them as sets.
 * 
 * 
 */
public interface PrincipalCollectionDiffer {

  /**
   * Finds the common principals between the two given collections.
   * 
   * @param principals The collection of principals.
   * @param principalDtos The collection of principal DTOs.
   * @return The common principals.
   */
  Set<BasePrincipal> findCommonPrincipals(Collection<BasePrincipal> principals,
          Collection<BasePrincipalDto> principalDtos);

  /**
   * Finds the common principal DTOs between the two given collections.
   * 
   * @param principals The collection of principals.
   * @param principalDtos The collection of principal DTOs.
   * @return The common principal DTOs.
   */
  Set<BasePrincipalDto> findCommonPrincipalDtos(Collection<BasePrincipal> principals,
          Collection<BasePrincipalDto> principalDtos);

  /**
   * Finds the principals that are only found in the first collection when comparing them to the
   * second collection.
   * 
   * @param principals The collection of principals.
   * @param principalDtos The collection of principal DTOs.
   * @return The unique principals found in the first collection.
   */
  Set<BasePrincipal> findOnlyPrincipals(Collection<BasePrincipal> principals,
          Collection<BasePrincipalDto> principalDtos);

  /**
   * Finds the principal DTOs that are only found in the second collection when comparing them to
   * the first collection.
   * 
   * @param principals The collection of principals.
   * @param principalDtos The collection of principal DTOs.
   * @return The unique principal DTOs found in the second collection.
   */
  Set<BasePrincipalDto> findOnlyPrincipalDtos(Collection<BasePrincipal> principals,
          Collection<BasePrincipalDto> principalDtos);

  /**
   * Searches the given collections of principals for a specific principal.
   *
   * @param principals The collection of principals to search through.
   * @param principalDto The principal to search for.
   * @return {@code true} if the principal was found in the collection; {@code false} otherwise.
   */
  boolean principalCollectionContains(Collection<BasePrincipal> principals,
          BasePrincipalDto principalDto);

  /**
   * Searches the given collection of DTOs for a specific principal.
   * 
   * @param principalDtos The collection of DTOs to search through.
   * @param principal The principal to search for.
   * @return {@code true} if the principal was found in the collection of DTOs; {@code false}
   *         otherwise.
   */
  boolean principalDtoCollectionContains(Collection<BasePrincipalDto> principalDtos,
          BasePrincipal principal);

}
