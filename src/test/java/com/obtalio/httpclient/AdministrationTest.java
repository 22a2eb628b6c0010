/*
 * Uses the connection and session id from ServerTestCase. It checks that a password change governs
 * the next login and that trace levels and access control read back as set.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Passwords, trace levels and access control. */
public class AdministrationTest extends ServerTestCase {

	@Test
	public void theNewPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		connection.setPassword(sid, "admin", "changed");
		// Logging in with the old password must now raise an authorization failure.
		try {
			connection.login("admin", "secret");
			fail("the old password still logs in");
		} catch (NeoAuthorizationFailedException e) {
		}
		String other = connection.login("admin", "changed");
		// The MD5 variant takes an already encoded password, so the caller applies md5Encode.
		connection.setPasswordMD5(other, "admin", NeoConnection.md5Encode("again"));
		assertTrue(connection.isLoggedIn(connection.login("admin", "again")));
	}

	@Test
	public void traceLevelsAndAccessControl() throws Exception {
		connection.setTraceLevels(sid, "QUERY=3");
		assertEquals("<Trace-Levels>QUERY=3</Trace-Levels>", connection.getTraceLevels(sid));
		// Statistics type 1 must report access control off before activation and on after it.
		assertTrue(connection.getServerStatistics(sid, 1).contains("<Access-Control>false</Access-Control>"));
		connection.activateAccessControl(sid);
		assertTrue(connection.getServerStatistics(sid, 1).contains("<Access-Control>true</Access-Control>"));
	}
}
