/*
 * Wraps the NetBackup service layer's CORBA policy manager so callers can list, read, copy and
 * validate policies, templates, snapshot methods and storage server types. A PolicyManager is
 * created on first use, cached in the manager field, and the query, modifiable and control facets
 * are narrowed from it on each request. Remote failures become NBSLException. A stale object
 * reference (OBJECT_NOT_EXIST) triggers resetAll, which pings the host session through NBSLUtil
 * and drops the cached manager, and the method then retries once. Other CORBA system errors reset
 * the session and fail without a retry.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttributeRules;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttributes;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyControlFacet;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyControlFacetHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfo;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfoIterator;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyManager;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyModifiableFacet;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyModifiableFacetHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyQueryFacet;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyQueryFacetHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicySLPImpactInfo;
import Symantec.NetBackup.SL.PolicyMgmt.STSDetail;
import Symantec.NetBackup.SL.PolicyMgmt.SnapshotInfo;

import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.PolicyInfoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PolicyNBSLFacade {
    /**
     * Supplies the host session that the manager is obtained from, and the ping-and-reset used
     * after a stale reference; the constructor sets it once.
     */
    private NBSLUtil nbslUtil;
    /**
     * Cached policy manager. It is null until the first facet request and again after each
     * resetAll, so the next request fetches a fresh one from the host session. It is read and
     * written inside synchronized methods of this instance.
     */
    private PolicyManager manager;
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyNBSLFacade.class);
    /**
     * Value of Flag to skip auto managed policies
     */
    private static final int SKIP_AUTO_MANAGED_POLICIES = 0x40;

    @Autowired
    public PolicyNBSLFacade(NBSLUtil nbslUtil) {
        this.nbslUtil = nbslUtil;
    }

    /**
     * Fetches the global attribute rules through the query facet; a service-side NBSLOpException
     * is logged and rethrown as NBSLException with code 25.
     */
    public PolicyAttributeRules fetchClassAttributeRule() {
        try {
            return getQueryFacet().getAllGlobalPolicyAttributeRules();
        } catch (NBSLOpException e) {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getQueryFacet failed", e);
        }
    }

    /**
     * Asks the modifiable facet to copy existingPolicy under the name newPolicy; nothing is
     * returned, and a service-side NBSLOpException is rethrown as NBSLException.
     */
    public void copyPolicy(String newPolicy, String existingPolicy) {
        try {
            LOGGER.debug("copyPolicy:: existing policy: " + existingPolicy + " new policy: " + newPolicy);
            PolicyModifiableFacet modifyFacet = getModifiableFacet();

            modifyFacet.copyPolicy(newPolicy, existingPolicy);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL copy policy failed with error: " + e.getLocalizedMessage());

            throw new NBSLException(e);
        }
    }

    /*
     * Gets the master server configured class templates available in the NBU installation from NBSL
     */
    public List<PolicyInfo> fetchAllClassTemplates() {
        List<PolicyInfo> policyInfoList = new ArrayList<>();
        try {
            LOGGER.debug("Fetching class templates...");
            PolicyQueryFacet policyQueryFacet = getQueryFacet();
            PolicyInfo[] policyInfo = policyQueryFacet.getAllPolicyTemplates();

            // A null array from the service yields the empty list created above rather than null.
            // Otherwise the list is a fixed-size view backed by the array, so callers cannot add
            // or remove elements.
            if (Objects.nonNull(policyInfo)) {
                LOGGER.debug("policyInfo length: " + policyInfo.length);
                policyInfoList = Arrays.asList(policyInfo);
            }
            return policyInfoList;
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL fetchAllClassTemplates failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        }
    }

    /**
     * Gets the master server configured policies from NBSL
     *
     * @return list of configured master server policies.
     */
    public List<PolicyInfo> getPoliciesList() {
        PolicyInfoIterator policyInfoIterator = null;
        IntHolder totalCount = new IntHolder(0);
        // Number of policies requested per page from the iterator.
        int policyPageSize = 10000;
        List<PolicyInfo> policies = new ArrayList<>();

        try {

            // The flag is passed as the options argument so auto-managed policies are left out;
            // totalCount is an out parameter the service fills.
            policyInfoIterator = getQueryFacet().getAllPoliciesEx(policyPageSize, SKIP_AUTO_MANAGED_POLICIES,
                    totalCount);
            PolicyInfo[] policyInfos = null;

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("getPoliciesList->Get all the policies list from NBSL.");
            }
            // Pages are pulled until the iterator returns an empty array. For example, if the
            // service fills each page to the requested size, 23,500 policies arrive as 10000,
            // 10000 and 3500, and the following empty page ends the loop.
            while ((policyInfos = policyInfoIterator.getNextPage()).length != 0) {
                policies.addAll(Arrays.asList(policyInfos));
            }

            return policies;
        } catch (NBSLOpException e) {
            LOGGER.error(e, e);
            LOGGER.error("NBSL getPoliciesList failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        }
    }

    /**
     * Creates the manager from the host session only when none is cached, so repeated facet
     * requests reuse one remote reference until resetAll clears it. Failure to reach the host
     * session becomes NBSLException code 25.
     */
    private synchronized void getPolicyManager() {
        try {

            if (Objects.isNull(manager)) {
                manager = nbslUtil.getHostSession().getPolicyManager();
            }

        } catch (NBSLOpException e) {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getHostSession failed", e);
        }
    }

    private synchronized PolicyModifiableFacet getModifiableFacet() {
        return getModifiableFacet(true);
    }

    /**
     * Narrows the manager's modifiable facet. On OBJECT_NOT_EXIST the session is reset and the
     * method calls itself with retry false, so a second stale reference throws code 25 instead of
     * recursing again. A null narrow result also becomes code 25, so callers never receive null.
     */
    private synchronized PolicyModifiableFacet getModifiableFacet(boolean retry) {
        PolicyModifiableFacet modifyFacet = null;
        try {
            LOGGER.debug("getModifiableFacet entered...");
            getPolicyManager();
            modifyFacet = PolicyModifiableFacetHelper.narrow(manager.amodifyFacet());
        } catch (NBSLOpException e) {
            LOGGER.error(e, e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            LOGGER.error("Connection to nbsl failed, retrying now: ", e);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "getModifiableFacet failed", e);
            }
            LOGGER.debug("getModifiableFacet failed retrying...");
            return getModifiableFacet(false);
        }
        LOGGER.debug("getModifiableFacet existing...");
        if (Objects.isNull(modifyFacet)) {
            throw new NBSLException(25, "getModifiableFacet failed");
        }
        return modifyFacet;
    }

    /**
     * Package-private entry point used by every query in this class; it always starts with one
     * retry allowed.
     */
    synchronized PolicyQueryFacet getQueryFacet() {
        return getQueryFacet(true);
    }

    /**
     * Same reset-and-retry-once pattern as getModifiableFacet, applied to the query facet; both an
     * NBSLOpException and a null facet become code 25.
     */
    private synchronized PolicyQueryFacet getQueryFacet(boolean retry) {
        PolicyQueryFacet queryFacet = null;
        try {
            getPolicyManager();
            queryFacet = PolicyQueryFacetHelper.narrow(manager.aqueryFacet());
        } catch (NBSLOpException e) {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getQueryFacet failed", e);
        } catch (OBJECT_NOT_EXIST e) {
            LOGGER.error("Connection to nbsl failed, retrying now", e);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "getQueryFacet failed", e);
            }
            return getQueryFacet(false);
        }
        if (Objects.isNull(queryFacet)) {
            throw new NBSLException(25, "getQueryFacet failed");
        }
        return queryFacet;
    }

    public SnapshotInfo[] getSnapShotMethodsFromAttributes(PolicyAttributes policyAttributes, int options) {
        return getSnapShotMethodsFromAttributes(policyAttributes, options, true);
    }

    /**
     * Recovery happens at two levels. getQueryFacet handles a stale manager itself, and this
     * method's catch handles OBJECT_NOT_EXIST thrown by the snapshot call on the facet, resetting
     * and repeating the whole call once.
     */
    private SnapshotInfo[] getSnapShotMethodsFromAttributes(PolicyAttributes policyAttributes, int options,
            boolean retry) {
        try {
            LOGGER.debug("calling nbsl getSnapShotMethodsFromAttributes");
            PolicyQueryFacet policyQueryFacet = getQueryFacet();
            return policyQueryFacet.getSnapShotMethodsFromAttributes(policyAttributes, options);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getSnapShotMethodsFromAttributes failed with error: " + e.getClass().getName() + ": ",
                    e);
            throw new NBSLException(e);
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST e) {
            LOGGER.error("Object does not exist. Retrying once more", e);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "getSnapShotMethodsFromAttributes failed", e);
            }
            // This retry runs once, the same as the facet getters.
            return getSnapShotMethodsFromAttributes(policyAttributes, options, false);
        } catch (org.omg.CORBA.SystemException e) {
            LOGGER.error("Unable to connect to NBSL hence resetting: " + e.getClass().getName() + ": ", e);
            this.resetAll();
            LOGGER.error("throwing NBSLException");
            throw new NBSLException(25, "getHostSession failed", e);
        }
    }

    /**
     * Call NBSL getAllSnapShotMethods() to get the snapshot information
     *
     * @return SnapshotInfo[]
     */
    public SnapshotInfo[] getAllSnapshotMethods() {
        return getAllSnapshotMethods(true);
    }

    /**
     * Same handling as getSnapShotMethodsFromAttributes, without attribute filtering: one retry on
     * OBJECT_NOT_EXIST and an immediate code 25 on other CORBA system errors.
     */
    private SnapshotInfo[] getAllSnapshotMethods(boolean retry) {
        try {
            LOGGER.debug("calling nbsl getAllSnapshotMethods");
            PolicyQueryFacet policyQueryFacet = getQueryFacet();
            return policyQueryFacet.getAllSnapShotMethods();
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getAllSnapshotMethods failed with error: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST e) {
            LOGGER.error("Object does not exist. Retrying once more", e);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "getAllSnapshotMethods failed", e);
            }
            return getAllSnapshotMethods(false);
        } catch (org.omg.CORBA.SystemException e) {
            LOGGER.error("Unable to connect to NBSL hence resetting: " + e.getClass().getName() + ": ", e);
            this.resetAll();
            LOGGER.error("throwing NBSLException");
            throw new NBSLException(25, "getHostSession failed", e);
        }
    }

    private synchronized PolicyControlFacet getControlFacet() {
        return getControlFacet(true);
    }

    /**
     * Narrows the control facet, with the same reset-and-retry-once handling on OBJECT_NOT_EXIST
     * as the other facet getters.
     */
    private synchronized PolicyControlFacet getControlFacet(boolean retry) {
        PolicyControlFacet controlFacet = null;
        try {
            getPolicyManager();
            controlFacet = PolicyControlFacetHelper.narrow(manager.acontrolFacet());
            return controlFacet;
        } catch (NBSLOpException e) {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getControlFacet failed", e);
        } catch (OBJECT_NOT_EXIST e) {
            LOGGER.error("Connection to nbsl failed, retrying now", e);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "getControlFacet failed", e);
            }
            return getControlFacet(false);
        }
    }

    /**
     * reset Host session and the cached policy manager
     */
    private synchronized void resetAll() {
        nbslUtil.pingHostSessionResetIfRequired();
        manager = null;
    }

    /**
     * Validate fast backup assistance policy of NBU policy type for checking whether it is fulfilling the requirements
     * to be a fast backup assistance policy or not.
     *
     * @param policy
     *            PolicyInfo object representing NBU policy.
     */
    public void validateFastBackupResidence(final PolicyInfo policy) {
        validateFastBackupResidence(policy, true);
    }

    /**
     * The method produces no result, so success means the service raised no NBSLOpException. After
     * a successful retry the recursive call returns normally and the method ends.
     */
    private void validateFastBackupResidence(final PolicyInfo policy, boolean retry) {
        PolicyControlFacet policyControlFacet = null;
        try {
            LOGGER.debug("calling nbsl validateFastBackupResidence");
            policyControlFacet = getControlFacet();
            if (Objects.nonNull(policyControlFacet)) {
                policyControlFacet.validateFastBackupResidence(policy);
            }
        } catch (NBSLOpException e) {
            LOGGER.error(e);
            throw new NBSLException(e);
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            LOGGER.error("Object does not exist. Retrying once more", ex);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "validateFastBackupResidence failed", ex);
            }
            validateFastBackupResidence(policy, false);
        } catch (org.omg.CORBA.SystemException ex) {
            LOGGER.error("Unable to connect to NBSL hence resetting: " + ex.getClass().getName() + ": ", ex);
            this.resetAll();
            LOGGER.error("throwing NBSLException" + ex);
            throw new NBSLException(25, "getHostSession failed", ex);
        }
    }

    /**
     * Get valid STSTypes supported by ACC protext method for the NBU installation
     *
     * @return STSDetail[] containing sts type supported by the NBU license configured.
     */
    public STSDetail[] getValidSTSTypesforAcc() {
        return getValidSTSTypesforAcc(true);
    }

    /**
     * The retry's result is stored in stsDetails, so both the first attempt and the retry leave
     * through the single return at the end.
     */
    private STSDetail[] getValidSTSTypesforAcc(boolean retry) {
        PolicyQueryFacet policyQueryFacet = null;
        STSDetail[] stsDetails = null;
        try {
            policyQueryFacet = getQueryFacet();
            if (Objects.nonNull(policyQueryFacet)) {
                stsDetails = policyQueryFacet.getValidSTSTypesForAcc();
            }
        } catch (NBSLOpException e) {
            LOGGER.error(e, e);
            throw new NBSLException(e);

        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            LOGGER.error("Object does not exist. Retrying once more", ex);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "getValidSTSTypesforAcc failed", ex);
            }
            stsDetails = getValidSTSTypesforAcc(false);
        } catch (org.omg.CORBA.SystemException ex) {
            LOGGER.error("Unable to connect to NBSL hence resetting: " + ex.getClass().getName() + ": ", ex);
            this.resetAll();
            LOGGER.error("throwing NBSLException" + ex);
            throw new NBSLException(25, "getHostSession failed", ex);
        }
        return stsDetails;
    }

    /**
     * Gets the complete policy information of a policy identified by its name
     *
     * @param policyName
     *            Policy name
     * @return {@link PolicyInfo}
     */
    public PolicyInfo getPolicyInfo(String policyName) {
        // Only NBSLOpException is translated here; CORBA system exceptions from the lookup reach
        // the caller as they are.
        PolicyInfo policyInfo = new PolicyInfoInfo();
        PolicyQueryFacet queryFacet = null;
        try {
            queryFacet = getQueryFacet();

            if (Objects.nonNull(queryFacet)) {
                policyInfo = queryFacet.getPolicyInfo(policyName);
            }
            return policyInfo;
        } catch (NBSLOpException e) {
            throw new NBSLException(e);
        }
    }

    /**
     * Checks for (SLP) impact on the schedule and returns SLTs which is impacting
     *
     * @param policyInfo PolicyInfo to be checked
     * @return - Array of {@link PolicySLPImpactInfo} for each indicating which parameter of policy is impacting the SLP
     */
    public PolicySLPImpactInfo[] checkConsistencyWithOnePolicy(final PolicyInfo policyInfo) {
        return checkConsistencyWithOnePolicy(policyInfo, true);
    }

    /**
     * Runs the SLP consistency check through the control facet, with one retry after
     * OBJECT_NOT_EXIST and an immediate code 25 failure on other CORBA system errors.
     */
    private PolicySLPImpactInfo[] checkConsistencyWithOnePolicy(final PolicyInfo policyInfo, boolean retry) {
        PolicySLPImpactInfo[] impactInfos = null;
        PolicyControlFacet policyControlFacet = null;

        try {
            policyControlFacet = getControlFacet();
            impactInfos = policyControlFacet.checkConsistencyWithOnePolicy(policyInfo);
            return impactInfos;
        } catch (NBSLOpException e) {
            LOGGER.error("Throwing NBSLException " + e);
            throw new NBSLException(e);
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            LOGGER.error("Object does not exist. Retrying once more", ex);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "checkConsistencyWithOnePolicy failed", ex);
            }
            return checkConsistencyWithOnePolicy(policyInfo, false);
        } catch (org.omg.CORBA.SystemException ex) {
            LOGGER.error("Unable to connect to NBSL hence resetting: " + ex.getClass().getName() + ": ", ex);
            this.resetAll();
            LOGGER.error("throwing NBSLException " + ex);
            throw new NBSLException(25, "getHostSession failed", ex);
        }
    }

    /**
     * Validates a named snapshot policy at the given level. A service-side failure carries the
     * service's own error code and message lines as details, not a generic code.
     */
    public void validateSnapshotPolicy(String policyName, int validationLevel) {
        validateSnapshotPolicy(policyName, validationLevel, true);
    }

    private void validateSnapshotPolicy(String policyName, int validationLevel, boolean retry) {
        try {
            LOGGER.debug("calling nbsl validateSnapshotPolicy");
            PolicyControlFacet policyControlFacet = getControlFacet();

            policyControlFacet.validateSnapshotPolicyWithValidationLevel(policyName, validationLevel);

        } catch (NBSLOpException e) {
            LOGGER.error("Throwing NBSLException " + e, e);
            // The exception takes its code from the first error record only. That record's
            // localized message is split on tab characters, and each non-empty piece becomes a
            // separate detail. For example, "Schedule invalid\t\tNo client" gives the details
            // "Schedule invalid" and "No client", and the empty piece between the two tabs is
            // skipped.
            NBSLException exception = new NBSLException(e.errRecSeq[0].errorCode);

            String[] lines = e.errRecSeq[0].localizedMsg.split("\\t");
            for (String line : lines) {
                if (!line.isEmpty()) {
                    exception.addErrorDetail(new LocalizedMessage(line));
                }
            }
            // The additional message, when not empty, is appended after the split lines as the
            // last detail.
            if (!e.errRecSeq[0].additionalMsg.isEmpty()) {
                exception.addErrorDetail(new LocalizedMessage(e.errRecSeq[0].additionalMsg));
            }

            throw exception;
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            LOGGER.error("Object does not exist. Retrying once more", ex);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "validateSnapshotPolicy failed", ex);
            }
            // A successful retry returns normally; a second OBJECT_NOT_EXIST inside it throws code
            // 25 from that call.
            this.validateSnapshotPolicy(policyName, validationLevel, false);
        } catch (org.omg.CORBA.SystemException ex) {
            LOGGER.error("Unable to connect to NBSL hence resetting: " + ex.getClass().getName() + ": ", ex);
            this.resetAll();
            LOGGER.error("throwing NBSLException " + ex, ex);
            throw new NBSLException(25, "getHostSession failed", ex);
        }
    }
}
