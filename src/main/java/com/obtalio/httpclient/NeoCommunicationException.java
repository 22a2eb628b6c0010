/*
 * Reports a failure talking to the server over HTTP, optionally with the exception that caused it.
 */
package com.obtalio.httpclient;

/** This exception is thrown for communication errors using the
 * HTTP protocol.
 */
public class NeoCommunicationException extends NeoException {

    /**
     * Passes both the message and the causing exception e to NeoException.
     */
    public NeoCommunicationException (String s, Exception e){
        super(s,e);
    }

    public NeoCommunicationException (String s){
        super(s);
    }

    public static final String XMLFormatted (String unformattedMsg){
        return new StringBuffer()
            .append("<Error>\n\t<Name>Communication Error</Name>\n\t<Message>")
            .append(unformattedMsg)
            .append("</Message>\n\t<Exception-Number>3</Exception-Number>\n</Error>")
            .toString();
    }

}
