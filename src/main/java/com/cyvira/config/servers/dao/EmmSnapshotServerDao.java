/*
 * Loads a snapshot server's details by name and can return them with the password decrypted
 * locally. getByName resolves the machine name with type 17 and fetches credentials with 10 as the
 * credential type condition. It then gets the version from EmmCommManager.
 * getServerCredentialsUsingPublicKey runs that lookup with the keypair manager's public key, then
 * hex-decodes the returned password and decrypts it with RSA/OAEP and the same manager's private
 * key.
 */
package com.cyvira.config.servers.dao;

import Veritas.EMM.Server;

import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.servers.domain.SnapshotServer;
import com.cyvira.config.snapshotprovider.dao.EmmCommManager;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Optional;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class EmmSnapshotServerDao implements SnapshotServerDao{
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(EmmSnapshotServerDao.class);
    
    @Autowired
    private EmmHelperFactory emmHelperFactory;
    
    @Autowired
    private EmmObjectFactory emmObjectFactory;
    
    /**
     * Supplies both the public key sent with the fetch and the private key used in
     * decryptServerPassword, so the two keys must form one pair for decryption to work.
     */
    @Autowired
    @Qualifier("SimpleJwtKeypairManager")

    private KeypairManager keypairManager;
    
    @Autowired
    private EmmCommManager emmCommManager;
    
	/**
	 * Every exception is logged and rethrown unchanged. Java's precise rethrow lets catching
	 * Exception still declare only the listed checked types.
	 */
	@Override
    public SnapshotServer getByName(String serverName, String publicKey, String apiPermission) throws EntityNotFoundException, NBException {
		try {
			Server serverRef=getEmmServerRef();
	        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
	        emmMachine.fetchMachineName(serverRef, emmObjectFactory, serverName, 17);

	        EmmServerCredentials emmServerCredentials = emmHelperFactory.getEmmServerCredentials();
	        // Passing 10 as the type keeps a same-named server of another credential type out of
	        // the lookup.
	        emmServerCredentials.fetchServerCredentials(serverRef, emmObjectFactory, serverName, publicKey, apiPermission, 10);

	        SnapshotServer snapServer = new SnapshotServer();
	        // The name is taken from the machine lookup rather than from the serverName argument.
	        snapServer.setServerName(emmMachine.getMachineName());
	        // Leaves the password null if the fetched record held no password attribute.
	        String password = emmServerCredentials.getPassword();
	        snapServer.setPassword(password != null ? password.toCharArray() : null);
	        snapServer.setPort(emmServerCredentials.getPort());
	        snapServer.setUserId(emmServerCredentials.getUserId());
	        // The version comes from a separate call that uses the serverName argument.
	        snapServer.setVersion(getCpServerVersion(serverName));

	        return snapServer;
		} catch (Exception e) {
            LOGGER.error(e,e);
            throw e;
        }
    }

    private Server getEmmServerRef() throws NBException {
        return emmObjectFactory.getServer();
    }

    /**
     * Returns empty when the record has no password or an empty one. It also returns empty on an
     * NBException, IOException, NoSuchAlgorithmException or InvalidKeySpecException, including
     * crypto failures that decryptServerPassword wraps in NBException. Not-found and unauthorized
     * errors propagate to the caller.
     */
    @Override
    public Optional<SnapshotServer> getServerCredentialsUsingPublicKey(String serverName) throws EntityNotFoundException, UnauthorizedException, NBException {

        String who = ":getServerCredentialsUsingPublicKey() - ";

        SnapshotServer server = null;

        try {
            server = getByName(serverName, keypairManager.getPublicKeyString(),"VIEW_APPSERVERS");
            if (server.getPassword() != null && server.getPassword().length > 0) {
            	// The fetched password is a hex string, which is turned into bytes, RSA-decrypted,
            	// and read back as UTF-8 characters.
            	server.setPassword(new String (decryptServerPassword(String.valueOf(server.getPassword())), StandardCharsets.UTF_8).toCharArray());
            } else {
                server = null;
            }
        } catch (EntityNotFoundException | UnauthorizedException e) {            
            throw e;
        } catch (NBException | IOException |NoSuchAlgorithmException | InvalidKeySpecException e) {
            LOGGER.error(who + "Unable to fetch the credentials due to - " + e.getLocalizedMessage());
            server = null;
        }
        return Optional.ofNullable(server);
    }
    
    /**
     * Every key-loading or cipher failure is wrapped in NBException, so callers handle one
     * exception type.
     */
    private byte[] decryptServerPassword(String encryptedHexString) throws NBException {
        byte[] decryptedBytes;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            cipher.init(Cipher.DECRYPT_MODE, keypairManager.getPrivateKey());
            decryptedBytes = cipher.doFinal(decode(encryptedHexString));
        } catch (InvalidKeySpecException | NoSuchAlgorithmException | IllegalBlockSizeException | InvalidKeyException | NoSuchPaddingException | IOException | BadPaddingException e) {
            throw new NBException(e);
        }
        return decryptedBytes;
    }
    
    /**
     * Parses two hex digits per byte, high nibble first; for example, "0aff" gives {0x0A, (byte)
     * 0xFF}. Expects an even-length string made only of hex digits.
     */
    private byte[] decode(String pwd) {
		int len = pwd.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(pwd.charAt(i), 16) << 4) + Character.digit(pwd.charAt(i+1), 16));
		}
		return data;
	}
    
    /**
     * Passes the name straight to EmmCommManager and returns its answer unchanged; only a debug
     * line is logged.
     */
    public String getCpServerVersion(String serverName) throws NBException {
        String who = ":getCpServerVersion() - ";
        LOGGER.debug(who + " getCpServerVersion API called");
		return emmCommManager.getCPVersion(serverName);
	}

}
