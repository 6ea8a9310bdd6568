/*
 * Reads, creates, updates and deletes application server credential records through the remote
 * AppCredentials_2 interface that EmmObjectFactory supplies. Each record is a sequence of
 * INDX_VALUE_PAIR attributes keyed by IDXApplicationCredentials indexes. A fetch queries by server
 * name and credential type, then runs a secure fetch on the matching records. It copies port, sub
 * type, user, password and server type into this instance's fields, which the getters expose
 * afterward. Delete builds its search condition from the serverType and vmServerType fields, so it
 * matches on the stored types only after a fetch on the same instance.
 */
package com.cyvira.config.servers.dao;

import static com.cyvira.config.servers.dao.Constants.IDXApplicationCredentials.I_AppCreds_AppServerName;
import static com.cyvira.config.servers.dao.Constants.IDXApplicationCredentials.I_AppCreds_AppServerSubType;
import static com.cyvira.config.servers.dao.Constants.IDXApplicationCredentials.I_AppCreds_AppServerType;
import static com.cyvira.config.servers.dao.Constants.IDXApplicationCredentials.I_AppCreds_CredentialType;
import static com.cyvira.config.servers.dao.Constants.IDXApplicationCredentials.I_AppCreds_PortNumber;
import static com.cyvira.config.servers.dao.Constants.IDXApplicationCredentials.I_AppCreds_UserName;

import Veritas.EMM.AppCredentialsResultSet_2Holder;
import Veritas.EMM.AppCredentials_2;
import Veritas.EMM.AppCredentials_CommRecord_2;
import Veritas.EMM.AppCredentials_CommRecord_2_SeqHolder;
import Veritas.EMM.INDX_VALUE_PAIR;
import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Server;

import com.cyvira.config.exception.EmmCredentialException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.servers.dao.Constants.IDXApplicationCredentials;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.apache.shiro.authz.UnauthorizedException;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

