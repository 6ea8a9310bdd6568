package com.cyvira.recoverypointservice.config;

import com.cyvira.accesscontrolclient.checkaccess.LazyAccessControlClient;
import com.cyvira.accesscontrolclient.domain.HypervisorNamespaceConstants;
import com.cyvira.accesscontrolclient.domain.K8sNamespaces;
import com.cyvira.accesscontrolclient.domain.MssqlNamespaces;
import com.cyvira.accesscontrolclient.domain.UShareNamespaces;
import com.cyvira.accesscontrolclient.domain.VMwareNamespaces;
import com.cyvira.configclient.accesscontrol.CloudNamespaceConstants;
import com.cyvira.recoverypointservice.service.CloudRecoveryPointService;
import com.cyvira.recoverypointservice.service.HypervisorRecoveryPointService;
import com.cyvira.recoverypointservice.service.MssqlRecoveryPointMgmtService;
import com.cyvira.recoverypointservice.service.MssqlRecoveryPointService;
import com.cyvira.recoverypointservice.service.OracleCFRecoveryPointMgmt;
import com.cyvira.recoverypointservice.service.OracleDFRecoveryPointMgmt;
import com.cyvira.recoverypointservice.service.OracleRecoveryPointMgmtService;
import com.cyvira.recoverypointservice.service.OracleRecoveryPointService;
import com.cyvira.recoverypointservice.service.VmwareRecoveryPointService;
import com.cyvira.recoverypointservice.service.WorkloadRecoveryPointService;
import com.cyvira.recoverypointserviceclient.RecoveryPointServiceClient;
import com.cyvira.recoverypointserviceclient.RecoveryPointServiceContextWrapper;
import com.cyvira.recoverypointserviceclient.RecoveryPointServiceFacade;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Component scanning covers only the listed subpackages; a bean placed in any other package will
 * not be found.
 */
@Configuration
@ComponentScan(basePackages = {
        "com.cyvira.recoverypointservice.util",
        "com.cyvira.recoverypointservice.audit",
        "com.cyvira.recoverypointservice.clients",
        "com.cyvira.recoverypointservice.service",
        "com.cyvira.recoverypointservice.repository",
        "com.cyvira.recoverypointservice.rbac"
})
public class RecoveryPointServiceContext implements ApplicationContextAware {

    // Filled in by Spring through setApplicationContext before the bean methods below need it.
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    // Hands the application context to the client facade so it can look up beans here by name.
    @Bean
    public RecoveryPointServiceContextWrapper recoveryPointServiceContextWrapper() {
        return new RecoveryPointServiceContextWrapper(applicationContext);
    }

    @Bean
    public RecoveryPointServiceClient recoveryPointServiceClient() {
        // Calling the bean method directly inside a @Configuration class returns the same
        // singleton wrapper, not a new one.
        return RecoveryPointServiceFacade.init(recoveryPointServiceContextWrapper());
    }



    /**
     * Cloud workload recovery point Service bean instance
     * @return  Initializes and returns the CloudRecoveryPointService instance
     */
    @Bean(name = "cloudRecoveryPointService")
    public WorkloadRecoveryPointService cloudWorkloadService() {
        return new CloudRecoveryPointService();
    }

    /**
     * Mssql workload recovery point Service bean instance
     * @return  Initializes and returns the MssqlRecoveryPointService instance
     */
    @Bean(name = "mssqlRecoveryPointService")
    public WorkloadRecoveryPointService mssqlWorkloadService() {
        return new MssqlRecoveryPointService();
    }

    /**
     * Oracle workload recovery point Service bean instance
     * @return  Initializes and returns the OracleRecoveryPointService instance
     */
    @Bean(name = "oracleRecoveryPointService")
    public WorkloadRecoveryPointService oracleWorkloadService() {
        return new OracleRecoveryPointService();
    }

    /**
     * Vmware workload recovery point Service bean instance
     * @return  Initializes and returns the VmwareRecoveryPointService instance
     */
    @Bean(name = "vmwareRecoveryPointService")
    public WorkloadRecoveryPointService vmwareWorkloadService() {
        return new VmwareRecoveryPointService();
    }

    /**
     * Hypervisor workload recovery point Service bean instance
     * @return  Initializes and returns the HypervisorRecoveryPointService instance
     */
    @Bean(name = "hypervisorRecoveryPointService")
    public WorkloadRecoveryPointService hypervisorWorkloadService() {
        return new HypervisorRecoveryPointService();
    }

