package com.obtalio.httpclient;

/** This exception is thrown when a user has been authorized, but cannot
 * access or modify the requested object.
 */
public class NeoAuthorizationFailedException extends NeoException {
	
    public NeoAuthorizationFailedException (String s){
		super(s);
	}

	/**
	 * Wraps the message in the XML error form with exception number 2; the text is inserted
	 * unescaped.
	 */
	public static final String XMLFormatted (String unformattedMsg){
	    return new StringBuffer()
	        .append("<Error>\n\t<Name>Authorization Error</Name>\n\t<Message>")
	        .append(unformattedMsg)
	        .append("</Message>\n\t<Exception-Number>2</Exception-Number>\n</Error>")
	        .toString();
	}
	
}
