package com.cyvira.assetservice.providers.vmware.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto;
import com.cyvira.assetservice.providers.vmware.accesscontrol.VMServerCache;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetservice.providers.vmware.exception.VMwareAsyncUncaughtExceptionHandler;
import com.cyvira.assetservice.providers.vmware.service.LRUCache;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryFilter;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.assetservice.providerutils.util.AssetProviderNBDBDataSource;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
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

/**
 * Main Asset Provider config class
 */
@Configuration
@ComponentScan(basePackages = { "com.cyvira.assetservice.providers.vmware" })
@EnableTransactionManagement
@EnableAsync(proxyTargetClass = true)
@EnableJpaRepositories("com.cyvira.assetservice.providers.vmware.repository")
public class VMwareAssetProviderConfig implements AsyncConfigurer {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareAssetProviderConfig.class);

    private static final String PROPERTY_NAME_HIBERNATE_DIALECT = "hibernate.dialect";
    private static final String PROPERTY_VALUE_HIBERNATE_DIALECT = "com.cyvira.hibernate.NBSybaseDialect";
    private static final String PROPERTY_NAME_HIBERNATE_SHOW_SQL = "hibernate.show_sql";
    // Reading and writing timestamps in UTC keeps stored times independent of the server's local
    // zone.
    private static final String PROPERTY_NAME_HIBERNATE_TIMEZONE = "hibernate.jdbc.time_zone";
    private static final String PROPERTY_VALUE_HIBERNATE_TIMEZONE = "UTC";
    // Entities from all three packages live in the one persistence unit, so a model package
    // missing here is not mapped at all.
    private static final String[] PACKAGES_TO_SCAN = { "com.cyvira.assetservice.providers.vmware.model",
            "com.cyvira.assetservice.assetdbmodel.model", "com.cyvira.assetservice.assetgroupmodel.model" };
    private static final String VMWAREDB = "vmwaredb";

    // concurrency limits for the asynchronous query and audit executors
    private final int asyncQueryConcurrencyLimit = 50;
    private final int asyncAuditConcurrencyLimit = 10;

    private static final String ASYNC_AUDIT_THREAD_PREFIX = "VMwareAudit";
    private static final String ASYNC_QUERY_THREAD_PREFIX = "VMwareQuery";


    /**
     * Spring Bean for provider dataSource. Provider destroy method will be called once
     *
     * @return DataSource
     */
    @Bean(destroyMethod = "cleanup")
    public DataSource dataSource() {
    	AssetProviderNBDBDataSource assetProviderNBDBDataSource = null;
    	try {
    		assetProviderNBDBDataSource = AssetProviderNBDBDataSource.getInstance();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new IllegalStateException(e.getMessage(), e);
		}
        // If getInstance throws, the error is logged and rethrown, so context startup fails
        // instead of building the entity manager factory without a usable data source.
        return (DataSource) assetProviderNBDBDataSource;
    }
    /**
     * Spring Bean for objectMapper
     *
     * @return ObjectMapper
     */
    @Bean
    public ObjectMapper objectMapper() {
        // One shared mapper; any settings changed on it affect every user that injects it.
        return new ObjectMapper();
    }

    @Bean
    public AccessControl accessControl() {
        return AccessControlFacade.getInstance();
    }

    @Bean
    public IntraApiCallFactory intraApiCallFactory() {
        return new IntraApiCallFactory();
    }

    // The singleton cache starts its cleanup schedule when the bean is created and stops it when
    // the context closes.
    @Bean(initMethod = "scheduleCleanup", destroyMethod = "shutDownScheduledCleanup")
    public VMServerCache vmServerCache() {
        return VMServerCache.getInstance();
    }

    /**
     * Spring Bean for provider entityManager
     *
     * @return LocalContainerEntityManagerFactoryBean
     */
    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
        LocalContainerEntityManagerFactoryBean entityManagerFactoryBean = new LocalContainerEntityManagerFactoryBean();
        // Calling dataSource() from inside a @Configuration class goes through the Spring proxy,
        // so the same singleton is returned and cleanup runs only once.
        entityManagerFactoryBean.setDataSource(dataSource());
        entityManagerFactoryBean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        // The persistence unit name must match whatever the repositories and entity managers look
        // up; renaming it splits them apart.
        entityManagerFactoryBean.setPersistenceUnitName(VMWAREDB);
        entityManagerFactoryBean.setPackagesToScan(PACKAGES_TO_SCAN);

        Properties jpaProperties = new Properties();
        // Configures the used database dialect. This allows Hibernate to create SQL
        // that is optimized for the used database.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_DIALECT, PROPERTY_VALUE_HIBERNATE_DIALECT);
        // Set TimeZone to UTC, this is a configuration for the JDBC layer (convert Object to SQL and Object Mapping)
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_TIMEZONE, PROPERTY_VALUE_HIBERNATE_TIMEZONE);
        // If the property is set to true, Hibernate will log all SQL statements to the console.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_SHOW_SQL, false);

        entityManagerFactoryBean.setJpaProperties(jpaProperties);

        return entityManagerFactoryBean;
    }

    /**
     * Spring Bean for provider transactionManager
     *
     * @return JpaTransactionManager
     */
    @Bean
    @Primary
    public JpaTransactionManager transactionManager() {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // getObject() is read through the proxied factory bean, so the transaction manager shares
        // the entity manager factory that the repositories use.
        transactionManager.setEntityManagerFactory(entityManagerFactory().getObject());
        return transactionManager;
    }

    /**
     * Bean configuration for exception translation
     *
     * @return PersistenceExceptionTranslationPostProcessor
     */
    @Bean
    @Primary
    public PersistenceExceptionTranslationPostProcessor exceptionTranslation() {
        return new PersistenceExceptionTranslationPostProcessor();
    }

    // Each filter is bound to one DTO class and the filterable attributes of its asset type, so
    // inject it by bean name when both are present.
    @Bean
    public VMwareQueryFilter vmAssetQueryFilter() {
        return new VMwareQueryFilter(VMwareAssetDto.class, Constants.getFilterableCommonAttributes(VMwareAssetType.VMWARE_VM_ASSET));
    }

    @Bean
    public VMwareQueryFilter vmAssetGroupQueryFilter() {
        return new VMwareQueryFilter(AssetGroupDto.class, Constants.getFilterableCommonAttributes(VMwareAssetType.VMWARE_VM_GROUP_ASSET));
    }

    @Bean
    public ResourceBundleMessageSource messageSource() {
        ResourceBundleMessageSource source = new ResourceBundleMessageSource();
        source.setBasenames("messages/assetprovidervmware");
        // A missing message key returns the key itself rather than throwing.
        source.setUseCodeAsDefaultMessage(true);
        return source;
    }

    @Bean
    public RecoveryPointPresenceClient recoveryPointPresenceClient() {
        return new RecoveryPointPresenceClient();
    }

    @Bean(name = "vmwareQueryTaskExecutor")
    public TaskExecutor vmwareQueryTaskExecutor() {
        SimpleAsyncTaskExecutor taskExecutor = new SimpleAsyncTaskExecutor();

        // limits the number of concurrent query threads
        taskExecutor.setConcurrencyLimit(asyncQueryConcurrencyLimit);
        // sets the thread name prefix for vmware asset query
        taskExecutor.setThreadNamePrefix(ASYNC_QUERY_THREAD_PREFIX);
        return taskExecutor;
    }

    @Bean(name = "vmwareAuditTaskExecutor")
    public TaskExecutor vmwareAuditTaskExecutor() {
        SimpleAsyncTaskExecutor taskExecutor = new SimpleAsyncTaskExecutor();

        // limits the number of concurrent audit threads
        taskExecutor.setConcurrencyLimit(asyncAuditConcurrencyLimit);
        // sets the thread name prefix for vmware asset audit query
        taskExecutor.setThreadNamePrefix(ASYNC_AUDIT_THREAD_PREFIX);
        return taskExecutor;
    }

    /**
     * Spring Bean for the feature toggle
     * @return featureToggle instance
     */
    @Bean
    public FeatureToggle featureToggle() {
        return new DefaultFeatureToggle();
    }

    /**
     * Configure the @Async Executor for Exception handling
     */
    @Override
    public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
        // Exceptions thrown by void @Async methods never reach a caller, so they are routed to
        // this handler.
        return new VMwareAsyncUncaughtExceptionHandler();
    }

    // The LRUCache is not assumed to be thread safe, so every access goes through the synchronized
    // wrapper.
    @Bean
    public Map<String, Namespace> getAssetNamespaceCache() {
        // Iterating this map still requires holding its lock.
        return Collections.synchronizedMap(new LRUCache<String, Namespace>());
    }
}
