/*
 * Reads persistent API key records from the AUTH_MAIN.AUTH_Api_Keys table through a JdbcTemplate
 * built from the injected DataSource; getApiKey looks a record up by its tag and maps the row onto
 * a PersistentApiKey. A lookup for any other key type fails with DataRetrievalFailureException.
 */
package com.cyvira.security.apikey.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.apikey.ApiKeyConstants;
import com.cyvira.security.apikey.model.ApiKey;
import com.cyvira.security.apikey.model.PersistentApiKey;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring picks this bean when more than one ApiKeyDao implementation is available for injection.
 */
@Primary
@Repository
public class ApiKeyDaoImpl implements ApiKeyDao {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ApiKeyDaoImpl.class);
    private JdbcTemplate jdbcTemplate;

    /**
     * Must run before getApiKey, since jdbcTemplate stays null until the DataSource is injected.
     */
    @Autowired
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    @Override
    public ApiKey getApiKey(int apiKeyType, String apiKeyIdentifier) {
        if(apiKeyType == ApiKeyConstants.APIKEY_TYPE_PERSISTENT) {
            // The placeholder binds the single argument given to the query.
            String sql = "SELECT APIKeyTag,APIKeySecret,Salt,UserName,UserDomain,UserDomainType,"
                            + "CreatedDateTime,ExpiryDateTime FROM AUTH_MAIN.AUTH_Api_Keys WHERE APIKeyTag = ?";

            // BeanPropertyRowMapper matches result columns to PersistentApiKey properties by name
            // and creates each object through its public no-argument constructor.
            List<PersistentApiKey> apiKeyList = this.jdbcTemplate.query(sql, new Object[]{apiKeyIdentifier},
                                                                new BeanPropertyRowMapper(PersistentApiKey.class));

            if(apiKeyList != null && !apiKeyList.isEmpty()) {
                // If several rows share a tag, only the first row returned is used.
                return apiKeyList.get(0);
            }
            String errMsg = "No records found in DB.";
            LOGGER.error(errMsg);
            throw new DataRetrievalFailureException(errMsg);
        }
        else {
            throw new DataRetrievalFailureException("ApiKeyDaoImpl unimplemented for TransientAPIKey");
        }
    }

}
