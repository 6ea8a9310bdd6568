/*
 * Spring configuration for the cloud provider module's own application context. It scans the cloud
 * provider package for components, enables JPA repositories, transactions and class-based AOP
 * proxies, and declares the module's shared beans. The persistence beans form a chain: dataSource
 * feeds entityManagerFactory, and both feed transactionManager, all against one data source. Other
 * beans supply access-control and schema facades, message lookup, JSON mapping, the feature
 * toggle, a worker thread pool and REST and recovery-point clients.
 */
package com.cyvira.assetservice.providers.cloud.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.providerutils.util.AssetProviderNBDBDataSource;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.configclient.credentials.service.SchemaServiceFacade;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The configurations for the data provider module to initialize all the data provider
 * service layer and persistence layer modules and functionalities.
 */
@Configuration
@ComponentScan(basePackages = "com.cyvira.assetservice.providers.cloud")
@EnableJpaRepositories(basePackages = "com.cyvira.assetservice.providers.cloud.repository")
@EnableTransactionManagement
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class ProviderConfig {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ProviderConfig.class);

    private static final String PROPERTY_NAME_HIBERNATE_DIALECT = "hibernate.dialect";
    private static final String PROPERTY_NAME_HIBERNATE_SHOW_SQL = "hibernate.show_sql";
    private static final String PROPERTY_NAME_HIBERNATE_TIMEZONE = "hibernate.jdbc.time_zone";
    private static final String ASYNC_THREAD_PREFIX = "CLOUD-THREAD-";
    /**
     * Used as both core and maximum size. With the unbounded queue below, the pool never grows
     * past 30 threads.
     */
    private static final int POOL_SIZE = 30;
    /**
     * Seconds an idle thread lives. Because of allowCoreThreadTimeOut, this applies to core
     * threads as well.
     */
    private static final long KEEP_ALIVE_TIME = 120L;
    /**
     * Entity classes are found by scanning these three packages, so no persistence.xml listing
     * them is needed.
     */
    private static final String[] PACKAGES_TO_SCAN = {
        "com.cyvira.assetservice.providers.cloud.model",
        "com.cyvira.assetservice.assetdbmodel.model",
        "com.cyvira.assetservice.assetgroupmodel.model"
    };

    /**
     * Returns the Spring context for the package module.
     *
     * @return the Spring context for the module.
     */
    public static AnnotationConfigApplicationContext initialize() {
        // refresh must follow register, because it creates the singletons. A failure in any bean,
        // such as the data source, surfaces from this call.
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();

        ctx.register(ProviderConfig.class);
        ctx.refresh();
        return ctx;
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
    public ResourceBundleMessageSource messageSource()
    {
        ResourceBundleMessageSource source = new ResourceBundleMessageSource();
        source.setBasenames("messages/cloud-provider");
        // Keys are looked up in the classpath bundle messages/cloud-provider. A missing key
        // returns the key itself instead of throwing NoSuchMessageException.
        source.setUseCodeAsDefaultMessage(true);
        return source;
    }

    /**
     * The JSON object mapper for the module.
     *
     * @return The object mapper.
     */
    @Bean
    public ObjectMapper objectMapper() {
        return new ObjectMapper();
    }

    /**
     * The data source for the module.
     *
     * @return The data source implementation.
     */
    @Bean(destroyMethod = "cleanup")
    public DataSource dataSource() {
        // Spring calls cleanup on this instance when the context closes, as destroyMethod
        // declares.
        AssetProviderNBDBDataSource source = null;

        try {
            source = AssetProviderNBDBDataSource.getInstance();
        } catch (Exception ex) {
            // A failure to get the singleton is logged and rethrown as IllegalStateException,
            // which aborts context startup.
            LOGGER.error(ex.getMessage(), ex);
            throw new IllegalStateException(ex.getMessage(), ex);
        }

        // The cast needs the instance to implement DataSource; otherwise it throws
        // ClassCastException.
        return (DataSource) source;
    }

    /**
     * The entity manager factory bean for the module.
     *
     * @return the factory bean implementation for the module.
     */
    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
        LocalContainerEntityManagerFactoryBean entityManagerFactoryBean = new
                LocalContainerEntityManagerFactoryBean();
        // In a @Configuration class, calling another @Bean method such as dataSource() returns the
        // container's singleton. The factory and the transaction manager therefore share one data
        // source.
        entityManagerFactoryBean.setDataSource(dataSource());

        HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();

        entityManagerFactoryBean.setJpaVendorAdapter(vendorAdapter);
        entityManagerFactoryBean.setPersistenceUnitName("cloud");
        entityManagerFactoryBean.setPackagesToScan(PACKAGES_TO_SCAN);

        Properties jpaProperties = new Properties();
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_DIALECT, "org.hibernate.dialect.SybaseDialect");
        // Timestamps are bound and read in UTC, whatever the JVM default zone.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_TIMEZONE, "UTC");
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_SHOW_SQL, false);
        entityManagerFactoryBean.setJpaProperties(jpaProperties);
        return entityManagerFactoryBean;
    }

    /**
     * The transaction manager for the module.
     *
     * @return the transaction manager implementation for the module.
     */
    @Bean
    public PlatformTransactionManager transactionManager() {
        JpaTransactionManager tm = new JpaTransactionManager();

        // getObject yields the EntityManagerFactory built by the singleton factory bean, the same
        // one the JPA repositories use.
        tm.setEntityManagerFactory(entityManagerFactory().getObject());
        tm.setDataSource(dataSource());

        return tm;
    }

    @Bean
    public DefaultFeatureToggle featureToggle() {
        return new DefaultFeatureToggle();
    }

    @Bean
    public ExecutorService cloudThreadPool() {
        // A fixed 30-thread pool on an unbounded LinkedBlockingQueue: extra tasks wait in the
        // queue instead of being rejected. Threads are named with the CLOUD-THREAD- prefix plus a
        // counter.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                POOL_SIZE, POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new CustomizableThreadFactory(ASYNC_THREAD_PREFIX));
        // Lets even core threads exit after 120 idle seconds, so an unused pool can shrink to zero
        // threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    @Bean
    public RecoveryPointPresenceClient recoveryPointPresenceClient() {
        return new RecoveryPointPresenceClient();
    }

    @Bean
    public RestClient restClient() {
      return new RestClient();
    }
}
