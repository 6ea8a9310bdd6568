/*
 * Wires Apache Shiro into Spring for JWT-based RBAC: a realm backed by the custom permission
 * resolver, a web security manager that keeps no subject state in sessions, annotation-driven
 * authorization through auto-proxying, and two Shiro filter beans. Both filter beans take their
 * URL chains from getFilterDefinitions and register the same permission filter under "perms". They
 * differ only in which authentication filter is registered under "rbac_auth". Subclasses choose
 * protected URLs by overriding getUrlPermissions, whose entries become "rbac_auth,perms[...]"
 * chains ahead of a catch-all that requires authentication only.
 */
package com.cyvira.security.rbac;

import com.cyvira.security.rbac.decision.resolver.NBUPermissionResolver;
import com.cyvira.security.rbac.filter.NbuAuthenticationFilter;
import com.cyvira.security.rbac.filter.NbuConditionalAuthFilter;
import com.cyvira.security.rbac.filter.NbuPermissionAuthorizationFilter;
import com.cyvira.security.rbac.service.FeatureToggleAwareFilterCriteriaService;
import com.cyvira.security.rbac.service.FilterCriteriaService;
import com.cyvira.security.rbac.service.RBACFilterCriteriaService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.ShiroSessionListener;
import com.cyvira.security.rbac.subjectmanager.ShiroSubjectManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.aop.AnnotationResolver;
import org.apache.shiro.authz.aop.AuthenticatedAnnotationMethodInterceptor;
import org.apache.shiro.authz.aop.AuthorizingAnnotationMethodInterceptor;
import org.apache.shiro.authz.aop.GuestAnnotationMethodInterceptor;
import org.apache.shiro.authz.aop.PermissionAnnotationHandler;
import org.apache.shiro.authz.aop.PermissionAnnotationMethodInterceptor;
import org.apache.shiro.authz.aop.RoleAnnotationMethodInterceptor;
import org.apache.shiro.authz.aop.UserAnnotationMethodInterceptor;
import org.apache.shiro.authz.permission.PermissionResolver;
import org.apache.shiro.mgt.DefaultSessionStorageEvaluator;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.session.SessionListener;
import org.apache.shiro.session.mgt.DefaultSessionManager;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.aop.SpringAnnotationResolver;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.filter.authc.AuthenticationFilter;
import org.apache.shiro.web.filter.authz.AuthorizationFilter;
import org.apache.shiro.web.filter.authz.PermissionsAuthorizationFilter;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.mgt.DefaultWebSessionStorageEvaluator;
import org.apache.shiro.web.mgt.WebSecurityManager;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.springframework.aop.framework.autoproxy.DefaultAdvisorAutoProxyCreator;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContextException;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;

@Configuration
public class BaseSecurityConfig {
    /**
     * Filter names used inside chain definition strings; each must equal a key in the filters maps
     * given to the ShiroFilterFactoryBeans, because Shiro looks chain entries up by these names
     * when it builds the chains.
     */
    public static final String PERMS = "perms";
    public static final String RBAC_AUTH = "rbac_auth";

    /**
     * The injected resolver lets the realm turn the string permissions it grants into Permission
     * objects; the name set here matches what the realm's own getName override returns.
     */
    @Bean
    public Realm realm(PermissionResolver permissionResolver) {
        JwtAuthorizingRealm realm = new JwtAuthorizingRealm();
        realm.setName("shiroJwtRealm");
        realm.setPermissionResolver(permissionResolver);
        return realm;
    }

    @Bean
    public PermissionResolver permissionResolver() {
        return new NBUPermissionResolver();
    }

