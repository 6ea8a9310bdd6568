package com.cyvira.security.sso.dao.repository;

import com.cyvira.security.sso.dao.table.IdpInfo;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This is IdpInfo table repository
 *
 */
@Repository
@Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
public interface IdpInfoRepository extends NBRepository<IdpInfo, Long> {

    /**
     * Find the idp by id in IDP_Info table.
     * @param id the identifier
     * @return the idpinfo
     */
    IdpInfo findByIdpIdIgnoreCase(String id);

    /**
     * Find by enable field.
     * @param enable value
     * @return list of enable value.
     */
    List<IdpInfo> findByEnable(Integer enable);

}
