/*
 * Sets up the notifications store: an H2 database file, its data source, a JPA entity manager
 * factory over the notifications model package, and a transaction manager, which the notifications
 * repositories are wired to by name. afterConstructConfig builds the H2 configuration and data
 * source once, after injection. The bean methods only return or wrap those fields, so they rely on
 * it having run. Pool name, pool size and trace mode come from eventlog properties in the
 * environment, and a feature toggle chooses file or mixed-server mode.
 */
package com.cyvira.eventlog.config;

import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.eventlog.repository.notifications.FilterableEventRepositoryImpl;
import com.cyvira.h2.H2ConfigBuilder;
import com.cyvira.h2.H2Configuration;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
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
 * This class is the starting point for all event db related spring configurations.
 *
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        basePackages = {"com.cyvira.eventlog.repository.notifications"},
        entityManagerFactoryRef = "notificationsEntityManagerFactory",
        transactionManagerRef = "notificationsTransactionManager",
        repositoryBaseClass = FilterableEventRepositoryImpl.class
)
@PropertySource("classpath:/application.properties")
public class EventLogPersistenceConfig {

    // Static and created here rather than injected, so every instance shares the same toggle.
    private static FeatureToggle featureToggle = new DefaultFeatureToggle();

    private static final String NOTIFICATIONS_DB_FILE = "notification-h2-store";
    protected H2Configuration configuration;
    private DataSource dataSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogPersistenceConfig.class);
    @Resource
    private Environment env;

    @PostConstruct
    public void afterConstructConfig() {
        this.configuration = notificationsH2Config();
        // If eventlog.poolName is absent, the name of the H2CONNPOOL pool is used.
        H2ConfigBuilder.PoolName poolName = H2ConfigBuilder.PoolName.fromName(env.getProperty(EventLogPropertyNames.KEY_POOL_NAME, 
                H2ConfigBuilder.PoolName.H2CONNPOOL.getPoolName()));
        Map<String, String> props = new HashMap<>();
        // The pool size is passed on as a string, "10" when eventlog.poolSize is absent.
        props.put("maxPoolSize", env.getProperty(EventLogPropertyNames.KEY_MAX_POOL_SIZE, "10"));
        this.dataSource = H2ConfigBuilder.buildNewDataSource(configuration, poolName, props);
    }
    
    H2Configuration notificationsH2Config() {
        Map<String, String> props = new HashMap<>();
        // H2 runs the INIT statement whenever it opens a connection, so the schema script is
        // applied on every new connection.
        props.put("INIT", "RUNSCRIPT FROM 'classpath:scripts/init-notifications-db-schema.sql'");
        if (isDebugMode()) {
            LOGGER.debug("enabling trace on eventlogdb");
            // Only eventlog.mode=debug, in any case, turns on H2 file tracing at level 3; any
            // other value, or none, leaves the default.
            props.put("TRACE_LEVEL_FILE", "3");
        }
        H2Configuration.Mode mode = H2Configuration.Mode.FILE;
        // When the toggle check passes, the store switches from file mode to mixed-server mode.
        if (EventLogPersistenceConfig.featureToggle.isFeatureEnabled(0)) {
            mode = H2Configuration.Mode.MIXED_SERVER;
        }

        final H2ConfigBuilder configBuilder = new H2ConfigBuilder().setDbMode(mode)
                .setFilePath(H2ConfigBuilder.getVarGlobalH2Store(
                	new File("notifications" + File.separator + NOTIFICATIONS_DB_FILE).toPath()
                ).getAbsolutePath())
                .addAdditionalProperties(props);
        H2Configuration config = configBuilder.build();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.info(config);
        }

        return config;
    }

    private boolean isDebugMode() {
        String mode = env.getProperty(EventLogPropertyNames.KEY_MODE, "prod");
        return "debug".equalsIgnoreCase(mode);
    }

    @Bean("NotificationDB")
    public DataSource notificationsDataSource() {
        return this.dataSource;
    }

    @Bean("notificationsEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean notificationsEntityManagerFactory() {

        final LocalContainerEntityManagerFactoryBean lcemfb =
                H2ConfigBuilder.buildNewLocalContainerEntityManagerFactoryBean(
                        this.configuration,
                        new String[] {"com.cyvira.eventlog.model.notifications"});
        lcemfb.setDataSource(this.dataSource);

        return lcemfb;
    }

    @Bean("notificationsTransactionManager")
    public PlatformTransactionManager notificationsTransactionManager() {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // In a @Configuration class this call goes through Spring's proxy, so it reaches the
        // notificationsEntityManagerFactory bean instead of building a second factory.
        transactionManager.setEntityManagerFactory(notificationsEntityManagerFactory().getObject());

        return transactionManager;
    }
}
