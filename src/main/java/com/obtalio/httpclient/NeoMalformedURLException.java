package com.obtalio.httpclient;

/** This exception is thrown when a URL is not properly formatted.
 */
public class NeoMalformedURLException extends NeoException {

    /**
     * The exception raised while parsing the URL is kept as the cause.
     */
    public NeoMalformedURLException (String s, Exception e){
        super(s,e);
    }

}
