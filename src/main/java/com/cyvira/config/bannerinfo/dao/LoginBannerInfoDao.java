/*
 * Gives persistence access to LoginBanner rows keyed by their Integer id, with no queries of its
 * own.
 */
package com.cyvira.config.bannerinfo.dao;

import com.cyvira.config.bannerinfo.model.LoginBanner;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface LoginBannerInfoDao extends NBRepository<LoginBanner, Integer> {
	
}
