package com.obtalio.httpclient;

/** This exception is thrown when invalid arguments cause the function to fail.
 */
public class NeoInvalidArgumentException extends NeoException {

    /**
     * getVectorTagValues searches getMessage for specific text, so messages passed here must keep
     * their wording.
     */
    public NeoInvalidArgumentException (String s){
        super(s);
    }

    /**
     * The underlying exception e is kept as the cause.
     */
    public NeoInvalidArgumentException (String s, Exception e){
        super(s,e);
    }

    /**
     * Wraps the message in the XML error form with exception number 1; the text is inserted
     * unescaped.
     */
    public static final String XMLFormatted (String unformattedMsg){
        return new StringBuffer()
            .append("<Error>\n\t<Name>Invalid Argument</Name>\n\t<Message>")
            .append(unformattedMsg)
            .append("</Message>\n\t<Exception-Number>1</Exception-Number>\n</Error>")
            .toString();
    }

}
