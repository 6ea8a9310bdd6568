package com.cyvira.config.servers.dao;

import org.springframework.stereotype.Component;

/**
 * This class is used to generate the objects that is used to store the EMM data
 */
@Component
public class EmmHelperFactory {

    public EmmMachine getEmmMachine(){
        return new EmmMachine();
    }

    public EmmServerCredentials getEmmServerCredentials(){
        return new EmmServerCredentials();
    }

    public EmmSecureString getEmmSecureString(){
        return new EmmSecureString();
    }

    public EmmMachineConfig getEmmMachineConfig(){
        return new EmmMachineConfig();
    }

    public EmmNdmp getEmmNdmp(){
        return new EmmNdmp();
    }

    public EmmMdsServer getEmmMdsServer(){
        return new EmmMdsServer();
    }

}
