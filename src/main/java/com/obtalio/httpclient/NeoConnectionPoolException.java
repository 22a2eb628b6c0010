package com.obtalio.httpclient;

/**
 * Thrown for invalid pool sizes and for returning a connection that was not checked out.
 */
public class NeoConnectionPoolException extends NeoException{

  /**
   * Constructs an 'NeoConnectionPoolException' object with the specified detail message.
   *
   * @param msg the detail message.
   */
  public NeoConnectionPoolException(String msg) {
    super(msg);
  }
}
