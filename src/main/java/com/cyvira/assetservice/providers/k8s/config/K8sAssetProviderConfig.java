/*
 * Builds the Spring context for the K8s asset provider: component scanning of the provider
 * package, JPA over the NBDB data source through Hibernate, transaction management, two throttled
 * async executors and singletons for access control, credentials, schemas and query filtering.
 * initialize registers this class and refreshes the context; the refresh creates the beans and
 * publishes the ContextRefreshedEvent that ApplicationInitializer listens for.
 * entityManagerFactory draws on dataSource, transactionManager wraps the factory, and uncaught
 * failures from async void methods go to the logging handler at the end.
 */
package com.cyvira.assetservice.providers.k8s.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetDto;
import com.cyvira.assetservice.providers.vmware.service.LRUCache;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryFilter;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.assetservice.providerutils.util.AssetProviderNBDBDataSource;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.configclient.credentials.service.CredentialService;
import com.cyvira.configclient.credentials.service.CredentialServiceFacade;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.configclient.credentials.service.SchemaServiceFacade;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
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
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ComponentScan(basePackages = {
        "com.cyvira.assetservice.providers.k8s"
})
@EnableTransactionManagement
@EnableAsync(proxyTargetClass = true)
@EnableJpaRepositories("com.cyvira.assetservice.providers.k8s.repo")
public class K8sAssetProviderConfig implements AsyncConfigurer {

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAssetProviderConfig.class);
    private static final String ASYNC_AUDIT_THREAD_PREFIX = "k8s-audit-";
    private static final String ASYNC_QUERY_THREAD_PREFIX = "k8s-query-";
    private static final String PROPERTY_NAME_HIBERNATE_DIALECT = "hibernate.dialect";
    // Hibernate is pointed at a dialect class from the platform's own library rather than one
    // shipped with Hibernate.
    private static final String PROPERTY_VALUE_HIBERNATE_DIALECT = "com.cyvira.hibernate.NBSybaseDialect";
    private static final String PROPERTY_NAME_HIBERNATE_SHOW_SQL = "hibernate.show_sql";
    // Storing and reading timestamps in UTC keeps JDBC time values independent of the host's
    // default time zone.
    private static final String PROPERTY_NAME_HIBERNATE_TIMEZONE = "hibernate.jdbc.time_zone";
    private static final String PROPERTY_VALUE_HIBERNATE_TIMEZONE = "UTC";
    // Entities are picked up from the K8s model package and from two shared asset model packages,
    // so classes in all three become managed by this persistence unit.
    private static final String[] PACKAGES_TO_SCAN = {"com.cyvira.assetservice.providers.k8s.model", "com.cyvira.assetservice.assetdbmodel.model", "com.cyvira.assetservice.assetgroupmodel.model"};
    private static final String K8SDB = "k8sdb";
    // Public so other classes can refer to the query executor by bean name; it must stay equal to
    // the name given on the bean below.
    public static final String K8S_QUERY_TASK_EXECUTOR = "k8sQueryTaskExecutor";

    // refresh must follow register, since refresh instantiates the singletons; an
    // AnnotationConfigApplicationContext rejects a second refresh with IllegalStateException. The
    // caller owns the returned context, and closing it triggers destroy callbacks such as the
    // DataSource cleanup method and ApplicationInitializer.shutdown.
    public static AnnotationConfigApplicationContext initialize() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.register(K8sAssetProviderConfig.class);
        context.refresh();
        LOGGER.info("Initialized spring context for AssetService provider: K8s");
        return context;
    }

    /**
     * Returns the NBDB datasource for CRUD operations; fails if it could not be obtained
     *
     * @return DataSource
     */
    @Bean(destroyMethod = "cleanup")
    public DataSource dataSource() {

        // If the NBDB source cannot be obtained, the error is logged and rethrown, so Spring never
        // receives a null DataSource.
        AssetProviderNBDBDataSource dataSource = null;
        try {
            // Initialize the dataSource
            dataSource = AssetProviderNBDBDataSource.getInstance();
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new IllegalStateException(ex.getMessage(), ex);
        }

        // Spring calls the cleanup method named on the bean annotation on this same object when
        // the context closes.
        return (DataSource) dataSource;
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
        LocalContainerEntityManagerFactoryBean entityManagerFactoryBean
                = new LocalContainerEntityManagerFactoryBean();

        // This direct call does not build a second data source: in a @Configuration class the call
        // is proxied and returns the existing singleton bean.
        entityManagerFactoryBean.setDataSource(dataSource());
        entityManagerFactoryBean.setJpaVendorAdapter(
                new HibernateJpaVendorAdapter());
        entityManagerFactoryBean.setPersistenceUnitName(K8SDB);
        entityManagerFactoryBean.setPackagesToScan(PACKAGES_TO_SCAN);

        // Dialect, JDBC time zone and SQL logging are the only JPA properties set; everything else
        // keeps Hibernate's defaults.
        Properties jpaProperties = new Properties();
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_DIALECT, PROPERTY_VALUE_HIBERNATE_DIALECT);
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_TIMEZONE, PROPERTY_VALUE_HIBERNATE_TIMEZONE);
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_SHOW_SQL, false);
        entityManagerFactoryBean.setJpaProperties(jpaProperties);
        return entityManagerFactoryBean;
    }

    // @Primary makes this the transaction manager chosen when several candidates of that type are
    // visible to an injection point.
    @Bean
    @Primary
    public JpaTransactionManager transactionManager(LocalContainerEntityManagerFactoryBean entityManagerFactory) {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // Spring injects the factory bean itself, already initialised, so getObject returns the
        // built EntityManagerFactory.
        transactionManager.setEntityManagerFactory(entityManagerFactory.getObject());
        return transactionManager;
    }

    @Bean
    @Primary
    public PersistenceExceptionTranslationPostProcessor exceptionTranslation() {
        return new PersistenceExceptionTranslationPostProcessor();
    }

    @Bean
    public ObjectMapper objectMapper() {
        return new ObjectMapper();
    }

    @Bean
    public AccessControl accessControl() {
        return AccessControlFacade.getInstance();
    }

    @Bean
    public SchemaService schemaService() {
        return SchemaServiceFacade.getInstance();
    }

    @Bean
    public IntraApiCallFactory intraApiCallFactory() {

        return new IntraApiCallFactory();
    }

    @Bean
    public CredentialService credentialService() {
        return CredentialServiceFacade.getInstance();
    }

    @Bean
    public K8sQueryFilter assetQueryFilter() {
        // The filter is bound to K8sAssetDto and given the attribute set from
        // Constants.getFilterableCommonAttributes.
        return new K8sQueryFilter(K8sAssetDto.class, Constants.getFilterableCommonAttributes());
    }

    @Bean
    public ResourceBundleMessageSource messageSource() {
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        // Code-as-default makes lookups for missing keys return the key text instead of throwing,
        // and turning off system-locale fallback means an unmatched locale falls back to the base
        // bundle rather than to the JVM's default locale.
        messageSource.setBasenames("messages/assetproviderk8s");
        messageSource.setUseCodeAsDefaultMessage(true);
        messageSource.setFallbackToSystemLocale(false);
        messageSource.setDefaultEncoding("UTF-8");
        return messageSource;
    }

    @Bean
    public RecoveryPointPresenceClient recoveryPointPresenceClient() {
        return new RecoveryPointPresenceClient();
    }

    @Bean(name = K8S_QUERY_TASK_EXECUTOR)
    public TaskExecutor k8sQueryTaskExecutor() {
        // SimpleAsyncTaskExecutor starts a new thread per task and does not pool threads; the
        // concurrency limit makes the 101st concurrent submission block until one of the 100
        // running tasks ends.
        int asyncQueryConcurrencyLimit = 100;
        SimpleAsyncTaskExecutor taskExecutor = new SimpleAsyncTaskExecutor();
        taskExecutor.setConcurrencyLimit(asyncQueryConcurrencyLimit);
        taskExecutor.setThreadNamePrefix(ASYNC_QUERY_THREAD_PREFIX);
        return taskExecutor;
    }

    @Bean(name = "k8sAuditTaskExecutor")
    public TaskExecutor k8sAuditTaskExecutor() {
        // Audit work is throttled far lower: an eleventh concurrent task waits until one of the
        // ten running tasks finishes.
        int asyncAuditConcurrencyLimit = 10;
        SimpleAsyncTaskExecutor taskExecutor = new SimpleAsyncTaskExecutor();
        taskExecutor.setConcurrencyLimit(asyncAuditConcurrencyLimit);
        taskExecutor.setThreadNamePrefix(ASYNC_AUDIT_THREAD_PREFIX);
        return taskExecutor;
    }

    @Bean
    public Map<String, Namespace> getAssetNamespaceCache() {
        // Shared as a bean, so every single-call access goes through synchronizedMap's lock;
        // callers iterating over it still have to synchronize on the map themselves.
        return Collections.synchronizedMap(new LRUCache<>());
    }
    // Only exceptions from @Async methods returning void reach this handler; methods returning a
    // Future deliver their failure through that Future instead.
    @Override
    public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
        return new AsyncUncaughtExceptionHandler() {

            private final ILogger logger = LoggerFactory.getLogger("K8SAsyncExceptionHandler");

            @Override
            public void handleUncaughtException(
                    Throwable ex, Method method, Object... params) {

                // Arguments are rendered with Arrays.toString, so each argument's own toString
                // output ends up in the log line.
                logger.error("Method " + method.getName() + " with params " + Arrays.toString(params)
                                + " threw an exception: " + ex.getMessage(),
                        ex);
            }
        };
    }
}
