/*
 * Spring Data repository for stored tokens, read-only transactional by default. Lookups by name or
 * by value ignore case. One derived query returns the token with the largest allowed count, and a
 * JPQL query averages the allowed count over all rows.
 */
package com.cyvira.security.token.dao.repository;

import com.cyvira.security.token.dao.table.CertificateToken;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(readOnly = true)
public interface TokenRepository extends CrudRepository<CertificateToken, Long> {

     
    CertificateToken findByTokenNameIgnoreCase(final String tokenName);
    
    CertificateToken findByTokenValueIgnoreCase(final String tokenValue);
    
    CertificateToken findTopByOrderByAllowedCountDesc();
    
    @Query("Select avg(token.allowedCount) FROM CertificateToken token")
    public Long findAverageTokenAllowedCount();

}
