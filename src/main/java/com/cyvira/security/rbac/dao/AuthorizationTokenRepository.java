/*
 * Spring Data repository for AuthorizationTokenDetails keyed by Long. It exposes a token lookup
 * bound through four named parameters and a delete derived from the token value.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.security.rbac.model.AuthorizationTokenDetails;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@EnableTransactionManagement
@Transactional
public interface AuthorizationTokenRepository extends
        NBRepository<AuthorizationTokenDetails, Long> {

    List<TokenInfo> getAccessToken(@Param("authToken") String authToken,
            @Param("transformMethod") String transformMethod,
            @Param("codeChallenge") String codeChallenge,
            @Param("expiryDuration") int expiryDuration);

    //Usage of @Transactional Mandate deleteByXXX to have @Transactional. 
    //Otherwise Persistent Queries are expected inside Transaction Context.
    void deleteByAuthTokenValue(String authTokenValue);

}
