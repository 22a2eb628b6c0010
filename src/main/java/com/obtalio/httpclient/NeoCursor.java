package com.obtalio.httpclient;

import java.util.ArrayList;

/**
 * <p>
 * The <code>NeoCursor</code> class provides access to the <code>NeoResultChunk</code>s
 * that make up the <code>NeoQueryResult</code> instance.  As a client of SmartServer
 * navigates through the elements of the result that resulted from a remote query
 * execution invocation, <code>NeoCursor</code> correctly manages the underlying
 * <code>NeoResultChunk</code>s based on the <code>NeoResultProfile</code> assigned
 * to a <code>NeoQueryResult</code> instance during the <code>NeoQueryResult</code>
 * construction.
 * </p>
 *
 *
 */
public class NeoCursor {

  /**
   * This is a private inner class used by the NeoCursor class to track the
   * relative cursor position inside a NeoResultChunk.
   */
  private class RelativeCursorPos{

    /**
     * This is the public constructor the inner RelativeCursorPos class.  The
     * class is used to track the relative position of the NeoCursor within the
     * NeoResultChunk that it currently points to by tracking both its current
     * axis element position within a NeoResultChunk and the result set size
     * wide relative ID for the current NeoResultChunk.
     *
     * @param relChunkID Identifies the relative position in the complete
     *                   set of NeoResultChunks that the the NeoCursor is
     *                   currently pointing to.
     * @param relPosInNeoChunk Identifies the position withing a NeoResultChunk
     *                         that the NeoCursor is currently pointing to.
     */
    public RelativeCursorPos(int relChunkID, int relPosInNeoChunk){
      // Chunk index and offset within that chunk together name one absolute position across the
      // result set.
      m_neoChunkID = relChunkID;
      m_positionInNeoChunk = relPosInNeoChunk;
    }

    /**
     * The method get_relativeNeoChunkID returns the relative position in the
     * complete set of NeoResultChunks that the the NeoCursor is currently
     * pointing to.
     *
     * @return  The relative position in the complete set of NeoResultChunks
     *          that the the NeoCursor is currently pointing to.
     */
    public int get_relativeNeoChunkID(){
      return(m_neoChunkID);
    }

    /**
     * The method get_relativePosInNeoChunk returns the position withing a
     * NeoResultChunk that the NeoCursor is currently pointing to.
     *
     * @return  The position withing a NeoResultChunk that the NeoCursor is
     *          currently pointing to.
     */
    public int get_relativePosInNeoChunk(){
      return(m_positionInNeoChunk);
    }

    /**
     * The method set_relativeNeoChunkID set the relative NeoChunksID that
     * the relative cursor position is now pointing to.
     *
     * @param relativeNeoChunkID  The relative NeoChunkID to move to.
     */
    public void set_relativeNeoChunkID(int relativeNeoChunkID){
      m_neoChunkID = relativeNeoChunkID;
    }

    /**
     * The method set_relativePosInNeoChunk set the relative position inside of
     * the current NeoChunk that the relative cursor position is now pointing to.
     *
     * @param relativePosInNeoChunk The relative position inside of the current
     *                              NeoChunk to move to.
     */
    public void set_relativePosInNeoChunk(int relativePosInNeoChunk) {
      m_positionInNeoChunk = relativePosInNeoChunk;
    }

    /**
     * A value of -1 means the position has not been set yet.
     */
    private int m_neoChunkID = -1;
    private int m_positionInNeoChunk = -1;
  }

