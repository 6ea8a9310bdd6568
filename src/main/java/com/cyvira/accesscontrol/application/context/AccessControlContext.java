/*
 * Spring configuration that component-scans the access control packages, enables asynchronous
 * methods and declares the shared beans: a one-thread scheduled pool, the facade wrapper and
 * facade, a client registry, check-access settings with a cache directory, a SQL query filter over
 * Operation, two lazy clients and the operation caches. Because this is a full @Configuration
 * class, a call from one bean method to another returns the container's singleton rather than a
 * new object. So accessControl gets the same wrapper bean, and the primary cache wraps the same
 * delegate instance that is also exposed on its own.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrol.checkaccess.CheckAccessSettings;
import com.cyvira.accesscontrol.checkaccess.cache.JavaOperationCache;
import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;
import com.cyvira.accesscontrol.checkaccess.cache.TracingOperationCache;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.service.AccessControlClientRegistry;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.LazyAccessControlClient;
import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlAppContextWrapper;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.common.findbugs.SuppressFBWarnings;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.paths.PathConfig;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
@ComponentScan(basePackages = {
        "com.cyvira.accesscontrol.audit",
        "com.cyvira.accesscontrol.checkaccess",
        "com.cyvira.accesscontrol.dao",
        "com.cyvira.accesscontrol.kernel.rules.engine",
        "com.cyvira.accesscontrol.plugin.configuration",
        "com.cyvira.accesscontrol.util",
        "com.cyvira.accesscontrol.service",
        "com.cyvira.accesscontrol.service.loader",
        "com.cyvira.security.rbac.service"
})
public class AccessControlContext {

    // Spring calls the pool's shutdownNow method when the context closes.
    @Bean(destroyMethod = "shutdownNow")
    public NbuScheduledThreadPool scheduledThreadPoolExecutor() {
        return new NbuScheduledThreadPool(1,
            "STP-ACCESSCONTROL-ACCESSHOSTUPDATE", false);
    }

    @Bean
    public AccessControlAppContextWrapper accessControlAppContextWrapper() {
        return new DefaultAccessControlAppContextWrapper();
    }

    @Bean
    public AccessControl accessControl() {
        return AccessControlFacade.init(accessControlAppContextWrapper());
    }

    @Bean
    public AccessControlClientRegistry accessControlClientRegistry() {
        return new AccessControlClientRegistry();
    }

    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
            justification =
                    "Sonar warns this 'reads a file whose location might be "
                            + "specified by user input'. Duh.")
    private Path getCacheDir() {
        // Not a bean: the path comes from a fixed configuration constant and is used only by
        // checkAccessSettings.
        return Paths.get(PathConfig.NB_ACCESS_CACHE_DIR);
    }

    @Bean
    public CheckAccessSettings checkAccessSettings() {
        return new CheckAccessSettings(true, getCacheDir());
    }

    @Bean(name = "accessControlSqlQueryFilter")
    public SqlQueryFilter accessControlSqlQueryFilter() {
        return new SqlQueryFilter(Operation.class);
    }

    // Two AccessControlClient beans share one type, one bound to the access control base namespace
    // and one to the root base namespace, and neither is primary, so each injection point must
    // pick one by bean name.
    @Bean
    public AccessControlClient accessControlAccessControlClient() {
        return new LazyAccessControlClient(AccessControlNamespaces.BASE);
    }

    @Bean
    public AccessControlClient globalAccessControlClient(){
        return new LazyAccessControlClient(RootNamespaces.BASE);
    }

    // Injecting OperationCache by type yields this bean; with tracing enabled the delegate is
    // wrapped in a TracingOperationCache, otherwise the delegate itself is returned and both bean
    // names resolve to the one JavaOperationCache.
    @Bean
    @Primary
    public OperationCache primaryOperationCache() {
        if (checkAccessSettings().isTracingEnabled()) {
            return new TracingOperationCache(delegateOperationCache());
        }
        return delegateOperationCache();
    }

    @Bean
    public OperationCache delegateOperationCache() {
        return new JavaOperationCache();
    }

}
