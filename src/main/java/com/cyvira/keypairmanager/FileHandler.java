package com.cyvira.keypairmanager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;

/**
 * Interface to read/write KeyPair files
 *
 */
public interface FileHandler {
    /**
     * Read a key file.
     *
     * @param keyFile
     * @return Key file contents as a byte array
     */
    byte[] readKeyFile(File keyFile) throws FileNotFoundException, IOException;

    /**
     * Write a key file
     *
     * @param keyFile
     */
    void writeKeyFile(Key key, File keyFile) throws FileNotFoundException, IOException;

    /**
     * Read a PEM format key file.
     *
     * @param keyFile
     * @return Key file contents as a byte array
     */
    byte[] readPemKeyFile(File keyFile) throws FileNotFoundException, IOException;
    
    /**
     * Write a key string to PEM file
     * 
     * @param pemKeyString
     * @param keyFile
     */
    void writePemKeyFile(String pemKeyString, File keyFile) throws FileNotFoundException, IOException;
    
    /**
     * Checks if a file exists at the file path
     * 
     * @param file
     * @return Boolean value true/false depending on whether file exists.
     */
    boolean ifFileExists(File file);
}
