/*
 * Wires the admin service's Spring context. It imports the H2 job cache and NBDB persistence
 * configurations, scans the service and DAO packages, and defines thread pools, STOMP WebSocket
 * messaging, cache size calculators, cursor pagination helpers and SQL query filters. Calls
 * between this class's @Bean methods go through the @Configuration proxy and return the
 * container's singletons, so one cursor type, encoder or executor is shared by every bean that
 * calls for it. Several beans share a plain type: three CursorDecoder, two SqlQueryFilter and
 * three ThreadPoolTaskExecutor beans. Code that injects one of these must select it by bean name,
 * or Spring cannot choose between them.
 */
package com.cyvira.admin.config;

import com.cyvira.admin.jobs.cache.model.CachedJob;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.admin.jobs.service.listener.JobNode;
import com.cyvira.admin.jobs.service.listener.JobNodeCursorDecoder;
import com.cyvira.admin.jobs.service.listener.cache.monitor.CacheSizeCalculator;
import com.cyvira.admin.jobs.service.listener.cache.monitor.InMemoryJobsDatabaseCacheSizeCalculator;
import com.cyvira.admin.jobs.service.listener.cache.monitor.JobMapCacheSizeCalculator;
import com.cyvira.admin.jobs.service.listener.cache.monitor.SystemAwareJobCacheSizeCalculator;
import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.FilterExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.sql.H2SqlExpressionFactory;
import com.cyvira.nbpagination.cursor.Base64CursorDecoder;
import com.cyvira.nbpagination.cursor.Base64CursorEncoder;
import com.cyvira.nbpagination.cursor.CursorDecoder;
import com.cyvira.nbpagination.cursor.CursorEncoder;
import com.cyvira.nbpagination.cursor.CursorQueryUtil;
import com.cyvira.nbpagination.cursor.CursorableType;

import java.util.Arrays;
import java.util.List;

import jdk.nashorn.internal.ir.debug.ObjectSizeCalculator;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.converter.MessageConverter;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ConcurrentTaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.server.HandshakeInterceptor;
import org.springframework.web.socket.server.RequestUpgradeStrategy;
import org.springframework.web.socket.server.standard.TomcatRequestUpgradeStrategy;
import org.springframework.web.socket.server.support.DefaultHandshakeHandler;
import org.springframework.web.socket.server.support.HttpSessionHandshakeInterceptor;

/**
 * Central class for defining the Beans to be used by the Spring application.
 */
@Configuration
@EnableScheduling
@EnableWebSocketMessageBroker
@EnableAsync
@Import({AdminH2Configuration.class,
         AdminNBDBConfiguration.class
        })
@ComponentScan(basePackages = {"com.cyvira.admin.deploynow.dao",
                               "com.cyvira.admin.deploynow.service",
                               "com.cyvira.admin.jobs.dao",
                               "com.cyvira.admin.jobs.notification.controller",
                               "com.cyvira.admin.jobs.notification.service",
                               "com.cyvira.admin.jobs.service",
                               "com.cyvira.admin.jobs.trylogparser",
                               "com.cyvira.admin.jobs.cache.service",
                               "com.cyvira.admin.manualbackup.dao",
                               "com.cyvira.admin.manualbackup.service",
                               "com.cyvira.admin.manualbackup.service.helper",
                               "com.cyvira.admin.hosts.dao",
                               "com.cyvira.admin.hosts.service",
                               "com.cyvira.admin.jobs.cache.repository",
                               "com.cyvira.admin.jobs.dao"})
public class AdminApplicationContext implements WebSocketMessageBrokerConfigurer {

    // Public because AdminH2Configuration also uses this value as the maximum size of the H2 cache
    // connection pool, so each of the 100 adminTaskExecutor threads can hold a cache connection at
    // the same time; changing it resizes both.
    public static final int ASYNC_CONCURRENCY_LIMIT = 100;
    private static final String SCHEDULER_THREAD_POOL_NAME = "adminServiceScheduler";
    private static final String ASYNC_THREAD_PREFIX = "adminService-";
    // Both STOMP client channels share this one limit, so inbound and outbound message handling
    // together get 10 threads.
    private static final int WS_ASYNC_CONCURRENCY_LIMIT = 10;
    private static final int NS_ASYNC_CONCURRENCY_LIMIT = 5;
    private static final String NS_ASYNC_THREAD_PREFIX = "adminNamespace-";

