package com.obtalio.httpclient;

/** This exception is thrown when an attempt is made to delete a
 * group, and associated rules exist.  A group must not have associated
 * rules in order for it to be deleted.
 */
public class NeoACAssociatedRulesExistException extends NeoACException {

    public NeoACAssociatedRulesExistException (String msg){
        super(msg);

    }

    /**
     * Wraps the message in the XML error form with exception number 22; the message is appended as
     * given, not escaped.
     */
    public static final String XMLFormatted (String unformattedMsg){
        return new StringBuffer()
                .append("<Error>\n\t<Name>Associated Rules Exist Error</Name>\n\t<Message>")
                .append(unformattedMsg)
                .append("</Message>\n\t<Exception-Number>22</Exception-Number>\n</Error>")
                .toString();
    }

}
