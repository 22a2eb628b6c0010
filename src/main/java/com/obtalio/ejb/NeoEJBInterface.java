/*
 * Joins the EJB remote-object contract with NeoConnectionInterface's methods in one type.
 */
package com.obtalio.ejb;

import com.obtalio.httpclient.NeoConnectionInterface;

import javax.ejb.EJBObject;

public interface NeoEJBInterface extends EJBObject, NeoConnectionInterface {}