    // Spring's scheduling support looks up the name taskScheduler by default; @Scheduled methods
    // then run on these 4 threads, named from SCHEDULER_THREAD_POOL_NAME.
    @Bean(name = "taskScheduler")
    public TaskScheduler taskScheduler() {
        return new ConcurrentTaskScheduler(NamedExecutors.newScheduledThreadPool(SCHEDULER_THREAD_POOL_NAME, 4));
    }

    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        // The Tomcat upgrade strategy makes the WebSocket handshake depend on running inside
        // Tomcat.
        RequestUpgradeStrategy upgradeStrategy = new TomcatRequestUpgradeStrategy();
        // During the handshake, HTTP session attributes are copied into the WebSocket session
        // attributes, where message handlers can read them.
        HttpSessionHandshakeInterceptor httpInterceptor = new HttpSessionHandshakeInterceptor();
        registry.addEndpoint("/admin/notification").setHandshakeHandler(new DefaultHandshakeHandler(upgradeStrategy))
                .addInterceptors(httpInterceptor);
    }

    @Override
    public void configureMessageBroker(MessageBrokerRegistry config) {
        // Client frames sent to destinations starting with /watch are routed to the application's
        // @MessageMapping handlers.
        config.setApplicationDestinationPrefixes("/watch");
        // Destinations under /topic are served by Spring's in-memory simple broker, which passes
        // each message on to that topic's subscribers.
        config.enableSimpleBroker("/topic");
    }

    @Override
    public boolean configureMessageConverters(List<MessageConverter> messageConverters) {
        // The Jackson converter carries JSON payloads; returning true tells Spring to register its
        // default converters as well.
        messageConverters.add(new MappingJackson2MessageConverter());
        return true;
    }

    @Override
    public void configureClientInboundChannel(ChannelRegistration registration) {
        // This returns the wsTaskExecutor singleton rather than a new pool, and the outbound
        // channel below receives the same instance.
        registration.taskExecutor(wsExecutor());
    }

    @Override
    public void configureClientOutboundChannel(ChannelRegistration registration) {
        registration.taskExecutor(wsExecutor());
    }

    @Bean
    public List<CacheSizeCalculator> jobCacheSizeCalculators() {
        // Arrays.asList gives a fixed-size list of two calculators; the second wraps a
        // SystemAwareJobCacheSizeCalculator that measures objects through ObjectSizeCalculator,
        // set up with the running JVM's memory layout.
        return Arrays.asList(new InMemoryJobsDatabaseCacheSizeCalculator(),
                             new JobMapCacheSizeCalculator(new SystemAwareJobCacheSizeCalculator(new ObjectSizeCalculator(ObjectSizeCalculator.getEffectiveMemoryLayoutSpecification()))));
    }

    /**
     * @return {@link ThreadPoolTaskExecutor} bean customized with custom thread pool size
     * and thread name prefix
     */
    @Bean(name = "adminTaskExecutor")
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
        // Core and max are equal, so the pool holds a fixed 100 threads. ThreadPoolTaskExecutor's
        // default queue is unbounded, so tasks beyond 100 wait instead of being rejected.
        taskExecutor.setCorePoolSize(ASYNC_CONCURRENCY_LIMIT);
        taskExecutor.setMaxPoolSize(ASYNC_CONCURRENCY_LIMIT);
        taskExecutor.setThreadNamePrefix(ASYNC_THREAD_PREFIX);
        return taskExecutor;
    }

    /**
     * @return {@link ThreadPoolTaskExecutor} bean customized with custom thread pool size
     * and thread name prefix
     */
    @Bean(name = "adminNamespaceTaskExecutor")
    public ThreadPoolTaskExecutor adminNamespaceTaskExecutor() {
        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
        // A separate fixed pool of 5 threads, so namespace tasks wait behind each other rather
        // than behind adminTaskExecutor's work.
        taskExecutor.setCorePoolSize(NS_ASYNC_CONCURRENCY_LIMIT);
        taskExecutor.setMaxPoolSize(NS_ASYNC_CONCURRENCY_LIMIT);
        taskExecutor.setThreadNamePrefix(NS_ASYNC_THREAD_PREFIX);
        return taskExecutor;
    }

    @Bean
    public CursorableType<JobdJobEntity> jobdJobEntityCursorableType() {
        // The decoder, encoder and query util below are all built on this one singleton.
        return JobdJobEntity.asCursorableType();
    }

    @Bean
    public CursorDecoder jobdJobEntityCursorDecoder() {
        // Built on the same cursorable type as the encoder below, so the pair agree on the
        // JobdJobEntity cursor layout.
        return new Base64CursorDecoder(jobdJobEntityCursorableType());
    }

    @Bean
    public CursorEncoder<JobdJobEntity> jobdJobEntityCursorEncoder() {
        return new Base64CursorEncoder<>(jobdJobEntityCursorableType());
    }

    @Bean
    public CursorQueryUtil<JobdJobEntity> jobdJobEntityCursorQueryUtil() {
        // Receives the singleton encoder bean, the same instance that is injected elsewhere as
        // jobdJobEntityCursorEncoder.
        return new CursorQueryUtil<>(jobdJobEntityCursorableType(), jobdJobEntityCursorEncoder());
    }

    @Bean
    public CursorDecoder jobNodeCursorDecoder() {
        // JobNode uses its own decoder class instead of Base64CursorDecoder, and this class
        // defines no encoder or query util for JobNode.
        return new JobNodeCursorDecoder();
    }

    @Bean
    public CursorableType<JobNode> jobNodeCursorableType() {
        // Exposed as a bean, but not passed to JobNodeCursorDecoder here.
        return JobNode.asCursorableType();
    }

    @Bean
    public CursorableType<CachedJob> cachedJobCursorableType() {
        // CachedJob follows the same type, decoder, encoder and query util arrangement as
        // JobdJobEntity, again sharing singletons.
        return CachedJob.asCursorableType();
    }

    @Bean
    public CursorDecoder cachedJobCursorDecoder() {
        return new Base64CursorDecoder(cachedJobCursorableType());
    }

    @Bean
    public CursorEncoder<CachedJob> cachedJobCursorEncoder() {
        return new Base64CursorEncoder<>(cachedJobCursorableType());
    }

    @Bean
    public CursorQueryUtil<CachedJob> cachedJobCursorQueryUtil() {
        return new CursorQueryUtil<>(cachedJobCursorableType(), cachedJobCursorEncoder());
    }

    /**
     * @return {@link ThreadPoolTaskExecutor} bean customized with custom thread pool size
     */
    @Bean(name = "wsTaskExecutor")
    public ThreadPoolTaskExecutor wsExecutor() {
        // Unlike the other two executors, no thread name prefix is set here.
        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
        taskExecutor.setCorePoolSize(WS_ASYNC_CONCURRENCY_LIMIT);
        taskExecutor.setMaxPoolSize(WS_ASYNC_CONCURRENCY_LIMIT);
        return taskExecutor;
    }

    @Bean
    public SqlQueryFilter jobdJobEntitySqlQueryFilter() {
        // Uses SqlQueryFilter's default expression handling; JobdJobEntity sits in a package that
        // the NBDB persistence unit scans.
        return new SqlQueryFilter(JobdJobEntity.class);
    }

    @Bean
    public SqlQueryFilter cachedJobSqlQueryFilter() {
        // CachedJob belongs to the model package of the in-memory H2 cache, so its filter gets a
        // visitor with an H2 SQL expression factory that resolves entity members against
        // CachedJob.
        return new SqlQueryFilter(
                CachedJob.class,
                new FilterExpressionVisitor(
                        new H2SqlExpressionFactory(new DefaultEntityMemberResolver(CachedJob.class))
                )
        );
    }
}