public class EmmServerCredentials {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EmmServerCredentials.class);

    /**
     * These fields are filled only by fetchServerCredentials. A field whose attribute is missing
     * from the fetched records keeps its earlier value: zero or null on a new instance, or
     * whatever an earlier fetch left.
     */
    private int port;
    private int vmServerType;
    private String userId;
    /**
     * Holds the value of the RsaEncryptedPassword attribute exactly as returned, apart from
     * trimming; nothing is decrypted in this class.
     */
    private String password;
    private int serverType;
    
    
    /**
     * Passes 6 through as the nbuServerType argument, so it becomes the credential type search
     * condition; results land in the fields as in fetchServerCredentials.
     */
    public void fetchVmServerCredentials(Server serverRef, EmmObjectFactory emmObjectFactory, String vmServerName, String publicKey,
           String apiPermission) throws NBConnectionException, EntityNotFoundException, UnauthorizedException, EmmCredentialException{
        
        int vmServerSubType = 6;
        fetchServerCredentials(serverRef, emmObjectFactory, vmServerName, publicKey, apiPermission, vmServerSubType);
    }

    /*
     * Fetches credentials of any application server and not just VM servers.
     * Inclusion of server type makes sure that other servers with same name are not impacted.
     */
    public void fetchServerCredentials(Server serverRef, EmmObjectFactory emmObjectFactory, String vmServerName, String publicKey,
            String apiPermission, int nbuServerType) throws NBConnectionException, EntityNotFoundException, UnauthorizedException, EmmCredentialException {

        String who = ":fetchServerCredentials() -  ";

        // get the ref
        AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(serverRef);
        // Out-parameter holder: the remote query stores the result set reference in its value
        // field, and that reference is what the finally block later releases.
        AppCredentialsResultSet_2Holder appCredRecordSeq = new AppCredentialsResultSet_2Holder();

        // create the appcredentials record with the search condition
        AppCredentials_CommRecord_2 corbaCredRec = new AppCredentials_CommRecord_2();
        // Slot 0 holds the name and slot 1 the credential type; the array length fixes how many
        // conditions the query receives.
        corbaCredRec.nvpSeq = new INDX_VALUE_PAIR[2];

        // add the name value pair to the credential record as the search condition
        INDX_VALUE_PAIR nvp = emmObjectFactory.getIndexPairFromString(I_AppCreds_AppServerName.getCredAttrType(), vmServerName);
        corbaCredRec.nvpSeq[0] = nvp;

        // add the name value pair to the credential record as the search condition
        INDX_VALUE_PAIR nvp1 = emmObjectFactory.getIndexPairFromInt(I_AppCreds_CredentialType.getCredAttrType(), nbuServerType);
        corbaCredRec.nvpSeq[1] = nvp1;

        // invoke the fetch API
        int ret = credRef.queryCredentials_2("Config_Webapp_Sig", corbaCredRec, appCredRecordSeq);
        // Status 2007107 becomes EntityNotFoundException for the VmServer name, and any other
        // nonzero status becomes EmmCredentialException(4000003). Both throw before the try block,
        // so the finally release does not run on this path.
        if (ret != 0) {
            LOGGER.error(who + "Failed to fetch app server credentials for " + vmServerName + ", status = " + ret);
            if (ret == 2007107) {
                throw EntityNotFoundException.throwFor(VmServer.class, vmServerName);    
            } else {
                throw new EmmCredentialException(4000003);
            }
        }

        // The finally block releases the result set whether the secure fetch succeeds, finds
        // nothing, or throws.
        try{
            // Fetch the credentials details from the result set
            Machine_RecordHolder machineRecordTemp = new Machine_RecordHolder();
            AppCredentials_CommRecord_2_SeqHolder credSeq = emmObjectFactory.createAppCredentials_CommRecord_2_SeqHolder();

            // Hands publicKey and apiPermission to the remote side along with the fixed arguments
            // 1003 and 0; matching records arrive in credSeq.value.
            ret = appCredRecordSeq.value.secureFetch("Config_Webapp_Sig", 1003, 0, publicKey, machineRecordTemp, credSeq, apiPermission);

            // A success status with zero records counts as a failure as well. Status 8000 becomes
            // UnauthorizedException, and every other case becomes EntityNotFoundException for
            // "credentials seq".
            if (ret != 0 || credSeq.value.length == 0) {
                LOGGER.error(who + "failed to fetch appserver credentials for " + vmServerName + " , status = " + ret);
                if (ret == 8000) {
                    throw new UnauthorizedException("user is not authorized to view the app credentials");
                } else {
                    throw EntityNotFoundException.throwFor(Object.class, "credentials seq");
                }
            }
            // Walks every attribute of every returned record, so when several records come back,
            // later ones overwrite fields set by earlier ones. For example, records with ports 443
            // and then 8443 leave port at 8443.
            for (int i = 0; i < credSeq.value.length; i++) {
                for (int j = 0; j < credSeq.value[i].nvpSeq.length; j++) {
                    int index = credSeq.value[i].nvpSeq[j].Indx;
                    // Maps the numeric index to its enum constant. Attributes with no case below,
                    // such as server name and credential type, fall to the default branch and are
                    // ignored.
                    IDXApplicationCredentials cred = Constants.IDXApplicationCredentials.valueFor(index);
                    switch (cred) {
                    case I_AppCreds_AppServerSubType:
                        vmServerType = credSeq.value[i].nvpSeq[j].Value.extract_long();
                        break;

                    case I_AppCreds_PortNumber:
                        port = credSeq.value[i].nvpSeq[j].Value.extract_long();
                        break;

                    case I_AppCreds_UserName:
                        // Trimming strips surrounding whitespace from the stored value, so " admin
                        // " becomes "admin"; the password below is trimmed the same way.
                        userId = String.valueOf(credSeq.value[i].nvpSeq[j].Value.extract_string()).trim();
                        break;

                    case I_AppCreds_RsaEncryptedPassword:
                        password = String.valueOf(credSeq.value[i].nvpSeq[j].Value.extract_string()).trim();
                        break;

                    case I_AppCreds_AppServerType:
                        serverType = credSeq.value[i].nvpSeq[j].Value.extract_long();
                        break;

                    default:
                        break;
                    }
                }
            }
        } finally {
            // Releases the remote result set obtained by queryCredentials_2, even when the secure
            // fetch or the attribute parsing throws.
            credRef.releaseResultSet_2("Config_Webapp_Sig", appCredRecordSeq.value);
        }
    }

    public int getPort() {
        return port;
    }

    public int getVmServerType() {
        return vmServerType;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
    
    public int getServerType() {
        return serverType;
    }
       
    /**
     * Creates one record of six attributes: name, credential type 6, server type 10, the VM sub
     * type from the VmServer's type, user id and port. The password travels separately as
     * already-encrypted bytes. A failed create throws nothing and only returns the status, so
     * callers must check it for nonzero.
     */
    public int addVmServerCredentials(Server serverRef, EmmObjectFactory emmObjectFactory, VmServer vmserver,
            byte[] encryptedPassword) throws NBConnectionException {

        String who = ":addVmServerCredentials() -  ";
        INDX_VALUE_PAIR indexPair;

        // get the ref
        AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(serverRef);

        // create the appcreds record
        AppCredentials_CommRecord_2 appCred = new AppCredentials_CommRecord_2();
        // Slot order follows the attributes added below, and all six slots are filled before the
        // create call.
        appCred.nvpSeq = new INDX_VALUE_PAIR[6];

        // add the name value pair to the credential record
        indexPair = emmObjectFactory.getIndexPairFromString(I_AppCreds_AppServerName.getCredAttrType(), vmserver.getServerName());
        appCred.nvpSeq[0] = indexPair;
        indexPair = emmObjectFactory.getIndexPairFromInt(I_AppCreds_CredentialType.getCredAttrType(), 6);
        appCred.nvpSeq[1] = indexPair;
        indexPair = emmObjectFactory.getIndexPairFromInt(I_AppCreds_AppServerType.getCredAttrType(), 10);
        appCred.nvpSeq[2] = indexPair;
        indexPair = emmObjectFactory.getIndexPairFromInt(I_AppCreds_AppServerSubType.getCredAttrType(), vmserver.getVmType().getVmType());
        appCred.nvpSeq[3] = indexPair;

        Any userid = ORB.init().create_any();
        userid.insert_string(vmserver.getUserId());
        indexPair = emmObjectFactory.getIndexPairFromString(I_AppCreds_UserName.getCredAttrType(), vmserver.getUserId());
        appCred.nvpSeq[4] = indexPair;
        indexPair = emmObjectFactory.getIndexPairFromInt(I_AppCreds_PortNumber.getCredAttrType(), vmserver.getPort());
        appCred.nvpSeq[5] = indexPair;

        // A nonzero status is only logged here and then passed back to the caller.
        int ret = credRef.createCredentials_2secure("Config_Webapp_Sig", encryptedPassword, appCred);
        if (ret != 0) {
            LOGGER.error(who + "createCredentials_2 failed, error=" + ret);
        }
        return ret;
    }
    
    
    /**
     * Matches on the name, the serverType and vmServerType fields, and credential type 6. The two
     * fields are set only by an earlier fetch on this instance; on a new instance both are 0 and
     * enter the condition as 0.
     */
    public int deleteVmServerCredentials(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName) throws NBConnectionException, EntityNotFoundException, EmmCredentialException {

        String who = ":deleteVmServerCredentials() -  ";

        // get the ref
        AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(serverRef);

        // create the appcredentials record with the search condition
        AppCredentials_CommRecord_2 corbaCredRec = new AppCredentials_CommRecord_2();
        corbaCredRec.nvpSeq = new INDX_VALUE_PAIR[4];

        // add the name value pair to the credential record as the search condition
        INDX_VALUE_PAIR nvp = emmObjectFactory.getIndexPairFromString(I_AppCreds_AppServerName.getCredAttrType(), serverName);
        corbaCredRec.nvpSeq[0] = nvp;

        // add name value pair to the credential record as the search condition
        INDX_VALUE_PAIR nvp1 = emmObjectFactory.getIndexPairFromInt(I_AppCreds_AppServerType.getCredAttrType(), serverType);
        corbaCredRec.nvpSeq[1] = nvp1;
        
        // add name value pair to the credential record as the search condition
        INDX_VALUE_PAIR nvp2 = emmObjectFactory.getIndexPairFromInt(I_AppCreds_AppServerSubType.getCredAttrType(), vmServerType);
        corbaCredRec.nvpSeq[2] = nvp2;

        // add name value pair to the credential record as the search condition
        INDX_VALUE_PAIR nvp3 = emmObjectFactory.getIndexPairFromInt(I_AppCreds_CredentialType.getCredAttrType(), 6);
        corbaCredRec.nvpSeq[3] = nvp3;

        // invoke the delete API
        int ret = credRef.deleteCredentials_2secure("Config_Webapp_Sig", corbaCredRec);
        // Status 2000048 becomes EntityNotFoundException, 8000 becomes UnauthorizedException, and
        // any other nonzero status becomes EmmCredentialException(4000003). A call that does not
        // throw returns 0.
        if (ret != 0) {
            LOGGER.error(who + "Failed to delete app server credentials for " + serverName + " , status = " + ret);
            if (ret == 2000048) {
                throw EntityNotFoundException.throwFor(VmServer.class, serverName);
            } else if (ret == 8000) {
                throw new UnauthorizedException("user is not authorized to delete the app credentials");
            } else {
                throw new EmmCredentialException(4000003);
            }
        }
        return ret;
    }
    
    /**
     * Builds the same six-attribute record as addVmServerCredentials and sends the encrypted
     * password bytes with it. Unlike add, it turns a failed status into an exception, using the
     * same mapping as delete, so any value it returns is 0.
     */
    public int updateVmServerCredentials(Server serverRef, EmmObjectFactory emmObjectFactory, VmServer vmServer, byte[] encryptedPassword) throws NBConnectionException, EntityNotFoundException, EmmCredentialException {

        String who = ":updateVmServerCredentials() -  ";

        // get the ref
        AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(serverRef);

        // create the appcredentials record
        AppCredentials_CommRecord_2 appCred = new AppCredentials_CommRecord_2();
        appCred.nvpSeq = new INDX_VALUE_PAIR[6];

        // add the name value pairs to the credential record
        INDX_VALUE_PAIR nvp = emmObjectFactory.getIndexPairFromString(I_AppCreds_AppServerName.getCredAttrType(), vmServer.getServerName());
        appCred.nvpSeq[0] = nvp;
        nvp = emmObjectFactory.getIndexPairFromInt(I_AppCreds_CredentialType.getCredAttrType(), 6);
        appCred.nvpSeq[1] = nvp;
        nvp = emmObjectFactory.getIndexPairFromInt(I_AppCreds_AppServerType.getCredAttrType(), 10);
        appCred.nvpSeq[2] = nvp;
        nvp = emmObjectFactory.getIndexPairFromInt(I_AppCreds_AppServerSubType.getCredAttrType(), vmServer.getVmType().getVmType());
        appCred.nvpSeq[3] = nvp;

        Any userid = ORB.init().create_any();
        userid.insert_string(vmServer.getUserId());
        nvp = emmObjectFactory.getIndexPairFromString(I_AppCreds_UserName.getCredAttrType(), vmServer.getUserId());
        appCred.nvpSeq[4] = nvp;
        nvp = emmObjectFactory.getIndexPairFromInt(I_AppCreds_PortNumber.getCredAttrType(), vmServer.getPort());
        appCred.nvpSeq[5] = nvp;

        // invoke the update API
        int ret = credRef.updateCredentials_2secure("Config_Webapp_Sig", encryptedPassword, appCred);
        // A nonzero status is logged with the server name before being mapped to an exception.
        if (ret != 0) {
            LOGGER.error(who + "Failed to update app server credentials for " + vmServer.getServerName() + " , status = " + ret);
            if (ret == 2000048) {
                throw EntityNotFoundException.throwFor(VmServer.class, vmServer.getServerName());
            } else if (ret == 8000) {
                throw new UnauthorizedException("user is not authorized to update the app credentials");
            } else {
                throw new EmmCredentialException(4000003);
            }
        }
        return ret;
    }
}
