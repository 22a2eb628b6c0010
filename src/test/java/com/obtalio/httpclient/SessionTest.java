/*
 * Checks the session calls of NeoConnection: login and loginMD5 give separate live sessions,
 * logout ends one, and a wrong password or a null sid is refused. One test answers a login on a
 * raw socket to see its request line and whether the client then closed the socket.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/** Login, loginMD5, isLoggedIn and logout against the stand-in. */
public class SessionTest extends ServerTestCase {

	@Test
	public void loginGivesASessionThatLogoutEnds() throws Exception {
		// The test server's session ids are 32 characters long.
		assertEquals(32, sid.length());
		assertTrue(connection.isLoggedIn(sid));
		connection.logout(sid);
		assertFalse(connection.isLoggedIn(sid));
		try {
			connection.getServerVersion(sid);
			fail("an ended session is still taken");
		} catch (NeoInvalidSessionException e) {
			// An ended session comes back as exception number 4, raised as
			// NeoInvalidSessionException.
			assertTrue(e.getMessage().contains("<Exception-Number>4</Exception-Number>"));
		}
	}

	@Test
	public void loginMD5TakesTheDigestOfThePassword() throws Exception {
		String other = connection.loginMD5("admin", NeoConnection.md5Encode("secret"));
		assertTrue(connection.isLoggedIn(other));
		assertTrue(!other.equals(sid));
	}

	@Test(expected = NeoAuthorizationFailedException.class)
	public void wrongPasswordIsRefused() throws Exception {
		connection.login("admin", "wrong");
	}

	@Test(expected = NeoAuthorizationFailedException.class, timeout = 10000)
	public void anAnswerInJapaneseIsReadWhole() throws Exception {
		// The timeout makes a read that never finishes fail the test instead of hanging it.
		connection.login("山田", "wrong");
	}

	@Test
	public void loginPostsUnderTheContextRootAndClosesItsSocket() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			FutureTask<String> seen = answerOnce(server, "<Session><sid>s1</sid></Session>");
			// The third argument is the context root, so the login posts to /ctx/neoadmin;
			// answerOnce reports closed once the client closes after the reply.
			assertEquals("s1", new NeoConnection("localhost", server.getLocalPort(), "ctx").login("admin", "secret"));
			assertEquals("POST /ctx/neoadmin HTTP/1.1 closed", seen.get());
		}
	}

	@Test(expected = NeoInvalidSessionException.class)
	public void callsWithoutASessionAreRefused() throws Exception {
		connection.getServerVersion(null);
	}
}
