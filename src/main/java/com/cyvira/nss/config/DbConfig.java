/*
 * Declares a Spring bean named ds1 that connects to a SQLite database file kept in the usage
 * report store folder under the global variable directory.
 */
package com.cyvira.nss.config;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nss.util.Constants;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * This class helps to create new data source to connect with the database.
 *
 */

@Configuration
public class DbConfig {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DbConfig.class);

    /**
     * An empty destroyMethod stops Spring from inferring a close or shutdown method to call when
     * the context shuts down.
     */
    @Bean(name = "ds1", destroyMethod = "")
    public DataSource sqliteDataSource() {
        DriverManagerDataSource datasource = new DriverManagerDataSource();  
        datasource.setDriverClassName(Constants.SQLITE_DRIVER);
        // The URL is the jdbc:sqlite: prefix followed by an absolute file path. For example, a
        // global path of /g yields jdbc:sqlite:/g/wmc/UsageReportStore/NBWMC_UsageReporting.db.
        String url  = "jdbc" + ":" + "sqlite" + ":" + Constants.NBU_GLOBAL_DIR + Constants.NSS_DIR+ "/"+ Constants.NSS_DB ;
        LOGGER.debug("Driver URL :"+url);
        // DriverManagerDataSource keeps no pool, so every getConnection opens a new connection to
        // this file.
        datasource.setUrl(url);  
        return datasource;  
    }
}
