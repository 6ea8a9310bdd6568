/*
 * Fetches a snapshot server's details through a BPRD request and decrypts its password, and
 * separately checks whether the DAO grants a server for a public key and permission.
 * getSnapshotServerCredentials sets the protocol on the request manager, builds the request from
 * the server name and the caller's JWT, then sends it with the authorization data and the key pair
 * manager's public key string. It splits the space-separated reply into a SnapshotServer. The hex
 * password field goes through decode and then decryptServerPassword, which uses the same key pair
 * manager's private key.
 */
package com.cyvira.config.snapshotprovider.cprestcaller.dao;

import com.cyvira.common.exception.JwtException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.servers.dao.EmmSnapshotServerDao;
import com.cyvira.config.servers.domain.SnapshotServer;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class SnapshotServerEMMConfig implements ISnapshotServerEMMConfig
{
    @Autowired
    private BprdRequestManager bprdRequestManager;

    @Autowired
    EmmSnapshotServerDao dao;

    @Autowired
    private BprdRequestHelper bprdRequestHelper;

    @Autowired
    public AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    @Qualifier("SimpleJwtKeypairManager")
    private KeypairManager keyPairManager;

    private static final ILogger LOGGER = LoggerFactory.getLogger(SnapshotServerEMMConfig.class);

    /**
     * Returns true when the DAO finds the server. It returns false when the DAO returns null or
     * throws UnauthorizedException. A missing server becomes NotInRepositoryException carrying the
     * server name, and any other NBException becomes NBStatusCodeException with a fixed code.
     */
    public boolean isPermittedOn(String serverName, String publicKey, String apiPermission) throws
            NotInRepositoryException, NBStatusCodeException
    {
        try
        {
            SnapshotServer server = this.dao.getByName(serverName, publicKey, apiPermission);
            if (!Objects.nonNull(server))
            {
                return false;
            }
            return true;
        }
        catch (EntityNotFoundException exception)
        {
            LOGGER.error("isPermittedOn() - ", exception);
            throw new NotInRepositoryException(new LocalizedMessage(serverName));
        }
        catch (UnauthorizedException exception)
        {
            LOGGER.error("isPermittedOn() - Unauthorized on " + serverName, exception);
            return false;
        }
        catch (NBException exception)
        {
            LOGGER.error("Unexpected error", exception);
            throw new NBStatusCodeException(130);
        }
    }

    @Override
	public Optional<SnapshotServer> getSnapshotServerCredentials(String serverName) throws EntityNotFoundException, NBException
	{
        String who = "getSnapshotServerCredentials : ";
        String bprdResponse;
        try
        {
            // The protocol is held by the request manager, not passed with the request, so it must
            // be set before the invoke call below.
            this.bprdRequestManager.setBprdProtocol(257);
            List<String> serverCreds = this.bprdRequestHelper.buildBprdGetAppServerDetailsRequestBuffer(serverName, 17,
                            authorizationSubjectManager.getJwt());
            bprdResponse = this.bprdRequestManager.invokeBprdForGetAppServerDetails(serverCreds,
                    authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Get-AppServer-Details"),
                    keyPairManager.getPublicKeyString());
        }
        catch (JwtException | NBDaoException | NoSuchAlgorithmException | InvalidKeySpecException | IOException e)
        {
            LOGGER.error(who + "An exception occurred while getting AppServer details: " + e);
            throw new NBException(e);
        }
        catch (UnsupportedProtocolException e)
        {
            // The exception carries the rejected protocol, which is copied into the NBException
            // message.
            LOGGER.error(who + "Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBException("" + "Invalid protocol provided in the request: " + e.getProtocol());
        }

        // Never null, so Optional.ofNullable below always holds a value. An empty reply yields a
        // SnapshotServer with no fields set rather than an empty Optional.
        SnapshotServer snapServer = new SnapshotServer();
        if (!bprdResponse.isEmpty())
        {
            // Response fields: server name, user id, encrypted password (hex), port, version
            StringTokenizer tokenizer = new StringTokenizer(bprdResponse.trim(), " ");
            // Tokens are read strictly in order. A reply with fewer than five fields makes
            // nextToken throw NoSuchElementException, and a non-numeric port makes parseInt throw
            // NumberFormatException.
            snapServer.setServerName(tokenizer.nextToken());
            snapServer.setUserId(tokenizer.nextToken());
            // The decrypted bytes are read as UTF-8 and stored as a char array.
            snapServer.setPassword(new String(decryptServerPassword(tokenizer.nextToken()), StandardCharsets.UTF_8).toCharArray());
            snapServer.setPort(Integer.parseInt(tokenizer.nextToken()));
            snapServer.setVersion(tokenizer.nextToken());
        }
        return Optional.ofNullable(snapServer);
    }

    /**
     * Decrypts with RSA and OAEP padding. Any key, cipher or padding failure, including ciphertext
     * that does not match the private key, is rethrown as NBException wrapping the cause.
     */
    private byte[] decryptServerPassword(String encryptedHexString) throws NBException
    {
        try
        {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            cipher.init(Cipher.DECRYPT_MODE, keyPairManager.getPrivateKey());
            byte[] decryptedBytes = cipher.doFinal(decode(encryptedHexString));
            return decryptedBytes;
        }
        catch (InvalidKeySpecException | NoSuchAlgorithmException | IllegalBlockSizeException | InvalidKeyException
                | NoSuchPaddingException | IOException | BadPaddingException e)
        {
            throw new NBException(e);
        }
    }

    // Converts a hex string into its bytes
    private byte[] decode(String pwd) {
        // Expects an even number of hex digits, one pair per byte. For "4a0f" the length is 4,
        // giving a 2-byte array: (4<<4)+10 = 74, then (0<<4)+15 = 15. An odd length fails at
        // charAt(i+1).
        int len = pwd.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(pwd.charAt(i), 16) << 4)
                    + Character.digit(pwd.charAt(i+1), 16));
        }
        return data;
    }
}
