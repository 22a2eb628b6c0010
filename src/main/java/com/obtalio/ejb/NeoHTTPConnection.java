/*
 * Remote type returned by NeoHTTPConnectionHome.create; it adds nothing to NeoEJBInterface.
 */
package com.obtalio.ejb;

public interface NeoHTTPConnection extends NeoEJBInterface {}
