/*
 * Reads and writes NDMP host data through the Emm helper objects, and browses a host's volumes
 * with an NBCS socket request. Nearly every method gets a Server reference from EmmObjectFactory
 * and a helper from EmmHelperFactory, then passes both, plus fixed numeric type arguments, to that
 * helper. Credential writes, machine-record writes and alias registration are separate calls, so
 * callers choose their order. deleteHost is the one method that combines steps, removing
 * credentials before the machine record. Many failures are logged and replaced by an NBException
 * with a generic message that carries no cause.
 */
package com.cyvira.config.ndmp.dao;

import Veritas.EMM.Machine_Record;
import Veritas.EMM.Machine_Record_SeqHolder;
import Veritas.EMM.Server;

import com.cyvira.common.exception.JwtException;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.ndmp.dto.NdmpHostDto;
import com.cyvira.config.servers.dao.EmmHelperFactory;
import com.cyvira.config.servers.dao.EmmMachine;
import com.cyvira.config.servers.dao.EmmMdsServer;
import com.cyvira.config.servers.dao.EmmNdmp;
import com.cyvira.config.servers.dao.EmmObjectFactory;
import com.cyvira.config.servers.domain.NbuMachine;
import com.cyvira.config.servers.domain.NdmpHostInfo;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.nbcs.NBCSConnector;
import com.cyvira.socket.bprd.nbcs.NBCSRequest;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import org.omg.CORBA.StringSeqHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class NdmpHostsDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NdmpHostsDao.class);

    @Autowired
    private EmmHelperFactory emmHelperFactory;
    @Autowired
    private EmmObjectFactory emmObjectFactory;
    /**
     * Only listHosts uses this key pair. Its public key string and private key are fetched again
     * for each per-machine query.
     */
    @Autowired
    @Qualifier("SimpleJwtKeypairManager")
    KeypairManager keyPairManager;
    @Autowired
    private NBSLUtil nbslUtil;
    /**
     * Used only by getVolumesForNdmpHost. That method's authorization data takes its JWT from
     * authorizationSubjectManager.
     */
    @Autowired
    private NBCSConnector connector;
    @Autowired
    public AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Gets the machine list that EmmMachine returns for the local server's FQDN. For each machine
     * it queries NDMP hosts, passing the machine name (converted to a string and trimmed) as the
     * media server, and joins all results. The keys are read inside the loop, so a key error on
     * any iteration aborts the whole listing with a generic NBException and discards hosts already
     * gathered. An empty machine list gives an empty result.
     */
    public List<NdmpHostInfo> listHosts() throws NBException {
        String who = "listHosts() - ";
        EmmNdmp emmNdmp = this.emmHelperFactory.getEmmNdmp();
        Server serverRef = this.emmObjectFactory.getServer();
        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
        Machine_Record_SeqHolder machines = emmMachine.listMachines(serverRef, emmObjectFactory, Utilities.getLocalServerFqdn());
        List<NdmpHostInfo> allNdmpHosts = new ArrayList<>();
        for (Machine_Record machine: machines.value) {
            try {
                allNdmpHosts.addAll(emmNdmp.ndmpHostQueryForMediaServer(serverRef, emmObjectFactory, String.valueOf(machine.MachineName).trim(), keyPairManager.getPublicKeyString(), keyPairManager.getPrivateKey()));
            } catch (NoSuchAlgorithmException | IOException | InvalidKeySpecException ex) {
                LOGGER.error(who + "failed to query ndmp hosts with error: " + ex.getLocalizedMessage());
                throw new NBException("system error occurred");
            }
        }
        return allNdmpHosts;
    }

    /**
     * Returns true when the machine query with these fixed arguments finds at least one match for
     * the name. Both an empty result and EntityNotFoundException give false; any other exception
     * propagates.
     */
    public boolean isCDOT(String ndmpHostName) throws NBException {

        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
        Server serverRef = this.emmObjectFactory.getServer();
        try {
            List<NbuMachine> machines = emmMachine.fetchMachinesWithQuery(serverRef, emmObjectFactory, 18, ndmpHostName, 2);
            if (machines.size() == 0)
                return false;
            else
                return true;
        } catch (EntityNotFoundException ex) {
            return false;
        }
    }

    /**
     * Registers the DTO's id as a machine name. A BadRequestException from addServer is replaced
     * with code 8962 and the verification_failed message, so the original detail is lost; other
     * exceptions pass through unchanged.
     */
    public void addNdmpMachineRecord(NdmpHostDto ndmpHost) throws NBException {
        Server serverRef = this.emmObjectFactory.getServer();
        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
        NbuMachine nbuMachine = new NbuMachine();
        nbuMachine.setMachineName(ndmpHost.getId());
        try {
            emmMachine.addServer(serverRef, emmObjectFactory, nbuMachine, 2);
        } catch (BadRequestException ex) {
            throw new BadRequestException(8962, new LocalizableMessage("config.error.workloads.ndmp.verification_failed"));
        }
    }

    /**
     * Deletes the machine record with the same type argument 2 that addNdmpMachineRecord and
     * deleteHost use. Unlike deleteHost, it leaves credentials untouched.
     */
    public void removeNdmpMachineRecord(String hostName) throws NBException {
        Server serverRef = this.emmObjectFactory.getServer();
        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
        emmMachine.deleteServer(serverRef, emmObjectFactory, hostName, 2);
    }

    /**
     * EmmNdmp takes these arguments in a different order: credentialType and mediaServer come
     * before the host name, user id and password. Keep this mapping when editing.
     */
    public void addNdmpUserId(String ndmpHostName, String userId, String password, String mediaServer, int credentialType) throws NBException {
        Server serverRef = this.emmObjectFactory.getServer();
        EmmNdmp emmNdmp = this.emmHelperFactory.getEmmNdmp();
        emmNdmp.addNewNdmpUserId(serverRef, emmObjectFactory, credentialType, mediaServer, ndmpHostName, userId, password);
    }

    /**
     * Uses the same argument reordering as addNdmpUserId.
     */
    public void updateNdmpUserId(String ndmpHostName, String userId, String password, String mediaServer, int credentialType) throws NBException {
        Server serverRef = this.emmObjectFactory.getServer();
        EmmNdmp emmNdmp = this.emmHelperFactory.getEmmNdmp();
        emmNdmp.updateNdmpUserId(serverRef, emmObjectFactory, credentialType, mediaServer, ndmpHostName, userId, password);
    }

    /**
     * Here EmmNdmp takes the host name before the media server, and the credential type last,
     * unlike the two user-id calls above.
     */
    public void removeNdmpUserId(String ndmpHostName, String mediaServer, int credentialType) throws NBException {
        Server serverRef = this.emmObjectFactory.getServer();
        EmmNdmp emmNdmp = this.emmHelperFactory.getEmmNdmp();
        emmNdmp.ndmpHostDeleteCredentials(serverRef, emmObjectFactory, ndmpHostName, mediaServer, credentialType);
    }

    public void addNdmpHostAliases(String ndmpHostName) throws NBException {
        String who = "addNdmpHostAliases() ";
        LOGGER.debug(who+"adding aliases for ndmp host: "+ ndmpHostName);
        StringSeqHolder aliasSeq = nbslUtil.getHostNameAliases(ndmpHostName);
        String[] aliasArray = aliasSeq.value;
        // With no resolved aliases, no Emm call is made at all.
        if (aliasArray == null || aliasArray.length == 0)
            return;
        Server serverRef = this.emmObjectFactory.getServer();
        EmmMachine emmMachine = this.emmHelperFactory.getEmmMachine();
        // Starts empty so that, if the alias lookup throws EntityNotFoundException, every resolved
        // alias is still attempted.
        String[] existingAliases = new String[0];
        try {
            existingAliases = emmMachine.getMachineAliasList(serverRef, emmObjectFactory, ndmpHostName, 2);
        } catch (EntityNotFoundException e) {
            LOGGER.error(who+"error while fetching aliases for ndmp host: " + ndmpHostName);
        }
        // Skips an alias that is already stored, comparing without case, so a stored FILER-A
        // blocks a resolved filer-a. existingAliases is not refreshed inside the loop, so a name
        // that appears twice in aliasArray is tried twice.
        for(String alias: aliasArray) {
            boolean skipThisAlias = false;
            for(String existingAlias: existingAliases) {
                if(alias.equalsIgnoreCase(existingAlias)) {
                    skipThisAlias = true;
                    break;
                }
            }
            if(skipThisAlias) {
                continue;
            }
            // Each add is best effort: any exception is logged as a warning and the loop moves on,
            // so a failed add never fails the method.
            try {
                emmMachine.addMachineAlias(serverRef, emmObjectFactory, ndmpHostName, 2, alias);
            } catch (Exception ex) {
                LOGGER.warn(who+"failed to add alias to EMM for host: "+ ndmpHostName);
            }
        }
    }

    /**
     * Credentials are removed first and the machine record second, so a credential failure leaves
     * the record in place. Either failure is logged and rethrown as a generic NBException. The
     * credential step has already wrapped its own error in the same way.
     */
    public void deleteHost(NdmpHostDto ndmpHost) throws NBException {
        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
        Server serverRef = this.emmObjectFactory.getServer();

        try {
            removeAllCredentialsForHost(ndmpHost);
            emmMachine.deleteServer(serverRef, emmObjectFactory, ndmpHost.getId(), 2);
        } catch (NBException e) {
            LOGGER.error("deleteHost failed to delete a ndmp host for" + ndmpHost.getId());
            throw new NBException("system error occurred");
        }
    }

    /**
     * With a media-server map, issues one delete per key using type 3. Without a map, issues a
     * single delete against the local server's FQDN using type 2. A non-null but empty map issues
     * no delete. The first failing delete ends the loop, leaves earlier deletions in effect, and
     * is replaced by a generic NBException.
     */
    public void removeAllCredentialsForHost(NdmpHostDto ndmpHost) throws NBException {
        Server serverRef = this.emmObjectFactory.getServer();
        EmmNdmp emmNdmp = this.emmHelperFactory.getEmmNdmp();
        try {
            if(ndmpHost.getMediaServerCredentials() != null) {
                for(String mediaServer : ndmpHost.getMediaServerCredentials().keySet()) {
                    emmNdmp.ndmpHostDeleteCredentials(serverRef, emmObjectFactory, ndmpHost.getId(), mediaServer, 3);
                }
            } else {
                emmNdmp.ndmpHostDeleteCredentials(serverRef, emmObjectFactory, ndmpHost.getId(), Utilities.getLocalServerFqdn(), 2);
            }
        } catch (NBException e) {
            LOGGER.error("removeAllCredentialsForHost failed to remove credentials for host: " + ndmpHost.getId());
            throw new NBException("system error occurred");
        }
    }

    /**
     * Passes the host name, the fixed numeric arguments and __ANY__ as the identifier to
     * EmmMdsServer, and returns the server name it reports. Any exception becomes a generic
     * NBException.
     */
    public String getMediaServerForNdmpHost(String ndmpHostName) throws NBException {
        EmmMdsServer mdsServer = emmHelperFactory.getEmmMdsServer();
        Server serverRef = this.emmObjectFactory.getServer();
        String stuIdentifier = "__ANY__";
        try {
            return mdsServer.getMediaServerForSTU(serverRef, emmObjectFactory, ndmpHostName, 16785409L, 3, stuIdentifier);
        } catch (Exception ex) {
            LOGGER.error("getMediaServerForNdmpHost() - failed with error: "+ex.getLocalizedMessage());
            throw new NBException("system error occurred");
        }
    }


    /**
     * Sends one browse request to mediaServer with the caller's JWT, and returns the text inside
     * each NAME element of the reply, in order of appearance.
     */
    public List<String> getVolumesForNdmpHost(String ndmpHostName, String mediaServer) throws JwtException, NBDaoException {
        String who = "getVolumesForNdmpHost() - ";
        String terminationString = "\u001A";
        String xmlRequest = new StringBuilder().append("<Browse EOD=\"26\"><Iteration>ndmp://").append(escapeXml(ndmpHostName)).append("</Iteration>").append("</Browse>").toString();
        NBCSRequest resp;
        try {
            resp = connector.sendAsyncReq(mediaServer, terminationString, xmlRequest, new AuthorizationData(authorizationSubjectManager.getJwt(), null));
        } catch (CompletionException ex) {
            // Rethrowing the cause lets it be sorted by type. NBDaoException and JwtException are
            // rethrown unchanged; any other cause is wrapped in CyviRaLocalizableRuntimeException
            // with code 130.
            try {
                throw ex.getCause();
            } catch (NBDaoException | JwtException known) {
                throw known;
            } catch (Throwable unknown) {
                throw new CyviRaLocalizableRuntimeException(130, unknown);
            }
        }
        try {
            List<String> volumes = new ArrayList<>();
            // getResponse can throw InterruptedException or ExecutionException, which the outer
            // catch turns into NBDaoException. A null or empty reply gives an empty list.
            String response = resp.getResponse();
            if(response == null || response.length() == 0) {
                LOGGER.info(who + "ndmp browse response is empty");
                return volumes;
            }
            LOGGER.info(who + "parsing ndmp browse response");
            String startTagName = "<NAME>";
            String endTagName = "</NAME>";
            // Each opening tag is paired with the next closing tag by successive indexOf calls.
            // For <NAME>vol0</NAME><NAME>vol1</NAME> the first pair is at 0 and 10, giving
            // substring(6,10) = vol0. The next search finds 17 and 27, giving substring(23,27) =
            // vol1. The loop stops once either search returns -1.
            int startName = response.indexOf(startTagName);
            int endName = response.indexOf(endTagName);
            int startTagLength = startTagName.length();
            while (startName != -1 && endName != -1) {
                // Names are added exactly as they appear in the reply, with no entity unescaping.
                String volume = response.substring(startName + startTagLength, endName);
                volumes.add(volume);
                startName = response.indexOf(startTagName, startName + 1);
                endName = response.indexOf(endTagName, endName + 1);
            }
            return volumes;
        } catch (InterruptedException|ExecutionException e) {
            throw new NBDaoException(e);
        }
    }

    /**
     * Replaces the five XML special characters (&, <, >, double quote and apostrophe) with entity
     * references and copies every other character unchanged. A null input returns null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
