/*
 * Builds a separate JPA stack for the policy cache: an in-memory H2 database, an entity manager
 * factory scanning only the h2.model package, and a transaction manager bound to that factory. The
 * repositories in h2.dao are wired to these two beans by name, so renaming either bean breaks the
 * repository wiring. Because hbm2ddl.auto is "create", Hibernate builds the schema from the
 * entities each time the factory starts, and the cache starts empty.
 */
package com.cyvira.config.policies.h2;

import com.cyvira.h2.H2ConfigBuilder;
import com.cyvira.h2.H2Configuration;
import com.cyvira.springdata.jpa.repository.NBJpaRepository;

import java.util.Collections;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The policy cache (policies and their unique clients, h2/model) on its own in-memory H2 database, apart from the
 * NBDB persistence unit; Hibernate makes its tables from the entities when the cache starts.
 */
@Configuration
@EnableJpaRepositories(basePackages = "com.cyvira.config.policies.h2.dao",
                       entityManagerFactoryRef = "policyCacheEntityManagerFactory",
                       transactionManagerRef = "policyCacheTransactionManager",
                       repositoryBaseClass = NBJpaRepository.class)
public class PolicyCacheH2Configuration {
    /**
     * One name serves both as the in-memory database name and as the persistence unit name.
     */
    private static final String CACHE_DB_NAME = "PolicyCache";

    /**
     * The configuration is built once per configuration instance and shared by the factory and the
     * data source, so both point at the same in-memory database.
     */
    private final H2Configuration configuration = new H2ConfigBuilder()
            .setDbMode(H2Configuration.Mode.INMEMMORY)
            .setInMemoryModeName(CACHE_DB_NAME)
            .addAdditionalHibernateProperties(Collections.singletonMap("hibernate.hbm2ddl.auto", "create"))
            .build();

    @Bean(name = "policyCacheEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean policyCacheEntityManagerFactory() {
        // Only the h2.model package is scanned, so entities elsewhere never join this persistence
        // unit.
        LocalContainerEntityManagerFactoryBean fact = H2ConfigBuilder.buildNewLocalContainerEntityManagerFactoryBean(
                configuration, new String[] {"com.cyvira.config.policies.h2.model"});
        fact.setDataSource(H2ConfigBuilder.buildNewDataSource(configuration));
        fact.setPersistenceUnitName(CACHE_DB_NAME);
        return fact;
    }

    @Bean(name = "policyCacheTransactionManager")
    public PlatformTransactionManager policyCacheTransactionManager() {
        // Spring proxies methods of a @Configuration class, so this call returns the registered
        // factory bean rather than a new one, and getObject yields its initialized
        // EntityManagerFactory.
        return new JpaTransactionManager(policyCacheEntityManagerFactory().getObject());
    }
}
