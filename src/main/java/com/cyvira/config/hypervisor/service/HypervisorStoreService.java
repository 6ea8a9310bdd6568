package com.cyvira.config.hypervisor.service;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;

import java.io.IOException;
import java.util.Optional;

import org.springframework.web.multipart.MultipartFile;

/**
 * Storage contract for uploaded files keyed by a node name; every lookup returns Optional so an
 * absent result stays distinct from a failure, which is thrown as an exception.
 */
public interface HypervisorStoreService<T> {
    /**
     * store Vmx file
     * @param vmxfile
     * @param nodeName
     * @return
     */
    Optional<T> store(MultipartFile vmxfile, String nodeName) throws IOException, InvalidInputException;

    /**
     * Check vmx file exist or not
     * @param fullFileName
     * @param nodeName
     * @return
     */
    Optional<T> store(String fullFileName, String nodeName) throws IOException,InvalidInputException;

    /**
     * Delete vmx file
     * @param fileName
     * @return boolean
     */
    boolean delete(String fileName) throws IOException, NBException;

    /**
     * get vmx file content
     * @param fileName
     * @return
     */
    Optional<T> get(String fileName) throws NBException, IOException;

}
