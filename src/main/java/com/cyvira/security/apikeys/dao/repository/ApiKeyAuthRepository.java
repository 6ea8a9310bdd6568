/*
 * Spring Data repository for ApiKey rows, offering lookups by tag and by owner plus one native
 * update of expiry and description, all run inside transactions.
 */
package com.cyvira.security.apikeys.dao.repository;

import com.cyvira.security.apikeys.dao.table.ApiKey;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.Date;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@EnableTransactionManagement
@Transactional
public interface ApiKeyAuthRepository extends NBRepository<ApiKey, Integer> {

    ApiKey findByApiKeyTag(String apiKeyTag);

    /**
     * The tag must match exactly, while user name, domain and domain type ignore case; each lookup
     * returns null when no row matches.
     */
    ApiKey findByApiKeyTagAndUserNameIgnoreCaseAndUserDomainIgnoreCaseAndUserDomainTypeIgnoreCase(
            String apiKeyTag,
            String userName, String userDomain, String userDomainType);

    ApiKey findByUserNameIgnoreCaseAndUserDomainIgnoreCaseAndUserDomainTypeIgnoreCase(String userName,
            String userDomain, String userDomainType);

    /**
     * Both columns are always written, so a caller changing one field must pass the current value
     * of the other, or that value is overwritten.
     */
    @Modifying
    @Query(value = " UPDATE AUTH_MAIN.AUTH_Api_Keys apiKeys"
            + " SET apiKeys.ExpiryDateTime = :updatedExpiry, apiKeys.Description = :desc"
            + " WHERE apiKeys.APIKeyTag = :apiKeyTag ", nativeQuery = true)
    public void updateApiKey(@Param("updatedExpiry") Date updatedExpiry, @Param("desc") String desc,
            @Param("apiKeyTag") String apiKeyTag);
}
