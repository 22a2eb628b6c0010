package com.obtalio.httpclient;

/** This exception is thrown when an attempt is made to
 * delete a group that doesn't exist
 */
public class NeoACGroupDoesNotExistException extends NeoACException {

    public NeoACGroupDoesNotExistException (String msg){
        super(msg);

    }

    /**
     * Wraps the message in the XML error form with exception number 21; the text is inserted
     * unescaped.
     */
    public static final String XMLFormatted (String unformattedMsg){
        return new StringBuffer()
                .append("<Error>\n\t<Name>Group Does Not Exist Error</Name>\n\t<Message>")
                .append(unformattedMsg)
                .append("</Message>\n\t<Exception-Number>21</Exception-Number>\n</Error>")
                .toString();
    }
    
}
