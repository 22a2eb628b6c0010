package com.obtalio.httpclient;

/** This exception is thrown when an attempt is made to create a group
 * and that group already exists.
 */
public class NeoACGroupExistsException extends NeoACException {

    public NeoACGroupExistsException (String msg){
        super(msg);

    }

    /**
     * Wraps the message in the XML error form with exception number 17; the text is inserted
     * unescaped.
     */
    public static final String XMLFormatted (String unformattedMsg){
        return new StringBuffer()
            .append("<Error>\n\t<Name>Group Already Exists Error</Name>\n\t<Message>")
            .append(unformattedMsg)
            .append("</Message>\n\t<Exception-Number>17</Exception-Number>\n</Error>")
            .toString();
    }

}