  /**
   * The constructor is protected and should only be instantiated by a NeoQueryResult
   * object.  It validates the parameters, stores the result chunks and sets the
   * initial cursor position to the given chunk and position within that chunk.
   *
   * @param resultChunks               An ArrayList that holds the individual
   *                                   result chunks that comprise the query
   *                                   result set.
   * @param initialResultChunkID       The chunk ID to position the cusror at
   *                                   when it is initially created.
   * @param initialStartingPosition    The numeric position in the chunk identified
   *                                   by initialResultChunkID to locate the cursor
   *                                   at when it is initially created.
   * @param numAxisElements              The total number of result axis elements
   *                                   contained in the entire result set.
   * @param numNeoResultChunks         The total of result chunks that are
   *                                   allocated for this result set instance.
   * @param resultProfile              The result profile object that is used to
   *                                   control the XML retrieval from the SmartServer
   */
  protected NeoCursor(ArrayList resultChunks, int initialResultChunkID,
                   int initialStartingPosition, long numAxisElements,
                   int numNeoResultChunks, NeoResultProfile resultProfile)
                   throws NeoInvalidArgumentException, NeoClientException {
    /* Verify that the constructor params are valid before proceeding. */
    if (null == resultChunks)
      throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(
                          "Parameter resultChunks is invalid."));

