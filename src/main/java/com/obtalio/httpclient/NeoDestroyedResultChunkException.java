package com.obtalio.httpclient;

/** This exception is thrown when a result chunk that has been destroyed is accessed.
 */
public class NeoDestroyedResultChunkException extends NeoException {

    /**
     * The text in s becomes the message that getMessage returns.
     */
    public NeoDestroyedResultChunkException (long resultChunkID, String s){
        super(s);
    }

}
