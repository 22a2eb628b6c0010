/*
 * Home interface whose single create method yields a NeoHTTPConnection.
 */
package com.obtalio.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface NeoHTTPConnectionHome extends EJBHome {

    public NeoHTTPConnection create() throws CreateException, RemoteException;
}
