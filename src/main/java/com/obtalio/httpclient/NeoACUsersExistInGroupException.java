package com.obtalio.httpclient;

/** This exception is thrown when an attempt is made to delete 
 * a group, and users exist in the group.  A group must have no
 * users in it in order for it to be deleted.
 */
public class NeoACUsersExistInGroupException extends NeoACException{
	
    public NeoACUsersExistInGroupException (String msg){
            super(msg);
    }

    /**
     * Wraps the message in the XML error form with exception number 20; the text is inserted
     * unescaped.
     */
    public static final String XMLFormatted (String unformattedMsg){
        return new StringBuffer()
                .append("<Error>\n\t<Name>Users Exist In Group Error</Name>\n\t<Message>")
                .append(unformattedMsg)
                .append("</Message>\n\t<Exception-Number>20</Exception-Number>\n</Error>")
                .toString();
    }
}
