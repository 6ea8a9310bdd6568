/*
 * Builds the Spring context for the MSSQL asset provider. It scans the provider package for
 * components and wires JPA repositories to an NbdbDataSource through a Hibernate entity manager
 * factory and a JPA transaction manager. It also supplies two capped async executors, a message
 * bundle and the client facades as beans. initialize() must run before getApplicationContext()
 * returns anything but null, because it registers this class and refreshes the context, which
 * builds every singleton bean below. The entity manager factory, transaction manager and entity
 * manager form one chain rooted in the dataSource bean, so if that data source fails to open, the
 * whole context fails to start.
 */
package com.cyvira.assetservice.providers.mssql.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.providers.mssql.service.handler.AsyncExceptionHandler;
import com.cyvira.configclient.credentials.service.CredentialService;
import com.cyvira.configclient.credentials.service.CredentialServiceFacade;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.configclient.credentials.service.SchemaServiceFacade;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.util.TelemetryJsonWriter;

import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Primary;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.core.task.TaskExecutor;
import org.springframework.dao.annotation.PersistenceExceptionTranslationPostProcessor;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ComponentScan(basePackages = "com.cyvira.assetservice.providers.mssql")
@EnableJpaRepositories(basePackages = "com.cyvira.assetservice.providers.mssql.repository")
@EnableTransactionManagement
@EnableAsync
@EnableScheduling
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class ProviderConfig implements AsyncConfigurer {

    // @formatter:off
    private static final ILogger LOGGER= LoggerFactory.getLogger(ProviderConfig.class);

    // -----------------------------------------------------------
    // Hibernate properties
    // -----------------------------------------------------------

    private static final String PROPERTY_NAME_HIBERNATE_DIALECT = "hibernate.dialect";

    /**
     * Hibernate property keys, with their values set in entityManagerFactory().
     */
    private static final String PROPERTY_NAME_HIBERNATE_SHOW_SQL = "hibernate.show_sql";

    private static final String PROPERTY_NAME_HIBERNATE_FORMAT_SQL = "hibernate.format_sql";
    
    private static final String PROPERTY_NAME_HIBERNATE_ID_MAPPING = "hibernate.id.new_generator_mappings";

    // -----------------------------------------------------------
    // Miscellaneous constants
    // -----------------------------------------------------------
    
    // Generic constant used only in this file
    private static final String DATABASE_NAME = "NBDB";
    
    // Asynchronous configuration
    private final String asyncThreadPrefixForAudit = "MSSQL_Audit";
    /**
     * SimpleAsyncTaskExecutor appends a running counter to the prefix, giving thread names such as
     * MSSQL1 and MSSQL2 for the core pool.
     */
    private final  String asyncThreadPrefix = "MSSQL";
    /**
     * Caps the number of core tasks running at once. The audit pool has its own smaller cap, so
     * the two kinds of work are throttled independently.
     */
    private final int asyncConcurrencyLimit = 100;
    private final int asyncConcurrencyLimitForAudit = 10;


    // Application context created by initialize()
    private static AnnotationConfigApplicationContext ctx;

    /**
     * Each call creates a new context and stores it in the static field. refresh() throws if any
     * bean, such as the data source, fails to build.
     */
    public static AnnotationConfigApplicationContext initialize(){
        ctx = new AnnotationConfigApplicationContext();
        ctx.register(ProviderConfig.class);
        ctx.refresh();

        return ctx;
    }

    /**
     * Returns null before initialize() is first called, and afterwards the context it last
     * created. The field is assigned before refresh(), so it is set even when refresh() threw.
     */
    public static org.springframework.context.ApplicationContext getApplicationContext() {
        return ctx;
    }

    /**
     * Exposes the facade's instance as a bean so scanned components can inject AccessControl
     * instead of calling getInstance() themselves. The next two beans do the same for credentials
     * and schemas.
     */
    @Bean
    public AccessControl accessControl() {
        return AccessControlFacade.getInstance();
    }

    @Bean
    public CredentialService credentialService() {
        return CredentialServiceFacade.getInstance();
    }

    @Bean
    public SchemaService schemaService() {
        return SchemaServiceFacade.getInstance();
    }

    /**
     * A default-configured ObjectMapper, shared by every component that injects one.
     */
    @Bean
    public ObjectMapper objectMapper(){
        return new ObjectMapper();
    }

    /**
     * destroyMethod makes Spring call cleanup() on the data source when the context closes, so
     * NbdbDataSource must provide that method.
     */
    @Bean(destroyMethod = "cleanup")
    public DataSource dataSource() {
        // If the constructor throws, the error is logged and rethrown, so the bean is never null.
        NbdbDataSource source = null;
        try {
            source = new NbdbDataSource(DATABASE_NAME);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Wrapping in IllegalStateException lets checked exceptions from the constructor leave
            // this bean method, which makes refresh() fail.
            throw new IllegalStateException(e.getMessage(), e);
        }

        return source;
    }

    // ENTITY MANAGER FACTORY STARTS - BEGINNING

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
        LocalContainerEntityManagerFactoryBean entityManagerFactoryBean = new LocalContainerEntityManagerFactoryBean();
        // This call goes through the @Configuration proxy, so it returns the singleton dataSource
        // bean rather than opening a second NbdbDataSource.
        entityManagerFactoryBean.setDataSource(dataSource());
        entityManagerFactoryBean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        // The persistence unit name and the scanned model package decide which entity classes this
        // factory manages. @EnableJpaRepositories finds the factory by its default bean name,
        // entityManagerFactory.
        entityManagerFactoryBean.setPersistenceUnitName("mssqldb");
        entityManagerFactoryBean.setPackagesToScan("com.cyvira.assetservice.providers.mssql.model");

        Properties jpaProperties = new Properties();
        // The dialect is given as a class name, so that class must be on the classpath when
        // Hibernate starts.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_DIALECT, "com.cyvira.hibernate.NBSybaseDialect");
        // SQL echoing is off, so format_sql only affects SQL that is logged some other way.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_SHOW_SQL, false);
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_FORMAT_SQL, true);
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_ID_MAPPING, false);
        entityManagerFactoryBean.setJpaProperties(jpaProperties);
        return entityManagerFactoryBean;
    }

    @Bean
    @Primary
    public JpaTransactionManager transactionManager() {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // entityManagerFactory() returns the container's factory bean, and getObject() yields the
        // EntityManagerFactory it built. transactionManager is the bean name
        // @EnableJpaRepositories looks up by default.
        transactionManager.setEntityManagerFactory(entityManagerFactory().getObject());
        return transactionManager;
    }

    @Bean
    @Primary
    public EntityManager entityManager(EntityManagerFactory entityManagerFactory) {
        // Creates one application-managed EntityManager when the context starts, and every
        // injection point of this bean shares that one instance.
        return entityManagerFactory.createEntityManager();
    }

    @Bean
    @Primary
    public PersistenceExceptionTranslationPostProcessor exceptionTranslation() {
        return new PersistenceExceptionTranslationPostProcessor();
    }

    // Bean definition for asynchronous service
    @Bean(name = "coreTaskPool")
    public TaskExecutor taskExecutor() {
        // SimpleAsyncTaskExecutor starts a new thread for each task instead of reusing threads.
        // Once 100 tasks are running, further submissions block until one finishes.
        SimpleAsyncTaskExecutor taskExecutor = new SimpleAsyncTaskExecutor();
        taskExecutor.setConcurrencyLimit(asyncConcurrencyLimit);
        taskExecutor.setThreadNamePrefix(asyncThreadPrefix);
        return taskExecutor;
    }

    // Task executor for audit work
    @Bean(name = "auditTaskPool")
    public TaskExecutor auditTaskExecutor() {
        // Works the same way with a cap of 10 running tasks. @Async("auditTaskPool") selects this
        // executor by bean name.
        SimpleAsyncTaskExecutor taskExecutor = new SimpleAsyncTaskExecutor();
        taskExecutor.setConcurrencyLimit(asyncConcurrencyLimitForAudit);
        taskExecutor.setThreadNamePrefix(asyncThreadPrefixForAudit);
        return taskExecutor;
    }

    /**
     * Message bundle for localized strings; the message code is returned
     * when no message is found.
     */
    @Bean
    public ResourceBundleMessageSource messageSource() {
        ResourceBundleMessageSource s = new ResourceBundleMessageSource();
        s.setBasenames(new String[] { "messages/assetprovidermssql" });
        s.setUseCodeAsDefaultMessage(true);
        // With system locale fallback off, a locale that has no matching bundle file resolves from
        // the base assetprovidermssql bundle, not from the JVM default locale.
        s.setFallbackToSystemLocale(false);
        // Properties files are read as UTF-8 instead of ISO-8859-1.
        s.setDefaultEncoding("UTF-8");
        return s;
    }

    @Bean
    public TelemetryJsonWriter telemetryJsonWriter(){
        return new TelemetryJsonWriter();
    }

    @Override
    public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
        // Spring asks for this handler once, when async support is set up, and this returns a new
        // AsyncExceptionHandler.
        return new AsyncExceptionHandler();
    }

    // @formatter:on
}
