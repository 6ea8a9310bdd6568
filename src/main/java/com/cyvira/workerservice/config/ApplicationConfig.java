/*
 * Builds the worker service's Spring context. A pooled data source feeds a Hibernate-backed JPA
 * entity manager factory, which backs the primary transaction manager and a shared entity manager,
 * while separate beans supply an async executor, a one-thread scheduler and a feature toggle.
 * Calls from one bean method to another go through the configuration proxy, so each returns the
 * one container-managed instance. initialize must run before shutdown, since shutdown closes the
 * context that initialize stored.
 */
package com.cyvira.workerservice.config;

import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Properties;
import java.util.concurrent.ScheduledExecutorService;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.core.task.TaskExecutor;
import org.springframework.dao.annotation.PersistenceExceptionTranslationPostProcessor;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ConcurrentTaskScheduler;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Configuration class for running the Worker Service
 */
@Configuration
@ComponentScan(basePackages = "com.cyvira.workerservice")
@EnableJpaRepositories(basePackages = "com.cyvira.workerservice.repository")
@EnableTransactionManagement
@EnableScheduling
@EnableAsync
public class ApplicationConfig {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(ApplicationConfig.class);
    
    private static final String PROPERTY_NAME_HIBERNATE_DIALECT = "hibernate.dialect";
    private static final String PROPERTY_NAME_HIBERNATE_SHOW_SQL = "hibernate.show_sql";
    private static final String PROPERTY_NAME_HIBERNATE_FORMAT_SQL = "hibernate.format_sql";
    /**
     * Database name handed to the pooled data source.
     */
    private static final String DATABASE_NAME = "NBDB";
    
    /**
     * Static so the static initialize and shutdown methods share one context; it stays null until
     * initialize runs.
     */
    private static AnnotationConfigApplicationContext ctx;

    private final String asyncThreadPrefix = "WorkerService";
    /**
     * Cap on tasks the async executor runs at once; see taskExecutor.
     */
    private final int asyncConcurrencyLimit = 100;


    /**
     * Prepares Spring for dependency injection to other classes with the use of
     * this configuration
     */
    public static void initialize() {
        // Start up
        LOGGER.info("Initializing worker service");
        ctx = new AnnotationConfigApplicationContext();
        // refresh must follow register, because refresh is what runs the component scan and
        // creates the singletons.
        ctx.register(ApplicationConfig.class);
        ctx.refresh();
    }

    /**
     * Shuts down Worker Service and releases all resources. Also closes
     * database connections of connection pools.
     */
    public static void shutdown() {
        // Tear down
        LOGGER.info("Shutting down worker service");
        // Closing destroys the singletons, which calls cleanup on the data source and shutdown on
        // the scheduler's executor.
        ctx.close();
    }

    /**
     * Spring calls cleanup on this data source when the context closes.
     */
    @Bean(destroyMethod = "cleanup")
    public DataSource dataSource() {
        DataSource dataSource = null;
        try {
            // A failure is logged and rethrown, so the bean is never null.
            dataSource = new WorkerServiceDataSource(DATABASE_NAME);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        return dataSource;
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
        LocalContainerEntityManagerFactoryBean entityManagerFactoryBean = new LocalContainerEntityManagerFactoryBean();
        // This call goes through the configuration proxy, so it returns the same singleton data
        // source and does not open a second pool.
        entityManagerFactoryBean.setDataSource(dataSource());
        entityManagerFactoryBean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        entityManagerFactoryBean.setPersistenceUnitName("worker");
        entityManagerFactoryBean.setPackagesToScan("com.cyvira.workerservice.model");

        Properties jpaProperties = new Properties();
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_DIALECT,
                "com.cyvira.hibernate.NBSybaseDialect");
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_SHOW_SQL, false);
        // format_sql only lays out SQL that is printed; with show_sql false it does not turn
        // printing on.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_FORMAT_SQL, true);

        entityManagerFactoryBean.setJpaProperties(jpaProperties);

        return entityManagerFactoryBean;
    }

    @Primary
    @Bean
    public JpaTransactionManager transactionManager() {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // The proxied call returns the container's already initialised factory bean, so getObject
        // yields the same EntityManagerFactory that the JPA repositories use.
        transactionManager.setEntityManagerFactory(entityManagerFactory().getObject());

        return transactionManager;
    }

    @Primary
    @Bean
    public EntityManager entityManager(EntityManagerFactory entityManagerFactory) {
        // Singleton bean: every injection point receives this one EntityManager, created from the
        // factory that entityManagerFactory produces.
        return entityManagerFactory.createEntityManager();
    }

    @Primary
    @Bean
    public PersistenceExceptionTranslationPostProcessor exceptionTranslation() {
        // Translates persistence exceptions thrown by @Repository beans into Spring's
        // DataAccessException hierarchy.
        return new PersistenceExceptionTranslationPostProcessor();
    }

    @Bean(name = "asyncTaskExecutor")
    public TaskExecutor taskExecutor() {
        // Starts a new thread for each task, named with the WorkerService prefix; with the limit
        // of 100, a 101st concurrent submission blocks until a running task ends.
        SimpleAsyncTaskExecutor taskExecutor = new SimpleAsyncTaskExecutor(asyncThreadPrefix);
        taskExecutor.setConcurrencyLimit(asyncConcurrencyLimit);
        return taskExecutor;
    }

    @Bean(destroyMethod = "shutdown")
    public ScheduledExecutorService taskSchedulerExecutor() {
        // One thread only, so scheduled tasks run one at a time and a long task delays the next.
        return NamedExecutors.newScheduledThreadPool("WORKER-SERVICE-SPRING-SCHEDULER", 1);
    }

    @Bean
    public TaskScheduler taskScheduler() {
        // Wraps the singleton executor, so the shutdown on close stops the very threads this
        // scheduler uses.
        return new ConcurrentTaskScheduler(taskSchedulerExecutor());
    }

    @Bean
    public FeatureToggle featureToggle() {
        return new DefaultFeatureToggle();
    }
}
