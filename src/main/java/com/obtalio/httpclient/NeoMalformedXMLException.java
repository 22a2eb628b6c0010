package com.obtalio.httpclient;

/** This exception is thrown when an XML document or fragment is not well formed.
 */
public class NeoMalformedXMLException extends NeoException {

    /**
     * The message is stored unchanged and returned by getMessage.
     */
    public NeoMalformedXMLException (String s){
        super(s);
    }

}
