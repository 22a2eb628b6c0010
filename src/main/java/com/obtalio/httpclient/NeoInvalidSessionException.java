package com.obtalio.httpclient;

/** This exception is thrown when the session id is missing, unknown or ended.
 */
public class NeoInvalidSessionException extends NeoException {

    /**
     * The message is stored as given, often already wrapped by XMLFormatted.
     */
    public NeoInvalidSessionException (String s){
        super(s);
    }

    /**
     * Wraps the message in the XML error form with exception number 4; the text is inserted
     * unescaped.
     */
    public static final String XMLFormatted (String unformattedMsg){
        // Exception number 4 tells a session error apart from an invalid argument, which uses 1.
        return new StringBuffer()
            .append("<Error>\n\t<Name>Invalid Session</Name>\n\t<Message>")
            .append(unformattedMsg)
            .append("</Message>\n\t<Exception-Number>4</Exception-Number>\n</Error>")
            .toString();
    }

}