    if (numNeoResultChunks <= 0)
      throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(
                          "Parameter numNeoResultChunks is invalid."));

    if (null == resultProfile)
      throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(
                          "Parameter resultProfile is invalid."));

     // The starting chunk must be a valid index, from 0 to numNeoResultChunks - 1.
     if ((initialResultChunkID < 0) ||
        (initialResultChunkID >= numNeoResultChunks))
      throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(
                          "Parameter initialResultChunkID is invalid."));


    // Only a negative starting offset is rejected; an offset past the chunk's end is not checked
    // here.
    if (initialStartingPosition < 0)
      throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(
                          "Parameter initialStartingPosition is invalid."));

    if (numAxisElements <= 0)
      throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(
                          "Parameter numAxisElements is invalid."));

    m_theResultChunks = resultChunks;

    m_totalNeoResultChunks = numNeoResultChunks;

    /*------------------------------------------------------------------------------*
     * Set the original cursor postion based on the values passed in by the caller.
     *------------------------------------------------------------------------------*/
    m_relativeCursorPosition = new RelativeCursorPos(initialResultChunkID,
                                                     initialStartingPosition);

    m_numAxisElements = numAxisElements;

    /*-------------------------------------------------------------------------------*
     * Initialize the auto load and discard fields from the result profile
     * (mode value 1 enables the feature).
     *-------------------------------------------------------------------------------*/
    m_autoLoadEnabled = (resultProfile.get_resultChunkTransferMode() == 1);

    // Only the value 1 enables automatic discard of chunks the cursor has left.
    m_autoDiscardEnabled = (resultProfile.get_resultChunkDiscardMode() == 1);

    m_IgnoreCleanUP = false;

  }

  /**
   * The method get_XML returns XML associated with the result that based on the value of
   * additionalPositions.  If additionalPositions == 0 then the returned XML starts from
   * the current cursor position and ends at the position indicated by the cursor as a
   * result of the last call to set_Position() on the associated NeoQueryResult
   * object instance.
   *
   * If additionalPositions > 0 then returned XML starts from the current cursor
   * position and contains additionalPositions + 1 axis elements.
   *
   * If additionalPositions < 0 then the cursor is moved back by additionalPositions
   * and the XML of -additionalPositions + 1 axis elements starting from that
   * position is returned.
   *
   * @param additionalPositions Specifies the which additional records to include in
   *                            the XML build by this method.
   * @return                    The method returns a byte array containing the
   *                            requested XML result set
   * @throws NeoInvalidSessionException
   *                            Thrown if XML cannot be retrieved from the Smartserver
   *                            because the current client session is invalid.
   * @throws NeoManualLoadRequiredException
   *                            Thrown if a request for XML would cause data to be
   *                            requested from the SmartServer, when the associated
   *                            NeoResultProfile has specified that results must be
   *                            manually loaded by the client.
   * @throws NeoDestroyedResultChunkException
   *                            Thrown if XML cannot be retrieved from a result chunk
   *                            because it has been previously destroyed.
   * @throws NeoCursorOutOfRangeException
   *                            Thrown if the requested additional positions cannot
   *                            be honored because it would cause the cursor to move
   *                            beyond a boundary of the result set.
   * @throws NeoCommunicationException
   * @throws NeoClientException
   * @throws NeoServerException
   */
  protected byte[] get_XML(int additionalPositions)
            throws NeoInvalidSessionException,
                   NeoManualLoadRequiredException,
                   NeoDestroyedResultChunkException,
                   NeoCursorOutOfRangeException,
                   NeoCommunicationException, NeoClientException, NeoServerException {

    NeoByteArray reconstructedXML = new NeoByteArray("<Query-Results>");
    int currentResultChunkID;

    int positionsToGet = 0;
    // The cursor is restored to this position on every exit path, including in the finally block.
    long originalCursorLocation = get_Position();

    try {
      /*-------------------------------------------------------------------------*
       * Check that the target position exists by moving the cursor there.
       *-------------------------------------------------------------------------*/
      m_IgnoreCleanUP = true;
      // Moving to the far end first makes an out-of-range request fail before any XML is built.
      // Cleanup is suppressed so no chunk is destroyed while the cursor moves.
      reposition(originalCursorLocation + additionalPositions);

      // For a negative value the cursor stays at the earlier position, and the XML starts from
      // there.
      if (additionalPositions < 0) {

        /*-----------------------------------------------------------------------*
         * include the current record; the XML starts at the position
         * additionalPositions records before it
         *-----------------------------------------------------------------------*/
        positionsToGet = -additionalPositions+1;
      }

      else if (additionalPositions > 0) {
        // Example: 2 from position 10 reads 3 elements, positions 10 through 12.
        positionsToGet = additionalPositions + 1;
        reposition(originalCursorLocation);
      }
      else {
        // With zero, only the current record is read.
        positionsToGet = 1;
        reposition(originalCursorLocation);
      }

      /*------------------------------------------------------------------*
       * Build-up the XML by navigating from the cursor position forward
       * until the remaining requested additional postions has reached 0.
       *------------------------------------------------------------------*/
      int remaining = 0;

      /*-----------------------------------------------------------------------------*
       * If remaining is > 0, then we will continue beyond the first iteration of
       * the for() loop and move on to the next NeoResultChunk.
       *-----------------------------------------------------------------------------*/
      currentResultChunkID = m_relativeCursorPosition.get_relativeNeoChunkID();
      for ( boolean reconstructing = true; reconstructing;) {

        if (0 == remaining) {
          /*-------------------------------------------------------------------*
          * First iteration starts at the current cursor position.
          *-------------------------------------------------------------------*/
          NeoResultChunk.ReconstructedXML tmpReconstructedXML =
           ((NeoResultChunk)m_theResultChunks.get(currentResultChunkID)).get_XML(
                         m_relativeCursorPosition.get_relativePosInNeoChunk(),
                         positionsToGet);
          // A remaining count above zero means the request ran past the end of this chunk.
          remaining = tmpReconstructedXML.get_remaining();

          /*---------------------------------------------*
           * Append the retrieved XML to the total result.
           *---------------------------------------------*/
          reconstructedXML.append(tmpReconstructedXML.get_XML());

        }
        /*------------------------------------------------------------------------------*
         * remaining > 0 meaning that positionstoGet exceeded the number of items in the
         * the current chunk and we need to iterate to the next chunk until
         * remaining == 0 or until we run out of Neo Elements in the result set.
         *------------------------------------------------------------------------------*/
        else {

          // If the request spills beyond the last chunk, the exception reports a boundary of the
          // last index going forward and 0 going backward.
          if ((currentResultChunkID + 1) >= m_totalNeoResultChunks)
            throw new NeoCursorOutOfRangeException((additionalPositions > 0) ? m_numAxisElements - 1 : 0,
              NeoCursorOutOfRangeException.XMLFormatted(
                "Attempted to retrieve XML from a cursor position that does not exist in this NeoQueryResult"));
          else {
            /*--------------------------------------------------------------------*
             * Get the remaining positions from the start of the next NeoChunk.
             *--------------------------------------------------------------------*/
            positionsToGet = remaining;
            int nextNeoResultChunkID = currentResultChunkID + 1;
            NeoResultChunk.ReconstructedXML adjChunkXML =
                         ((NeoResultChunk)m_theResultChunks.get(nextNeoResultChunkID)).get_XML(0, positionsToGet);
            remaining = adjChunkXML.get_remaining();
            /*------------------------------------------*
             * Append the retrieved XML to the collector.
             *------------------------------------------*/
            reconstructedXML.append(adjChunkXML.get_XML());
            currentResultChunkID = nextNeoResultChunkID;
          }
        }
        // The loop ends once a chunk satisfies the rest of the request.
        reconstructing = (remaining > 0);
      }

      /*------------------------------------------------------------------------*
       * Reposition the cursor back to where the user had left it prior to get_XML
       * being invoked.
       *------------------------------------------------------------------------*/
      reposition(originalCursorLocation);
      m_IgnoreCleanUP = false;
     /*------------------------------------------------------------------------*
      * Add the latest part of the XML set to indicate the end.
      *------------------------------------------------------------------------*/

      reconstructedXML.append("\r\n</Query-Results>");

      return reconstructedXML.getBytes();

    } catch (NeoInvalidSessionException E) {
      throw E;
    } catch (NeoManualLoadRequiredException E) {
      throw E;
    } catch (NeoDestroyedResultChunkException E) {
      throw E;
    } catch (NeoCursorOutOfRangeException E) {
      throw E;
    } catch (NeoCommunicationException E) {
      throw E;
    } catch (NeoServerException E) {
      throw E;
    } catch (Exception e) {
      throw new NeoClientException(
            NeoClientException.XMLFormatted("Unexpected Exception:" + e.getMessage()));
    } finally {
      // Runs after the earlier restore too, and puts the cursor back even when an exception
      // escapes.
      reposition(originalCursorLocation);
      m_IgnoreCleanUP = false;
    }

  }

  /**
   * The method isInNeoResultChunk provides an convenience method that assists the NeoQueryResult
   * class by providing details on current NeoCursor location.  It is used to determine
   * whether the cursor currently points to an element inside the chunk indicated by the
   * resultChunkID parameter.
   *
   * @param resultChunkID Indicates the result chunk to check.
   * @return  true if the cursor currently points into the given result chunk, otherwise
   *          the method returns false.
   */
  protected boolean isInNeoResultChunk(int resultChunkID){

    return (m_relativeCursorPosition.get_relativeNeoChunkID() == resultChunkID);
  }

  /**
   * The method isValidPosition is used to check validity of any valid NeoCursor
   * position in the NeoQueryResult set associated with this NeoCursor instance.
   * The method returns true if the record position is a valid position within
   * the result set.
   *
   * @param cursorPosition Indicates the cursor position to check for validity.
   * @return  true if the cursor position is valid for this query result set, otherwise
   *          the method returns false.
   */
  protected boolean isValidPosition(long cursorPosition){
    // Valid positions run from 0 to m_numAxisElements - 1.
    return((cursorPosition >= 0) && (cursorPosition < m_numAxisElements));
  }

  /**
   * The isUsablePosition indicates that the cursor position is valid for the
   * NeoQueryResult set and that the result chunk that holds the data for this
   * result has not been destroyed.
   *
   * @param cursorPosition
   * @return
   */
  protected boolean isUsablePosition(long cursorPosition){
    boolean usable = false;

    if (isValidPosition(cursorPosition)) {
      RelativeCursorPos relativeCursorPos = convertAbsToRelCursorPos(cursorPosition);
      int cursorPosChunk = relativeCursorPos.get_relativeNeoChunkID();
      // a state of -1 marks a destroyed chunk
      if (((NeoResultChunk)m_theResultChunks.get(cursorPosChunk)).
           get_state() != -1){
        usable = true;
      }
    }

    return(usable);
  }

  /**
   * The method move provides the ability for the caller to move the cursor position
   * by a specified number of records/elements.  The record movement is relative to
   * the current cursor position.  The movement itself is done by reposition().
   *
   * @param movement The <code>movement</code> is the number of positions to
   *                 move the <code>NeoCursor</code>.
   *
   * @throws NeoInvalidArgumentException
   *                 Thrown if the parameter <code>movement</code> indicates don't
   *                 move at all (zero).
   * @throws NeoInvalidSessionException
   *                 Thrown if XML cannot be retrieved from the SmartserverQueryResult
   *                 set because the current client session is invalid.
   * @throws NeoManualLoadRequiredException
   *                 Thrown if a method invocation causes would cause the next
   *                 NeoResultChunk in the result set to be loaded, but the associated
   *                 result profile has indicated that manual loads are necessary.
   * @throws NeoDestroyedResultChunkException
   *                 Thrown if a method invocation results in movement to a NeoResultChunk
   *                 that has been destroyed.
   * @throws NeoCursorOutOfRangeException
   *                 Thrown if a method invocation would cause the cursor to move
   *                 beyond the range of the result set that is returned.
   * @throws NeoCommunicationException
   * @throws NeoClientException
   * @throws NeoServerException
   */
  protected long move(long movement)
            throws NeoInvalidArgumentException,
                   NeoInvalidSessionException,
                   NeoManualLoadRequiredException,
                   NeoDestroyedResultChunkException,
                   NeoCursorOutOfRangeException,
                   NeoCommunicationException,
                   NeoClientException,
                   NeoServerException{

    /*-------------------------------------------------------------------------------*
     * Do parameter validation first.
     *-------------------------------------------------------------------------------*/
    if (0 == movement){
      // A zero move is rejected here, while reposition to the current position is allowed.
      throw new NeoInvalidArgumentException(
        NeoInvalidArgumentException.XMLFormatted("Parameter movement is invalid, " +
                                           "movement of zero is invalid."));
    }

    /*-------------------------------------------------------------------------------*
     * Obtain the absolute position that we currently hold and add the movement
     * to it.
     *-------------------------------------------------------------------------------*/
    long absolutePosition = convertRelToAbsCursorPos(m_relativeCursorPosition);

    absolutePosition += movement;

    return(reposition(absolutePosition));

  }

  /**
   * The method reposition provides the ability for the caller to move the cursor to an
   * absolute position within the result set.  The result chunk holding the new position
   * is prepared for XML acquisition.  This method also destroys the previously current
   * NeoResultChunk when the cursor leaves it, if auto discard is enabled in the
   * NeoResultProfile and clean up is not being ignored.
   *
   * @param newCursorLocation The absolute position to which to move the cursor.
   * @throws NeoInvalidSessionException
   *                       Thrown if XML cannot be retrieved from the SmartserverQueryResult
   *                       set because the current client session is invalid.
   * @throws NeoManualLoadRequiredException
   *                       Thrown if a method invocation causes would cause the next
   *                       NeoResultChunk in the result set to be loaded, but the associated
   *                       result profile has indicated that manual loads are necessary.
   * @throws NeoDestroyedResultChunkException
   *                       Thrown if a method invocation WOULD result in movement to a NeoResultChunk
   *                       that has been destroyed.
   * @throws NeoCursorOutOfRangeException
   *                       Thrown if the new position is outside the result set.
   * @throws NeoCommunicationException
   * @throws NeoClientException
   * @throws NeoServerException
   */
  protected long reposition(long newCursorLocation)
            throws NeoInvalidSessionException,
                   NeoManualLoadRequiredException,
                   NeoDestroyedResultChunkException,
                   NeoCursorOutOfRangeException,
                   NeoCommunicationException,
                   NeoClientException, NeoServerException {


    // Negative targets report boundary 0, and targets past the end report the last index.
    if (newCursorLocation < 0)
      throw new NeoCursorOutOfRangeException(0,
            NeoCursorOutOfRangeException.XMLFormatted(
            "Attempted to position the cursor to a position that does not exist in this NeoQueryResult"));

    /*-------------------------------------------------------------------------------*
     * The next block of code is responsible for determining the relative position
     * of the cursor within the result set that it will be currently positioned
     * based on the new absolute cursor position.
     *-------------------------------------------------------------------------------*/
    if (isValidPosition(newCursorLocation)) {
      /*-------------------------------------------------------------------------*
       * Keep track of where we currently was before we change it only as it is
       * used when we automatically discard results.
       *-------------------------------------------------------------------------*/
       int previousNeoResultChunkID = m_relativeCursorPosition.get_relativeNeoChunkID();

      // The target chunk is prepared before the cursor fields change, so a failure there leaves
      // the cursor where it was.
      RelativeCursorPos newRelativePosition = convertAbsToRelCursorPos(newCursorLocation);

      /*-------------------------------------------------------------------------------*
       * Set the new position in the NeoCursor object.
       *-------------------------------------------------------------------------------*/
      int absPosChunk = newRelativePosition.get_relativeNeoChunkID();
      int relativePos = newRelativePosition.get_relativePosInNeoChunk();
      ((NeoResultChunk)m_theResultChunks.get(absPosChunk)).prepareForXMLAcquisition();

      m_relativeCursorPosition.set_relativeNeoChunkID(absPosChunk);
      m_relativeCursorPosition.set_relativePosInNeoChunk(relativePos);

      /*-------------------------------------------------------------------------------*
       * Do the discard to release memory of any result chunks we have already traversed
       * here.
       *-------------------------------------------------------------------------------*/
      if ((false == m_IgnoreCleanUP) && (m_autoDiscardEnabled) &&
          (previousNeoResultChunkID != m_relativeCursorPosition.get_relativeNeoChunkID())) {

         ((NeoResultChunk)m_theResultChunks.get(previousNeoResultChunkID)).destroy();

       }

      return newCursorLocation;

    }

    // Reached only for a position at or beyond m_numAxisElements.
    throw new NeoCursorOutOfRangeException(m_numAxisElements - 1,
          NeoCursorOutOfRangeException.XMLFormatted(
          "Attempted to position the cursor to a position that does not exist in this NeoQueryResult"));

  }

    /**
     * The method get_Position simply returns the current postion of the
     * cursor within the NeoQueryResult's associated set of result chunks.
     * @return A long integer indicating the current cursor position.
     */
  protected long get_Position(){
    return convertRelToAbsCursorPos(m_relativeCursorPosition);
  }

  /**
   * The method get_CurrentNeoResultChunk returns the index of the NeoResultChunk
   * that holds the current cursor position for the NeoQueryResult.
   * @return  The NeoResultChunk that holds the current cursor
   *          position for the NeoQueryResult.
   */
  protected int get_CurrentNeoResultChunk() {

    return(m_relativeCursorPosition.get_relativeNeoChunkID());

  }

  /**
   * The convertAbsToRelCursorPos is simply a method that encapsulates the translation
   * of an absolute cursor position numeric value to a relative cursor position in
   * terms of result chunk id and to the relative position within the result chunk
   * indentified by the NeoChunksID.
   *
   * @param absoluteCursorPosition  Indicates the absolute cursor position to return as a
   *                        relative position within the result set.
   * @return  The relative position indicated cursor position parameter.
   */
  private RelativeCursorPos convertAbsToRelCursorPos(long absoluteCursorPosition) {
    int neoChunkID = 0;
    long relPosInNeoChunk = 0;
    /*---------------------------------------------------------------------------*
     * First check to see whether the absolute position requested is within the
     * first chunk.  If it is then the absolute position is the relative
     * position.  If not, then we need to traverse the chunks to get the
     * relative position details for the new cursor location.
     *---------------------------------------------------------------------------*/
    if (absoluteCursorPosition >=
                            ((NeoResultChunk)m_theResultChunks.get(0)).get_axisElementSize()) {
      int tempAECount = 0;
      int prevAECount = 0;

      while (true) {
        prevAECount = tempAECount;
        tempAECount += ((NeoResultChunk)m_theResultChunks.get(neoChunkID)).get_axisElementSize();
        if (tempAECount <= absoluteCursorPosition) {
          neoChunkID++;
        }
        // Past the last chunk the loop stops, leaving neoChunkID equal to m_totalNeoResultChunks,
        // which is not a valid index.
        if ((neoChunkID >= m_totalNeoResultChunks) ||
            (tempAECount > absoluteCursorPosition)){
          relPosInNeoChunk = absoluteCursorPosition - prevAECount;
          break;
        }
      }
    } else {
      /*--------------------------------------------------------------------*
       * The position lies in the first chunk.
       *--------------------------------------------------------------------*/
      relPosInNeoChunk = absoluteCursorPosition;
    }

    // The offset is narrowed to int, so each chunk's offset must fit in an int.
    return(new RelativeCursorPos(neoChunkID, (int)relPosInNeoChunk));

  }

  /**
   * The method convertRelToAbsCursorPos translates a RelativeCursorPos object
   * to its corresponding absolure cursor postion value.
   *
   * @param relativeCursorPos The RelativeCursorPos to convert.
   * @return  The absolute cursor position corresponding to the value inside of
   *          the RelativeCursorPos object.
   */
  private long convertRelToAbsCursorPos(RelativeCursorPos relativeCursorPos) {
    long absoluteCursorPos = 0;
    int relChunkID = relativeCursorPos.get_relativeNeoChunkID();

    if (0 != relChunkID) {
      // Sums the sizes of all earlier chunks. Example: with sizes 10 and 10, chunk 2 at offset 3
      // gives 23.
      for (int chunkID = 0; chunkID < relChunkID; chunkID++) {
        absoluteCursorPos += ((NeoResultChunk)m_theResultChunks.get(chunkID)).get_axisElementSize();
      }
      absoluteCursorPos += relativeCursorPos.get_relativePosInNeoChunk();

    } else {
      /*--------------------------------------------------------------------*
       * In the first chunk the relative position is the absolute position.
       *--------------------------------------------------------------------*/
      absoluteCursorPos = relativeCursorPos.get_relativePosInNeoChunk();
    }

    return(absoluteCursorPos);
  }

   /* The cursor position; recordPosition indicates the current cursor position
   * in the row element space.
   */
  RelativeCursorPos m_relativeCursorPosition;

  /* Thethe local data store for this NeoCursor object.  In this case this
   * local data is a collection of NeoResultChunks as collected from the
   * associated SmartServer.  Each of the indivdual NeoResultChunks should be
   * accessible by using the List.get() method.
   */
  private ArrayList m_theResultChunks;

  /* This is the total number of NeoResultChunks that make up this NeoQueryResult
   * object.
   */
  private int m_totalNeoResultChunks;

  /* This is the total record element size as indicated by the server when the
   * query was executed.
   */
  private long m_numAxisElements;

  /* The following Boolean fields define whether NeoResultChunks are loaded
   * automatically and whether the previous NeoResultChunk is discarded when
   * NeoResultChunk boundary crossings are detected.
   */
  private boolean m_autoLoadEnabled;
  /**
   * Read by reposition; m_autoLoadEnabled is only stored here.
   */
  private boolean m_autoDiscardEnabled;

  /* When set by methods such as get_XML(), this little indicator tells the NeoCursor to
   * not do clean up of XML automatically
   */
  boolean m_IgnoreCleanUP;

}
