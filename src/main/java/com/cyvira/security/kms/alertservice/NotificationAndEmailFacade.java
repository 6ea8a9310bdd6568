/*
 * Checks the certificates of KMIP key-management servers for upcoming expiry and raises both an
 * event-log notification and an email alert when 30 or fewer days remain.
 * checkForExpiryAndSendAlert loads the KMS configurations, fetches the credential certificate of
 * each KMIP entry through a CredMgr, and hands each one to attemptNotification. That method
 * decodes the PEM certificate once per configuration id into the shared mapOfCert cache, computes
 * the whole days left, and calls both alert channels. The test flag, settable from outside, forces
 * the alert on every run.
 */
package com.cyvira.security.kms.alertservice;

import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.kmip.dto.CertInfo;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.kms.credmgrclient.CredMgr;
import com.cyvira.security.kms.credmgrclient.CredMgrFactory;
import com.cyvira.security.kms.dto.KMSTypeEnum;
import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.service.IKmsConfigService;

import java.io.IOException;
import java.io.StringReader;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NotificationAndEmailFacade {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationAndEmailFacade.class);

    private static final String LOG_PREFIX = NotificationAndEmailFacade.class.getName() + " ";

    @Autowired
    EventNotification eventN;

    @Autowired
    EmailNotification emailN;

    @Autowired
    private CredMgrFactory credFactory;

    @Autowired
    private IKmsConfigService kmsService;

    private int test = 0;

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }

    /**
     * Cache keyed by configuration id holding issuer, subject, expiry date, config name, server
     * and port; entries are added only when absent and never replaced, and each entry is also the
     * kv passed to both alert channels.
     */
    Map<String, Object> mapOfCert = new HashMap<>();

    public void checkForExpiryAndSendAlert() {
        LOGGER.debug(LOG_PREFIX + "Entering checkForExpiryAndSendAlert");

        List<KmsConfigRequestDto> kmsConfigList = kmsService.getAllKMSConfig();
        Map<String, Map<String, String>> credIdToCertMap = new HashMap<>();
        CredMgr credMgr = credFactory.create();

        // Nothing is checked when the list is null or holds just one configuration of type NBKMS;
        // an empty list passes this test and simply yields no work.
        if (kmsConfigList == null ||
                (kmsConfigList.size() == 1 && kmsConfigList.get(0).getKmsType() == KMSTypeEnum.NBKMS)) {
            LOGGER.debug(LOG_PREFIX + "No EKMS configuration found");
            return;
        }

        for (KmsConfigRequestDto kmsConfig : kmsConfigList) {
            CertInfo certInfo = null;
            // Only KMIP configurations are checked; any other type is skipped.
            if (kmsConfig.getKmsType() == KMSTypeEnum.KMIP) {
                try {
                    certInfo = credMgr.getCredentials(kmsConfig.getKmipAttributes().getCredId());
                } catch (NoSuchAlgorithmException | NBKMIPException | ReflectiveOperationException e) {
                    LOGGER.debug("Unable to get credentials for KMS server:" + kmsConfig.getId() + " from credential API", e);
                    // A configuration whose credentials cannot be fetched is skipped so the rest
                    // are still checked.
                    continue;
                }

                Map<String, String> credDet = new HashMap<>();
                credDet.put("certificate", certInfo.getCert());
                credDet.put("server", kmsConfig.getKmipAttributes().getKmsServerName());
                credDet.put("serverport", Integer.toString(kmsConfig.getKmipAttributes().getPort()));
                credIdToCertMap.put(kmsConfig.getId(), credDet);
            }
        }

        // Failures for one server are logged and do not stop alerts for the others.
        for(Map.Entry<String, Map<String,String>> entry : credIdToCertMap.entrySet()) {
            try {
                attemptNotification(entry.getKey(), entry.getValue());
            } catch (IOException | CertificateException | InvalidDataExeception e) {
                LOGGER.debug("Unable to send expiry notification for server:" + entry.getKey(), e);
            }
        }
    }

    private void sendNotificationAndEmailAlert(long daysRemain, Map<String, Object> kv) {
        // The event notification is sent first; an email failure is logged at debug level and
        // swallowed, so it does not affect the event alert already sent.
        eventN.processAlert(daysRemain, kv);
        try {
            emailN.processAlert(daysRemain, kv);
        } catch (DocumentSerializationException | IOException | InvalidInputException e) {
            LOGGER.debug("Unable to send email notification for EKMS credential expiry", e);
        }
    }

    private void attemptNotification(String kmsConfigName, Map<String,String> credDet) throws CertificateException, IOException {
        // The certificate is decoded only the first time a config id is seen; later runs reuse the
        // cached expiry.
        if (!mapOfCert.containsKey(kmsConfigName)) {
            saveCertInCache(kmsConfigName, credDet);
        }

        Map<String, Object> kv = (Map<String, Object>) mapOfCert.get(kmsConfigName);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date expiry = (Date) kv.get("expiry");

        // Both dates are formatted to whole seconds in GMT and parsed back, so the difference
        // ignores milliseconds.
        String expDate = dateFormat.format(expiry);
        String curDate = dateFormat.format(new Date());
        long  diffInMs = 0;
        long daysRemain;
        try {
            diffInMs = dateFormat.parse(expDate).getTime() - dateFormat.parse(curDate).getTime();
        } catch (ParseException e) {
            LOGGER.error(LOG_PREFIX + "failed to parse expiry date of certificate for kmsConfig:" + kmsConfigName, e);
            return;
        }

        // TimeUnit conversion truncates toward zero: 30 days 23 hours gives 30 and triggers the
        // alert, 31 days 2 hours gives 31 and does not; any expired certificate becomes -1.
        if (diffInMs < 0)  {
            daysRemain = -1;
        } else {
            daysRemain = TimeUnit.DAYS.convert(diffInMs, TimeUnit.MILLISECONDS);
        }

        // test == 1 forces the alert regardless of the remaining validity
        if ( daysRemain <= 30 || test == 1 ) {
            sendNotificationAndEmailAlert(daysRemain, kv);
        }
    }

    private void saveCertInCache(String kmsConfigName, Map<String,String> credDet)
            throws CertificateException, IOException {

        // The PEM text is parsed to an X509Certificate; getNotAfter supplies the expiry date that
        // attemptNotification compares with now.
        X509Certificate x509Certificate = decodeAndConvertToX509(credDet.get("certificate"));
        Map<String, Object> kvMap = new HashMap<>();
        kvMap.put("issuer", x509Certificate.getIssuerX500Principal().getName());
        kvMap.put("subject", x509Certificate.getSubjectDN().getName());
        kvMap.put("expiry", x509Certificate.getNotAfter());
        kvMap.put("kmsconfigname", kmsConfigName);
        kvMap.put("server", credDet.get("server"));
        kvMap.put("serverport", credDet.get("serverport"));

        mapOfCert.put(kmsConfigName, kvMap);
    }

    private X509Certificate decodeAndConvertToX509(String cert) throws IOException, CertificateException {
        PEMParser pr = null;
        X509Certificate x509Certificate = null;
        try {
            StringReader reader = new StringReader(cert);
            pr = new PEMParser(reader);
            Object o = pr.readObject();
            // Any PEM object other than a certificate, or none at all, is rejected with
            // InvalidDataExeception code 5908.
            if (!(o instanceof X509CertificateHolder)) {
                LOGGER.error("Unable to decode X509 certificate");
                throw new InvalidDataExeception(5908);
            }
            X509CertificateHolder x509CertificateHolder = (X509CertificateHolder) o;
            x509Certificate = new JcaX509CertificateConverter().getCertificate(x509CertificateHolder);
        } catch (IOException | CertificateException  e) {
            LOGGER.debug("Unable to decode X509 certificate:", e);
            throw e;
        } finally {
            // The parser is closed on every path; a failure while closing is only logged so it
            // does not mask the result or the original exception.
            try {
                if (pr != null) {
                    pr.close();
                }
            } catch (IOException e) {
                LOGGER.error("Unable to cleanup PEMParser", e);
            }
        }
        return x509Certificate;
    }
}
