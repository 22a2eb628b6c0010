package com.obtalio.httpclient;

/** This exception is thrown when an XPath query is not well formed.
 */
public class NeoMalformedXPathException extends NeoException {

    /**
     * The message is stored unchanged and returned by getMessage.
     */
    public NeoMalformedXPathException (String s){
        super(s);
    }

}
