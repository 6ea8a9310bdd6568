package com.cyvira.tomcat.connector.nio;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Scanner;

import org.apache.coyote.http11.AbstractHttp11JsseProtocol;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;
import org.apache.tomcat.util.net.NioChannel;

/**
 * Protocol handler that wraps an NBNioEndpoint; its keystore and truststore password setters take
 * a path to a password file, not the password itself.
 */
public class NBHttp11NioProtocol extends AbstractHttp11JsseProtocol<NioChannel> {

    /**
     * Logger for this class.
     */
    private static final Log LOG = LogFactory.getLog(NBHttp11NioProtocol.class);

    /**
     * Initialize Coyote protocol handler.
     */
    public NBHttp11NioProtocol() {
        super(new NBNioEndpoint());
    }

    /**
     * Setter for password for server keystore.
     * @param keystorePassFile Password file path
     */
    @Override
    public void setKeystorePass(String keystorePassFile) {
        // The value stored is the first whitespace-delimited token of the file, or null if the
        // file could not be read or was empty.
        super.setKeystorePass(getPassword(keystorePassFile));
    }

    /**
     * Setter for password for truststore.
     * @param truststorePassFile Password file path
     */
    @Override
    public void setTruststorePass(String truststorePassFile) {
        super.setTruststorePass(getPassword(truststorePassFile));
    }

    /**
     * This method returns the Log instance held by the members.
     * @return {@code Log} instance for the class.
     */
    @Override
    protected  Log getLog() {
        return LOG;
    }

    /**
     * This method returns prefix for the protocol handler name
     * @return Protocol handler name prefix
     */
    @Override
    protected String getNamePrefix() {
        if (isSSLEnabled()) {
            return "nbhttps-" + this.getSslImplementationShortName() + "-nio";
        } else {
            // Plain HTTP is refused here, so the handler name can only be built once SSL is
            // enabled.
            throw new UnsupportedOperationException("Only HTTPS protocol is supported.");
        }
    }

    /**
     * This method returns password read from the file.
     * @param passwordFile Password file path
     * @return Password read from file
     */
    public String getPassword(String passwordFile) {
        String passPhrase = null;

        // Only the first token is used, so a password containing spaces is cut at the first space.
        try(Scanner scanner = new Scanner(new FileInputStream(passwordFile), "utf-8")) {
            // set password phrase to passPhrase scanner temp variable
            passPhrase = scanner.next();
            if (passPhrase == null || passPhrase.isEmpty()) {
                String msg = "Password file " + passwordFile + " empty";
                throw new IOException(msg);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller receives null rather than an
            // exception; the message thrown for an empty file is not logged, only its stack
            // frames.
            getLog().error(Arrays.toString(e.getStackTrace()));
        }

        return passPhrase;
    }
}
