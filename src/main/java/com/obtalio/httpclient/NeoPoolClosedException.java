package com.obtalio.httpclient;

/**
Exception that indicates the pool has been closed.
*/

public class NeoPoolClosedException extends RuntimeException {

  /**
   * Create a new NeoPoolClosedException
   * @param sMessage	Message that will be included in toString() exception message
   */
	public NeoPoolClosedException(String sMessage)
	{
		// Unchecked, so callers need not declare it.
		super(sMessage);
	}

}
