/*
 * Sets up JPA access to the NBDB database: a pooled DataSource from AdminDataSource capped at 10
 * connections, a Hibernate EntityManagerFactory over the enum and jobs domain packages, and a JPA
 * transaction manager. Repositories in com.cyvira.admin.jobs.dao use this factory and manager
 * through the bean names in @EnableJpaRepositories, separate from those of the H2 cache. The
 * factory and manager get the data source and factory by calling the bean methods, which the
 * @Configuration proxy turns into shared singletons. Every Hibernate setting here, the dialect
 * included, comes from application.properties.
 */
package com.cyvira.admin.config;

import com.cyvira.dbconnpool.config.C3P0PostProcessingDataSource;
import com.cyvira.dbconnpool.exception.C3P0Exception;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.springdata.jpa.repository.NBJpaRepository;

import java.util.Properties;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Both this class and AdminH2Configuration enable repositories, and each repository package is
 * bound to its own factory and manager, so moving a repository between packages changes which
 * database it uses.
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(basePackages = {"com.cyvira.admin.jobs.dao"}, entityManagerFactoryRef = "nbdbEntityManagerFactory", transactionManagerRef = "nbdbTransactionManager", repositoryBaseClass = NBJpaRepository.class)
@PropertySource("classpath:/application.properties")
public class AdminNBDBConfiguration {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AdminNBDBConfiguration.class);
    private static final String PROPERTY_NAME_HIBERNATE_DIALECT = "hibernate.dialect";
    private static final String PROPERTY_NAME_HIBERNATE_FORMAT_SQL = "hibernate.format_sql";
    private static final String PROPERTY_NAME_HIBERNATE_SHOW_SQL = "hibernate.show_sql";
    private static final String PROPERTY_NAME_HIBERNATE_ID_NEW_GENERATOR_MAPPINGS = "hibernate.id.new_generator_mappings";
    private static final String PROPERTY_NAME_HIBERNATE_JDBC_TIME_ZONE = "hibernate.jdbc.time_zone";
    private static final String DATABASE_NAME = "NBDB";

    // Passed to AdminDataSource as its maximum pool size.
    private static final int DB_POOLED_CONNECTION_LIMIT = 10;

    // The admin persistence unit finds its entity classes only by scanning these packages, so a
    // new NBDB entity must live in one of them.
    private static final String[] PROPERTY_PACKAGES_TO_SCAN = new String[]{"com.cyvira.nbenums.domain.enums", "com.cyvira.admin.jobs.domain"};

    @Resource
    private Environment env;

    // Spring calls the data source's cleanup method when the context shuts down.
    @Bean(destroyMethod = "cleanup")
    public DataSource nbdbDataSource() {
        AdminDataSource source = null;
        try {
            // The constructor declares C3P0Exception, while the catch below takes any Exception.
            source = new AdminDataSource(DATABASE_NAME, DB_POOLED_CONNECTION_LIMIT);
        } catch (Exception e) {
            // A construction failure is logged here and rethrown, so the bean is never created
            // without a pool.
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        return (DataSource) source;
    }

    @Bean(name = "nbdbEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean nbdbEntityManagerFactory() {
        LocalContainerEntityManagerFactoryBean entityManagerFactoryBean = new LocalContainerEntityManagerFactoryBean();
        entityManagerFactoryBean.setDataSource(nbdbDataSource());
        // Hibernate is set as the JPA provider; because packagesToScan is used, no persistence.xml
        // is needed.
        entityManagerFactoryBean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        entityManagerFactoryBean.setPersistenceUnitName("admin");
        entityManagerFactoryBean.setPackagesToScan(PROPERTY_PACKAGES_TO_SCAN);
        Properties jpaProperties = new Properties();
        // Unlike the H2 cache factory, this reads the dialect from application.properties; a
        // missing key makes getRequiredProperty throw IllegalStateException and fails startup.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_DIALECT, env.getRequiredProperty(PROPERTY_NAME_HIBERNATE_DIALECT));
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_FORMAT_SQL, env.getRequiredProperty(PROPERTY_NAME_HIBERNATE_FORMAT_SQL));
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_SHOW_SQL, env.getRequiredProperty(PROPERTY_NAME_HIBERNATE_SHOW_SQL));
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_ID_NEW_GENERATOR_MAPPINGS, env.getRequiredProperty(PROPERTY_NAME_HIBERNATE_ID_NEW_GENERATOR_MAPPINGS));
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_JDBC_TIME_ZONE, env.getRequiredProperty(PROPERTY_NAME_HIBERNATE_JDBC_TIME_ZONE));
        entityManagerFactoryBean.setJpaProperties(jpaProperties);
        return entityManagerFactoryBean;
    }

    @Bean(name = "nbdbTransactionManager")
    public PlatformTransactionManager nbdbTransactionManager() {
        // getObject() returns the EntityManagerFactory built by the nbdbEntityManagerFactory bean;
        // a transaction under this manager does not cover the H2 cache, which has its own manager.
        return new JpaTransactionManager(nbdbEntityManagerFactory().getObject());
    }

    // Adds no behavior of its own: it only passes the database name and pool size to
    // C3P0PostProcessingDataSource's constructor.
    static class AdminDataSource extends C3P0PostProcessingDataSource {

        public AdminDataSource(String databaseName, int maxPoolSize) throws C3P0Exception {
            super(databaseName, maxPoolSize);
        }
    }
}
