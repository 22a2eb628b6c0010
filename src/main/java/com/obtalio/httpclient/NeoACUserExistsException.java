package com.obtalio.httpclient;

/** This exception is thrown when an attempt is made to create a user
 * and the user already exists.
 */
public class NeoACUserExistsException extends NeoACException {

    public NeoACUserExistsException (String msg){
        super(msg);

    }

    /**
     * Wraps the message in the XML error form with exception number 19; the text is inserted
     * unescaped.
     */
    public static final String XMLFormatted (String unformattedMsg){
        return new StringBuffer()
                .append("<Error>\n\t<Name>User Already Exists Error</Name>\n\t<Message>")
                .append(unformattedMsg)
                .append("</Message>\n\t<Exception-Number>19</Exception-Number>\n</Error>")
                .toString();
    }

}
