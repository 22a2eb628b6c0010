package com.obtalio.i18n.exceptions;

/**
 *          Thrown when a resource is not found.
 */
public class CNResourceError extends Exception {


    /**
     * Thrown by CNResourceMgr when a bundle cannot be loaded.
     */
    public CNResourceError() {
        super();
    }


    public CNResourceError(String inMsg){
        super(inMsg);
    }
}
