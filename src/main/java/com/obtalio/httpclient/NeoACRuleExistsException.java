package com.obtalio.httpclient;

/** This exception is thrown when an attempt is made to create a rule
 * and the rule already exists.
 */
public class NeoACRuleExistsException extends NeoACException {

    public NeoACRuleExistsException (String msg){
        super(msg);

    }
    
    /**
     * Wraps the message in the XML error form with exception number 18; the text is inserted
     * unescaped.
     */
    public static final String XMLFormatted (String unformattedMsg){
        return new StringBuffer()
            .append("<Error>\n\t<Name>Rule Already Exists Error</Name>\n\t<Message>")
            .append(unformattedMsg)
            .append("</Message>\n\t<Exception-Number>18</Exception-Number>\n</Error>")
            .toString();
    }

  
}
