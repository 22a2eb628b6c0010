package com.obtalio.httpclient;

/** This exception is thrown when there is an internal problem regarding
 * the access control mechanism.
 */
public class NeoACException extends NeoException {

    public NeoACException (String s){
            super(s);
    }

    /**
     * Builds the XML error form with exception number 16; subclasses hide this with their own
     * number and name.
     */
    public static String XMLFormatted(String unformattedMsg){
        return new StringBuffer()
            .append("<Error>\n\t<Name>Internal Access Control Error</Name>\n\t<Message>")
            .append(unformattedMsg)
            .append("</Message>\n\t<Exception-Number>16</Exception-Number>\n</Error>")
            .toString();
    }


}
