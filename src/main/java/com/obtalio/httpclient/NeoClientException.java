package com.obtalio.httpclient;

/** This exception is thrown when a problem occurs with the Java 
 * NeoClient.
 */
public class NeoClientException extends NeoException {
	

    public NeoClientException (String s){
		super(s);
	}


	/**
	 * Wraps the message in the XML error form with exception number 102; the text is inserted
	 * unescaped.
	 */
	public static final String XMLFormatted (String unformattedMsg){
	    return new StringBuffer()
	        .append("<Error>\n\t<Name>NeoClient Error</Name>\n\t<Message>")
	        .append(unformattedMsg)
	        .append("</Message>\n\t<Exception-Number>102</Exception-Number>\n</Error>")
	        .toString();
	}
}
