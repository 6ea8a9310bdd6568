/*
 * Builds the hosts certificate report by calling the database stored procedure
 * HostsCertReport_Proc through the JPA entity manager and copying its eight integer OUT parameters
 * into a new HostCertificateReportDto. The procedure takes no inputs, so every count is computed
 * on the database side. The same name constants both register each parameter and read its value
 * back, which ties the Java code to the procedure's declared parameter names. The class-level
 * @Transactional annotation runs each report call inside a transaction.
 */
package com.cyvira.config.hosts.report;

import com.cyvira.config.hosts.beans.HostCertificateReportDto;

import javax.persistence.EntityManager;
import javax.persistence.ParameterMode;
import javax.persistence.PersistenceContext;
import javax.persistence.StoredProcedureQuery;
import javax.transaction.Transactional;

import org.springframework.stereotype.Component;

/**
 * This class is responsible for generating the Hosts Certificate Report.
 */
@Component
@Transactional
public class HostsCertificateReport implements IHostsCertificateReport {

    /**
     * Injected by the container's persistence context; every report call goes through it.
     */
    @PersistenceContext
    private EntityManager entityManager;

    private static final String PROCEDURE_NAME = "HostsCertReport_Proc";
    /**
     * Each @-prefixed constant must match an OUT parameter name declared by the procedure exactly;
     * a mismatch fails at registration or at value lookup.
     */
    private static final String VALID_ECA_CONFIGURED_HOSTS = "@validExternalCertificateConfiguredHosts";
    private static final String ECA_NOT_CONFIGURED_HOSTS = "@ECANotConfiguredHosts";
    private static final String ECA_NOT_SUPPORTED_HOSTS = "@ECANotSupportedHosts";
    private static final String EXPIRED_ECA_HOSTS = "@expiredECAHosts";
    private static final String EXPIRING_IN_1TO7_DAYS_HOSTS = "@ECAExpiringIn1to7DaysHosts";
    private static final String EXPIRING_IN_8TO30_DAYS_HOSTS = "@ECAExpiringIn8to30DaysHosts";
    private static final String EXPIRING_IN_31TO90_DAYS_HOSTS = "@ECAExpiringIn31to90DaysHosts";
    private static final String TOTAL_HOSTS = "@totalHosts";

    @Override
    public HostCertificateReportDto getHostCertificateReport() {

        // All eight parameters are registered as OUT with type Integer before execution;
        // registering them after execute would leave the output values unreadable.
        StoredProcedureQuery hostsCertReportProc = entityManager.createStoredProcedureQuery(PROCEDURE_NAME)
                .registerStoredProcedureParameter(VALID_ECA_CONFIGURED_HOSTS, Integer.class, ParameterMode.OUT)
                .registerStoredProcedureParameter(ECA_NOT_CONFIGURED_HOSTS, Integer.class, ParameterMode.OUT)
                .registerStoredProcedureParameter(ECA_NOT_SUPPORTED_HOSTS, Integer.class, ParameterMode.OUT)
                .registerStoredProcedureParameter(EXPIRED_ECA_HOSTS, Integer.class, ParameterMode.OUT)
                .registerStoredProcedureParameter(EXPIRING_IN_1TO7_DAYS_HOSTS, Integer.class, ParameterMode.OUT)
                .registerStoredProcedureParameter(EXPIRING_IN_8TO30_DAYS_HOSTS, Integer.class, ParameterMode.OUT)
                .registerStoredProcedureParameter(EXPIRING_IN_31TO90_DAYS_HOSTS, Integer.class, ParameterMode.OUT)
                .registerStoredProcedureParameter(TOTAL_HOSTS, Integer.class, ParameterMode.OUT);

        // Runs the procedure once; the output parameter values below can only be read after this
        // call returns.
        hostsCertReportProc.execute();

        HostCertificateReportDto hostCertificateReportDto = new HostCertificateReportDto();
        // Each value is cast to Integer; a null OUT value passes through the cast unchanged, so
        // the matching DTO field ends up null rather than zero.
        hostCertificateReportDto.setValidExternalCertificateConfiguredHosts((Integer) hostsCertReportProc
                .getOutputParameterValue(VALID_ECA_CONFIGURED_HOSTS));
        hostCertificateReportDto.setExternalCertificateNotConfiguredHosts((Integer) hostsCertReportProc
                .getOutputParameterValue(ECA_NOT_CONFIGURED_HOSTS));
        hostCertificateReportDto.setExternalCertificateNotSupportedHosts((Integer) hostsCertReportProc
                .getOutputParameterValue(ECA_NOT_SUPPORTED_HOSTS));
        hostCertificateReportDto.setExpiredExternalCertificateHosts((Integer) hostsCertReportProc
                .getOutputParameterValue(EXPIRED_ECA_HOSTS));
        hostCertificateReportDto.setExternalCertificatesExpiringIn1to7DaysHosts((Integer) hostsCertReportProc
                .getOutputParameterValue(EXPIRING_IN_1TO7_DAYS_HOSTS));
        hostCertificateReportDto.setExternalCertificatesExpiringIn8to30DaysHosts((Integer) hostsCertReportProc
                .getOutputParameterValue(EXPIRING_IN_8TO30_DAYS_HOSTS));
        hostCertificateReportDto.setExternalCertificatesExpiringIn31to90DaysHosts((Integer) hostsCertReportProc
                .getOutputParameterValue(EXPIRING_IN_31TO90_DAYS_HOSTS));
        // The total comes directly from the procedure rather than being summed from the category
        // counts, so this class does not check that the categories add up to it.
        hostCertificateReportDto.setTotalHosts((Integer) hostsCertReportProc.getOutputParameterValue(TOTAL_HOSTS));

        // A fresh DTO is built and returned for every call; nothing is cached between reports.
        return hostCertificateReportDto;
    }
}
