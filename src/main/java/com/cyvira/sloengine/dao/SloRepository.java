package com.cyvira.sloengine.dao;

import com.cyvira.sloengine.model.SLO;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Derived queries on SLO entities, looked up by the string id rather than the Long key.
 */
@Repository
public interface SloRepository extends NBRepository<SLO, Long> {

	/**
	 * Get SLO by the identifier.
	 * @param sloId The identifier of the SLO to be retrieved.
	 * @return The SLO with the specified id.
	 */
	public SLO findById(final String sloId);

	/**
	 * Get SLO by the name.
	 * @param sloName The name of SLO to be retrieved.
	 * @return The SLO with the specified name.
	 */
	public SLO findByName(final String sloName);

    /**
     * Count the SLOs with the given id
     * @param sloId The id of SLO
     * @return number of SLOs with the given id
     */

    public long countById(final String sloId);

	/**
	 * Count the SLOs with the given id and an SLO version less than or equal to the given one
	 * @param sloId The id of SLO
	 * @param sloVersion The version of SLO
	 * @return number of matching SLOs
	 */

	public long countByIdAndSloVersionLessThanEqual(final String sloId, final Integer sloVersion);

	/**
	 * Get SLOs which have a protection payload but no corresponding SLO policy mapping.
	 * @return A list of SLO entities
	 */
	public List<SLO> findBySloPolicyMappingIsNullAndProtectionPayloadIsNotNull();
}
