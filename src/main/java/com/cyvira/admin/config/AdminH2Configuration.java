/*
 * Sets up the in-memory H2 database that holds the job cache: a named H2 configuration, a pooled
 * DataSource on it, a JPA EntityManagerFactory over com.cyvira.admin.jobs.cache.model, and a JPA
 * transaction manager. Repositories in com.cyvira.admin.jobs.cache.repository are bound to this
 * factory and manager through the bean names given in @EnableJpaRepositories. The bean methods
 * call cacheH2Config(), cacheDataSource() and cacheEntityManagerFactory(), and the @Configuration
 * proxy resolves these calls to single instances, so the data source and factory share one H2
 * configuration.
 */
package com.cyvira.admin.config;

import com.cyvira.h2.H2ConfigBuilder;
import com.cyvira.h2.H2Configuration;
import com.cyvira.springdata.jpa.repository.NBJpaRepository;

import java.util.Collections;
import java.util.Properties;

import javax.annotation.Resource;
import javax.persistence.ValidationMode;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Spring configuration class for EntityManagerFactory on the in-memory H2
 * job cache<br />
 * Highlights:<br />
 * - Uses classpath:/application.properties for some configurations<br />
 * - Uses @Resource to get properties from the Environment<br />
 * - Provide an "injectable" JpaTransactionManager for the EMF<br />
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(basePackages = {"com.cyvira.admin.jobs.cache.repository"},
                       entityManagerFactoryRef = "cacheEntityManagerFactory",
                       transactionManagerRef = "cacheTransactionManager",
                       repositoryBaseClass = NBJpaRepository.class)
@PropertySource("classpath:/application.properties")
public class AdminH2Configuration {
    // Each of these keys is both a Hibernate setting name and the key that is read from
    // application.properties; the dialect is the one this class does not read.
    private static final String PROPERTY_NAME_HIBERNATE_DIALECT = "hibernate.dialect";
    private static final String PROPERTY_NAME_HIBERNATE_FORMAT_SQL = "hibernate.format_sql";
    private static final String PROPERTY_NAME_HIBERNATE_SHOW_SQL = "hibernate.show_sql";
    private static final String PROPERTY_NAME_HIBERNATE_ID_NEW_GENERATOR_MAPPINGS = "hibernate.id.new_generator_mappings";
    private static final String PROPERTY_NAME_HIBERNATE_JDBC_TIME_ZONE = "hibernate.jdbc.time_zone";
    // Name of the in-memory database; connections that use the same name reach the same database
    // within this JVM.
    private static final String CACHE_DB_NAME = "JobCache";
    // JDBC batch size for Hibernate writes, kept as a String because it goes straight into the
    // Properties below.
    private static final String DB_WRITE_BATCH_SIZE = "100000";


    // Injected Environment, which includes application.properties through @PropertySource; only
    // cacheEntityManagerFactory reads it.
    @Resource
    private Environment env;

    @Bean
    public H2Configuration cacheH2Config() {
        // The INIT command runs as a connection opens, and IF NOT EXISTS makes repeat runs
        // harmless, so every connection finds schema NBWEBSVC.
        return new H2ConfigBuilder()
                .setDbMode(H2Configuration.Mode.INMEMMORY)
                .setInMemoryModeName(CACHE_DB_NAME)
                .addAdditionalProperties(Collections.singletonMap("INIT", "CREATE SCHEMA IF NOT EXISTS NBWEBSVC"))
                .build();
    }

    @Bean
    public DataSource cacheDataSource() {
        // The pool maximum is tied to ASYNC_CONCURRENCY_LIMIT: with 100, each adminTaskExecutor
        // thread can hold its own cache connection.
        return H2ConfigBuilder.buildNewDataSource(cacheH2Config(), H2ConfigBuilder.PoolName.H2CONNPOOL, Collections.singletonMap("maxPoolSize", String.valueOf(AdminApplicationContext.ASYNC_CONCURRENCY_LIMIT)));
    }

    @Bean(name = "cacheEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean cacheEntityManagerFactory() {

        // The builder's factory scans the cache model package; setDataSource then binds it to the
        // pooled cacheDataSource singleton.
        LocalContainerEntityManagerFactoryBean fact = H2ConfigBuilder.buildNewLocalContainerEntityManagerFactoryBean(cacheH2Config(), new String[] {"com.cyvira.admin.jobs.cache.model"});
        fact.setDataSource(cacheDataSource());
        // With AUTO, Bean Validation runs only if a validation provider is on the classpath.
        fact.setValidationMode(ValidationMode.AUTO);
        fact.setPersistenceUnitName("JobCacheDb");

        Properties jpaProperties = new Properties();
        // getRequiredProperty throws IllegalStateException when a key is missing, so startup fails
        // if any of these four keys is absent.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_FORMAT_SQL, env.getRequiredProperty(PROPERTY_NAME_HIBERNATE_FORMAT_SQL));
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_SHOW_SQL, env.getRequiredProperty(PROPERTY_NAME_HIBERNATE_SHOW_SQL));
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_ID_NEW_GENERATOR_MAPPINGS, env.getRequiredProperty(PROPERTY_NAME_HIBERNATE_ID_NEW_GENERATOR_MAPPINGS));
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_JDBC_TIME_ZONE, env.getRequiredProperty(PROPERTY_NAME_HIBERNATE_JDBC_TIME_ZONE));
        // The dialect is fixed to H2 instead of being read, because the hibernate.dialect key in
        // application.properties is what the NBDB factory uses.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_DIALECT, "org.hibernate.dialect.H2Dialect");
        // Hibernate neither creates nor checks tables, so the cache tables must be created outside
        // Hibernate's schema tool.
        jpaProperties.put("hibernate.hbm2ddl.auto", "none");
        jpaProperties.put("hibernate.jdbc.batch_size", DB_WRITE_BATCH_SIZE);
        fact.setJpaProperties(jpaProperties);

        return fact;
    }

    @Bean(name = "cacheTransactionManager")
    public PlatformTransactionManager cacheTransactionManager() {
        // getObject() returns the EntityManagerFactory built by the cacheEntityManagerFactory
        // factory bean.
        return new JpaTransactionManager(cacheEntityManagerFactory().getObject());
    }

}