    /**
     * The subject DAO is told not to store subject state in sessions, so each request's identity
     * must be set up again by the authentication filter rather than restored from a session.
     */
    @Bean
    public WebSecurityManager securityManager(Realm realm) {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
        DefaultSessionManager sessionManager = new DefaultWebSessionManager();
        ShiroSessionListener listener = new ShiroSessionListener();
        // ShiroSessionListener receives the session manager's lifecycle events for any sessions
        // that are still created.
        sessionManager.setSessionListeners(Arrays.<SessionListener>asList(listener));
        DefaultSubjectDAO subjectDAO = new DefaultSubjectDAO();
        DefaultSessionStorageEvaluator sessionStorageEvaluator = new DefaultWebSessionStorageEvaluator();
        sessionStorageEvaluator.setSessionStorageEnabled(false);
        subjectDAO.setSessionStorageEvaluator(sessionStorageEvaluator);
        securityManager.setSubjectDAO(subjectDAO);
        // No background validation scheduler runs, so expired sessions aren't swept periodically.
        sessionManager.setSessionValidationSchedulerEnabled(false);

        securityManager.setSessionManager(sessionManager);
        securityManager.setRealm(realm);
        return securityManager;
    }

    /**
     * Calls init and destroy on Shiro beans implementing Initializable or Destroyable as the
     * context starts and stops.
     */
    @Bean
    public LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        return new LifecycleBeanPostProcessor();
    }

    @Bean
    @DependsOn("lifecycleBeanPostProcessor")
    public DefaultAdvisorAutoProxyCreator defaultAdvisorAutoProxyCreator() {
        return new DefaultAdvisorAutoProxyCreator();
    }

    /**
     * Matches classes and methods carrying Shiro authorization annotations and evaluates them
     * against the given security manager.
     */
    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(WebSecurityManager webSecurityManager) {
        AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor = new AuthorizationAttributeSourceAdvisor();
        authorizationAttributeSourceAdvisor.setSecurityManager(webSecurityManager);
        return authorizationAttributeSourceAdvisor;
    }

    private Collection<AuthorizingAnnotationMethodInterceptor> getInterceptors(PermissionAnnotationHandler permissionAnnotationHandler) {
        AnnotationResolver resolver = new SpringAnnotationResolver();
        PermissionAnnotationMethodInterceptor permissionInterceptor = new PermissionAnnotationMethodInterceptor(resolver);
        permissionInterceptor.setHandler(permissionAnnotationHandler);
        return Arrays.<AuthorizingAnnotationMethodInterceptor>asList(
                permissionInterceptor,
                new RoleAnnotationMethodInterceptor(resolver),
                new AuthenticatedAnnotationMethodInterceptor(resolver),
                new UserAnnotationMethodInterceptor(resolver),
                new GuestAnnotationMethodInterceptor(resolver)
        );
    }

    /**
     * This class defines two AuthenticationFilter beans, so the qualifier picks the standard one;
     * the AuthorizationFilter parameter is filled by the permissionsAuthorizationFilter bean,
     * whose type is a subclass of it.
     */
    @Bean
    public ShiroFilterFactoryBean shiroFilterFactoryBean(WebSecurityManager securityManager,
                                                         @Qualifier("nbuAuthenticationFilter") AuthenticationFilter authenticationFilter,
                                                         AuthorizationFilter authorizationFilter) {
        ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
        shiroFilter.setSecurityManager(securityManager);
        Map<String, Filter> filters = new HashMap<>();
        filters.put(RBAC_AUTH, authenticationFilter);
        filters.put(PERMS, authorizationFilter);

        shiroFilter.setFilters(filters);
        shiroFilter.setFilterChainDefinitionMap(getFilterDefinitions());
        // An empty global list means only the filters named in each chain run, with no filter
        // added to every chain.
        shiroFilter.setGlobalFilters(Collections.emptyList());
        return shiroFilter;
    }

    /**
     * Its bean name, taken from the method name, is what the qualifier on shiroFilterFactoryBean
     * refers to.
     */
    @Bean
    public AuthenticationFilter nbuAuthenticationFilter(AuthorizationSubjectManager authorizationSubjectManager)
    {
        return new NbuAuthenticationFilter(authorizationSubjectManager);
    }

    /**
     * Same chains and same permission filter instance as shiroFilterFactoryBean, but "rbac_auth"
     * resolves to the conditional authentication filter, so the URL rules apply identically under
     * either bean.
     */
    @Bean
    public ShiroFilterFactoryBean shiroConditionalFilterBean(WebSecurityManager securityManager,
                                                         @Qualifier("nbuConditionalAuthFilter") AuthenticationFilter conditionalAuthFilter,
                                                         AuthorizationFilter authorizationFilter) {

        ShiroFilterFactoryBean shiroConditionalFilter = new ShiroFilterFactoryBean();
        shiroConditionalFilter.setSecurityManager(securityManager);
        Map<String, Filter> filters = new HashMap<>();
        filters.put(RBAC_AUTH, conditionalAuthFilter);
        filters.put(PERMS, authorizationFilter);

        shiroConditionalFilter.setFilters(filters);
        shiroConditionalFilter.setFilterChainDefinitionMap(getFilterDefinitions());
        shiroConditionalFilter.setGlobalFilters(Collections.emptyList());
        return shiroConditionalFilter;
    }

    @Bean
    public AuthenticationFilter nbuConditionalAuthFilter(AuthorizationSubjectManager authorizationSubjectManager)
    {
        return new NbuConditionalAuthFilter(authorizationSubjectManager);
    }

    /**
     * Declared as PermissionsAuthorizationFilter, a subtype of AuthorizationFilter, which is how
     * both filter beans receive it by type.
     */
    @Bean
    public PermissionsAuthorizationFilter permissionsAuthorizationFilter() {
        return new NbuPermissionAuthorizationFilter();
    }

    /**
     * One ShiroSubjectManager instance is shared by both authentication filters and injected into
     * SecurityBeanProviderHack for static access.
     */
    @Bean
    public AuthorizationSubjectManager authorizationSubjectManager() {
        return new ShiroSubjectManager();
    }

    @Primary
    @Bean
    public FilterCriteriaService filterCriteriaService(){
        // Inside a @Configuration class this call returns the container's singleton, so the
        // wrapper wraps the same instance that is registered as the internalFilterCriteriaService
        // bean.
        return new FeatureToggleAwareFilterCriteriaService(internalFilterCriteriaService());
    }

    @Bean
    public RBACFilterCriteriaService internalFilterCriteriaService(){
        return new RBACFilterCriteriaService();
    }

    /**
     * Returns a map of url definitions which triggers authentication + authorization.
     * perms[myPermission] will enforce that myPermission be granted access or deny access.
     */
    protected Map<String, String> getFilterDefinitions() {
        // Insertion order is kept, so the catch-all pattern added last is matched after the
        // specific URLs.
        Map<String, String> definitionsMap = new LinkedHashMap<>();
        // A null map from an override is treated like an empty one; the order of specific entries
        // follows the returned map's iteration order.
        Map<String, String> urlPermissionMap = getUrlPermissions();
        if (urlPermissionMap != null) {
            for (Map.Entry<String, String> entry : urlPermissionMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Because this runs while the filter beans are created, a null permission stops
                // context startup with an ApplicationContextException.
                if (value == null) {
                    throw new ApplicationContextException("Permissions for the url is null. Expecting a map of <url,permissions>");
                }
                String filters = RBAC_AUTH + "," + PERMS + "[" + value + "]";
                definitionsMap.put(key, filters);
            }
        }
        if (!definitionsMap.containsKey("/**")) {
            definitionsMap.put("/**", RBAC_AUTH);
        }
        return definitionsMap;
    }

    /**
     * Defines a map of <url,permissions> which verifies authorization for the url pattern.
     * Allowed wild cards are:
     * *   --- matches anything in the path segment
     * **  --- matches anything recursively
     */
    protected Map<String, String> getUrlPermissions() {
        return Collections.emptyMap();
    }
}
