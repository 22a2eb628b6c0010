/*
 * Drives transactions through NeoConnection: work in a rolled-back transaction disappears,
 * committed work stays, and commit, rollback or a second start in the wrong state throws
 * NeoTransactionException. The last test sets the isolation level and takes the global lock,
 * checking that each answer contains the value sent.
 */
package com.obtalio.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Transactions commit or roll back what they did; the transaction settings. */
public class TransactionTest extends ServerTestCase {

	/**
	 * Counts item elements across the session's documents.
	 */
	int count() throws Exception {
		return XMLUtils.getCount(connection.queryCountXML(sid, "//item", true));
	}

	@Test
	public void rollbackUndoesAndCommitKeeps() throws Exception {
		connection.startTransaction(sid);
		connection.storeXML(sid, "<list><item>a</item></list>", null, null);
		connection.insertXML(sid, "/list", "<item>b</item>");
		// Inside the transaction both the stored and the inserted item are visible, until rollback
		// removes both.
		assertEquals(2, count());
		connection.rollbackTransaction(sid);
		assertEquals(0, count());

		connection.startTransaction(sid, true);
		connection.storeXML(sid, "<list><item>a</item></list>", null, null);
		connection.commitTransaction(sid);
		connection.startTransaction(sid, 60, 30, false);
		connection.rollbackTransaction(sid);
		// Only the committed store remains; the transaction started with timeouts did nothing, so
		// rolling it back removes nothing.
		assertEquals(1, count());
		assertTrue(connection.flushTXLogs(sid).contains(">1<"));
	}

	@Test
	public void commitOrRollbackWithoutATransactionIsRefused() throws Exception {
		try {
			connection.commitTransaction(sid);
			fail("commit without a transaction");
		} catch (NeoTransactionException e) {
			// Server exception number 10 is raised as NeoTransactionException.
			assertTrue(e.getMessage().contains("<Exception-Number>10</Exception-Number>"));
		}
		connection.startTransaction(sid);
		try {
			connection.startTransaction(sid);
			fail("a second transaction was started");
		} catch (NeoTransactionException e) {
		}
		connection.rollbackTransaction(sid);
		try {
			connection.rollbackTransaction(sid);
			fail("rollback without a transaction");
		} catch (NeoTransactionException e) {
		}
	}

	@Test
	public void isolationLevelAndGlobalLock() throws Exception {
		assertTrue(connection.setIsolationLevel(sid, NeoConnectionInterface.TL_REPEATABLE_READ).contains("REPEATABLE_READ"));
		try {
			connection.setIsolationLevel(sid, "SOMETIMES");
			fail("an unknown isolation level was taken");
		} catch (NeoInvalidArgumentException e) {
		}
		assertTrue(connection.globalLock(sid, "LOCK").contains("LOCK"));
	}
}
