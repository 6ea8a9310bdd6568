/*
 * Spring Data CRUD repository for GlobalSettings rows keyed by Long, with a name lookup and a
 * native update of the config data.
 */
package com.cyvira.config.iscsisetting.repository;

import com.cyvira.config.iscsisetting.domain.GlobalSettings;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

/**
 * GlobalSettingRepository interface provides CRUD for Global_Settings user defined configuration
 * 
 *
 */
@Repository
@EnableTransactionManagement
@Transactional
public interface GlobalSettingRepository extends CrudRepository<GlobalSettings, Long> {
	
	/**
	 * A derived query on an exact Name match. It returns null when no row matches.
	 */
	GlobalSettings findByName(String name);
	
	@Modifying
	@Query(value = "UPDATE NBWEBSVC.Global_Settings a SET a.ConfigData = :content WHERE a.Name = :name", nativeQuery = true)
	void updateSetting(@Param("content") String content, @Param("name") String name);
}
