package com.obtalio.httpclient;

/**
 * <p>
 * Exception thrown when there is an attempt to move the cursor or retrieve XML
 * outside the record positions available in the result set.
 * </p>
 */
public class NeoCursorOutOfRangeException extends NeoException {

  /**
   * <p>
   * Constructor takes the cursor boundary that would have been exceeded.
   * </p>
   * @param cursorBoundary indicates the current record position boundary
   *        that would have been exceeded.
   *
   * @param msg String containing the exception message to format with.
   */
   public NeoCursorOutOfRangeException(long cursorBoundary, String msg) {

    super(msg);
    // Stores the position limit that the attempted move would have crossed, either 0 or the last
    // element index.
    m_cursorBoundary = cursorBoundary;

   }

  /**
   * <p>
   * CONVENIENCE Method:<code>get_cursorBoundary</code> retrieves the
   * cursor boundary that would have been exceeded.
   * </p>
   */
  public long get_cursorBoundary() {

    return m_cursorBoundary;
  }

  /**
   * Wraps the message in an Error element with exception number 100; the message is inserted
   * without escaping.
   */
  public static final String XMLFormatted(String unformattedMsg) {

    return("<Error>\n\t<Name>NeoCursor Error</Name>\n\t<Message>" +
           unformattedMsg +
           "</Message>\n\t<Exception-Number>100</Exception-Number>\n</Error>");

  }

  /* This private data member indicates the current cursor boundary that has been
   * exceeded given the movement that was requested by the client code.
   */
  private long m_cursorBoundary;
}