    /**
     * Mssql recovery point management Service bean instance
     * @return  Initializes and returns the MssqlRecoveryPointMgmtService instance
     */
    @Bean(name = "MssqlRecoveryPointMgmtService")
    public MssqlRecoveryPointMgmtService mssqlRecoveryPointMgmtService() {
        return new MssqlRecoveryPointMgmtService();
    }

    /**
     * Oracle recovery point management Service bean instance
     * @return  Initializes and returns the OracleRecoveryPointMgmtService instance
     */
    @Bean(name = "oracleRecoveryPointMgmtService")
    public OracleRecoveryPointMgmtService oracleRecoveryPointMgmtService() {
        return new OracleRecoveryPointMgmtService();
    }


    /**
     * Oracle Common files recovery point management Service bean instance
     * @return  Initializes and returns the OracleCFRecoveryPointMgmt instance
     */
    @Bean(name = "oracleCFRecoveryPointMgmt")
    public OracleCFRecoveryPointMgmt oracleCFRecoveryPointMgmt() {
        return new OracleCFRecoveryPointMgmt();
    }

    /**
     * Oracle Data files recovery point management Service bean instance
     * @return  Initializes and returns the OracleDFRecoveryPointMgmt instance
     */
    @Bean(name = "oracleDFRecoveryPointMgmt")
    public OracleDFRecoveryPointMgmt oracleDFRecoveryPointMgmt() {
        return new OracleDFRecoveryPointMgmt();
    }

    /**
     * Lazy Access control client bean instance for Mssql asset namespace
     * @return the LazyAccessControlClient instance for MSSQL
     */
    @Bean(name = "mssqlLazyAccessControlClient")
    public LazyAccessControlClient mssqlLazyAccessControlClient() {
        return new LazyAccessControlClient(MssqlNamespaces.BASE_OBJECT_NAMESPACE);
    }

    /**
     * Lazy Access control client bean instance for RHV asset namespace
     * @return the LazyAccessControlClient instance for RHV
     */
    @Bean(name = "rhvLazyAccessControlClient")
    public LazyAccessControlClient assetLazyAccessControlClient() {
        return new LazyAccessControlClient(HypervisorNamespaceConstants.RHV_ASSETS_BASE_NAMESPACE);
    }

    /**
     * Lazy Access control client bean instance for Nutanix asset namespace
     * @return the LazyAccessControlClient instance for Nutanix
     */
    @Bean(name = "ntnxLazyAccessControlClient")
    public LazyAccessControlClient ntnxassetLazyAccessControlClient() {
        return new LazyAccessControlClient(HypervisorNamespaceConstants.NTNX_ASSETS_BASE_NAMESPACE);
    }

    /**
     * Lazy Access control client bean instance for Vmware asset namespace
     * @return the LazyAccessControlClient instance for Vmware
     */
    @Bean(name = "vmwareLazyAccessControlClient")
    public LazyAccessControlClient vmLazyAccessControlClient() {
        return new LazyAccessControlClient(VMwareNamespaces.VM_BASE_NAMESPACE);
    }

    /**
     * Lazy Access control client bean instance for Cloud asset namespace
     * @return the LazyAccessControlClient instance for Cloud
     */
    @Bean(name="cloudLazyAccessControlClient")
    public LazyAccessControlClient cloudLazyAccessControlClient(){
        return new LazyAccessControlClient(CloudNamespaceConstants.ASSETS_BASE_NAMESPACE);
    }

    /**
     * Lazy Access control client bean instance for kubernetes asset namespace
     * @return the LazyAccessControlClient instance for kubernetes
     */
    @Bean(name="kubernetesLazyAccessControlClient")
    public LazyAccessControlClient kubernetesLazyAccessControlClient(){
        return new LazyAccessControlClient(K8sNamespaces.K8S_ASSETS_BASE_NAMESPACE);
    }

    /**
     * Lazy Access control client bean instance for UniSharedDisk asset namespace
     * @return the LazyAccessControlClient instance for UniSharedDisk
     */
    @Bean(name = "ushareLazyAccessControlClient")
    public LazyAccessControlClient ushareLazyAccessControlClient() {
        return new LazyAccessControlClient(UShareNamespaces.BASE_OBJECT_NAMESPACE);
    }
}
