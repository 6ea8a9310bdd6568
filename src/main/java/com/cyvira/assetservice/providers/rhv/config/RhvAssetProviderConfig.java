/*
 * Builds the Spring context for the RHV asset provider: it scans the provider package for
 * components, enables JPA repositories and transactions, and declares the infrastructure beans
 * they use. Persistence runs from the NBDB data source through an entity manager factory for the
 * rhvdb unit to the primary JPA transaction manager. Other beans supply the message bundle, access
 * control, JSON mapping, asset and asset-group query filters, intra-API and recovery-point
 * clients, a namespace cache and a feature toggle, and the static initialize method creates and
 * refreshes the context.
 */
package com.cyvira.assetservice.providers.rhv.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDto;
import com.cyvira.assetservice.providers.vmware.service.LRUCache;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.RhvAssetType;
import com.cyvira.assetservice.providers.rhv.util.RhvFilterCriteriaGenerator;
import com.cyvira.assetservice.providerutils.util.AssetProviderNBDBDataSource;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.springdata.jpa.repository.NBJpaRepository;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.dao.annotation.PersistenceExceptionTranslationPostProcessor;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The scan covers the whole rhv provider package, including the config package, so
 * RhvApplicationInitializer is picked up; repositories use NBJpaRepository as their base
 * implementation.
 */
@Configuration
@ComponentScan(basePackages = {"com.cyvira.assetservice.providers.rhv"})
@EnableJpaRepositories(basePackages = {"com.cyvira.assetservice.providers.rhv.repository"},
        repositoryBaseClass = NBJpaRepository.class)
@EnableTransactionManagement
public class RhvAssetProviderConfig {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetProviderConfig.class);

    private static final String PROPERTY_NAME_HIBERNATE_DIALECT = "hibernate.dialect";
    private static final String PROPERTY_VALUE_HIBERNATE_DIALECT = "com.cyvira.hibernate.NBSybaseDialect";
    private static final String PROPERTY_NAME_HIBERNATE_SHOW_SQL = "hibernate.show_sql";

    // Makes Hibernate read and write JDBC timestamps in UTC rather than the JVM default zone.
    private static final String PROPERTY_NAME_HIBERNATE_TIMEZONE = "hibernate.jdbc.time_zone";
    private static final String PROPERTY_VALUE_HIBERNATE_TIMEZONE = "UTC";

    // Entities from the RHV model and from the shared asset and asset-group models all map into
    // the single rhvdb persistence unit.
    private static final String[] PACKAGES_TO_SCAN = { "com.cyvira.assetservice.providers.rhv.model",
            "com.cyvira.assetservice.assetdbmodel.model", "com.cyvira.assetservice.assetgroupmodel.model"};

    // Registration must come before refresh; refresh creates the singletons and publishes
    // ContextRefreshedEvent, which starts the RHV startup tasks. The caller owns the returned
    // context, and closing it triggers the data source cleanup.
    public static AnnotationConfigApplicationContext initialize() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.register(RhvAssetProviderConfig.class);
        context.refresh();
        LOGGER.info("Initialized spring context for AssetService provider: RHV");
        return context;
    }

    @Bean
    public ResourceBundleMessageSource messageSource() {
        final ResourceBundleMessageSource source = new ResourceBundleMessageSource();
        source.setBasenames("messages/assetproviderrhv");
        // With this flag a missing key resolves to the key text itself instead of throwing
        // NoSuchMessageException.
        source.setUseCodeAsDefaultMessage(true);
        return source;
    }

    @Bean
    public AccessControl accessControl() {
        return AccessControlFacade.getInstance();
    }

    @Bean
    public ObjectMapper objectMapper() {
        return new ObjectMapper();
    }

    // Spring calls cleanup on this object when the context closes.
    @Bean(destroyMethod = "cleanup")
    public DataSource dataSource() {
        AssetProviderNBDBDataSource rhvNBDBDataSource = null;
        try {
            // If getInstance throws, the error is logged and rethrown, so no null data source is
            // handed to the entity manager factory.
            rhvNBDBDataSource = AssetProviderNBDBDataSource.getInstance();
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        return (DataSource) rhvNBDBDataSource;
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
        LocalContainerEntityManagerFactoryBean entityManagerFactoryBean
                = new LocalContainerEntityManagerFactoryBean();
        // Inside this @Configuration class the dataSource() call is intercepted and returns the
        // same singleton bean, so no second data source is created.
        entityManagerFactoryBean.setDataSource(dataSource());
        entityManagerFactoryBean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        entityManagerFactoryBean.setPersistenceUnitName("rhvdb");
        entityManagerFactoryBean.setPackagesToScan(PACKAGES_TO_SCAN);

        Properties jpaProperties = new Properties();
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_DIALECT, PROPERTY_VALUE_HIBERNATE_DIALECT);
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_TIMEZONE, PROPERTY_VALUE_HIBERNATE_TIMEZONE);
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_SHOW_SQL, false);
        entityManagerFactoryBean.setJpaProperties(jpaProperties);
        return entityManagerFactoryBean;
    }

    @Bean
    @Primary
    public JpaTransactionManager transactionManager() {
        final JpaTransactionManager transactionManager = new JpaTransactionManager();
        // getObject yields the EntityManagerFactory built by the factory bean above; @Primary
        // makes this the default manager when several transaction managers are present.
        transactionManager.setEntityManagerFactory(entityManagerFactory().getObject());
        return transactionManager;
    }

    @Bean
    @Primary
    public PersistenceExceptionTranslationPostProcessor exceptionTranslation() {
        // Converts persistence exceptions thrown from @Repository beans into Spring's
        // DataAccessException hierarchy.
        return new PersistenceExceptionTranslationPostProcessor();
    }

    @Bean
    public RhvFilterCriteriaGenerator rhvAssetQueryFilter(final ResourceBundleMessageSource messageSource) {
        // Binds the generator to RhvAssetDto with the VM attribute set; two beans of this type
        // exist, so injection points must pick one by name or qualifier.
        return new RhvFilterCriteriaGenerator(RhvAssetDto.class,
                Constants.getFilterableCommonAttributes(RhvAssetType.RHV_ASSET_VM),
                messageSource);
    }

    @Bean
    public RhvFilterCriteriaGenerator rhvAssetGroupQueryFilter(final ResourceBundleMessageSource messageSource) {
        // Same generator type, bound to AssetGroupDto with the asset-group attribute set.
        return new RhvFilterCriteriaGenerator(AssetGroupDto.class,
                Constants.getFilterableCommonAttributes(RhvAssetType.RHV_ASSET_GROUP),
                messageSource);
    }

    @Bean
    public IntraApiCallFactory intraApiCallFactory() {
        return new IntraApiCallFactory();
    }

    @Bean
    public RecoveryPointPresenceClient recoveryPointPresenceClient() {
        return new RecoveryPointPresenceClient();
    }


    @Bean
    public Map<String, Namespace> getAssetNamespaceCache() {
        // Wrapping synchronizes each single map call; iterating over the map still needs a manual
        // lock on it.
        return Collections.synchronizedMap(new LRUCache<>());
    }
    
    @Bean
    public FeatureToggle featureToggle() {
        return new DefaultFeatureToggle();
    }
}
