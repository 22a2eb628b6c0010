/*
 * Static helpers for an XML-over-HTTP client: escaping and unescaping markup characters, pulling
 * values out of line-based responses that end each entry with "</line>", reading the text of the
 * last occurrence of a named tag, sorting and de-duplicating Vectors of strings, and mapping error
 * responses to typed exceptions and back. On the error path, resultIsError looks for an "<Error>"
 * tag, getLastTagIntValue reads its Exception-Number, and checkAllErrors throws the exception
 * class for that number. The narrower check* methods call checkAllErrors and re-throw, wrap or
 * drop subsets. createXMLError writes the same Error block from an exception, using the same
 * numbers. The only shared state is the static lookup arrays, and the private constructor blocks
 * instantiation.
 */
package com.obtalio.httpclient;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class XMLUtils
{  

/**
 * Each of the five characters has three spellings below: three-digit numeric, shortest numeric and
 * named. encode writes only the first spelling, while isEncoding and decode accept all fifteen.
 */
private static final String ampStr = "&#038;";
private static final String ltStr = "&#060;";
private static final String gtStr = "&#062;";
private static final String quotStr = "&#034;";
private static final String squotStr = "&#039;";
private static final String ampStr2 = "&#38;";
private static final String ltStr2 = "&#60;";
private static final String gtStr2 = "&#62;";
private static final String quotStr2 = "&#34;";
private static final String squotStr2 = "&#39;";
private static final String ampStr3 = "&amp;";
private static final String ltStr3 = "&lt;";
private static final String gtStr3 = "&gt;";
private static final String quotStr3 = "&quot;";
private static final String squotStr3 = "&apos;";
private static final char dot = '.';
private static final char dollar = '$';
private static final char amp = '&';
private static final char lt = '<';
private static final char gt = '>';
private static final char quot = '"';
private static final char squot = '\'';
/**
 * Parallel to aposEncodedChar: the entry at index z decodes to the character at the same index.
 * unencode relies on both arrays keeping the same length and order.
 */
private static String[] aposCode = { squotStr3 };
private static String [] aposEncodedChar = { "'" };
/**
 * Parallel to xmlEncodedChars, so xmlCharCodes[z] decodes to xmlEncodedChars[z]. Every entry
 * starts with '&' and ends with ';', and none is a prefix of another, so at most one entry can
 * match at a given '&'.
 */
private static String [] xmlCharCodes = { ltStr, gtStr, ampStr, quotStr, squotStr, ltStr2, gtStr2, ampStr2, quotStr2, squotStr2, ltStr3, gtStr3, ampStr3, quotStr3, squotStr3 };
private static String[] xmlEncodedChars = { "<", ">", "&", "\"", "'", "<", ">", "&", "\"", "'", "<", ">", "&", "\"", "'" };


   /**
    * Escapes markup characters using the three-digit numeric forms. An '&' that already begins a
    * known entity is kept, so running encode twice gives the same result as once. For example,
    * "a<b" and "a&#060;b" both become "a&#060;b".
    */
   public static String encode( String s )
   {
      // check short-cut
      if ( ( s.indexOf( amp ) == -1 ) &&
           ( s.indexOf( lt ) == -1 ) &&
           ( s.indexOf( gt ) == -1 ) &&
           ( s.indexOf( quot ) == -1 ) &&
           ( s.indexOf( squot ) == -1 ) )
      {
         // Returns the same instance when none of the five characters occurs. A null s fails on
         // the first indexOf.
         return s;
      }

      char c;
      StringBuffer buf = new StringBuffer();

      for ( int i = 0, n = s.length(); i < n; i++ )
      {
         c = s.charAt( i );
         
         // encode uncoded & only
         if ( c == amp )
         {
            // For "a&b" no entity follows the '&' at index 1, so it becomes "&#038;" and the
            // result is "a&#038;b". In "a&gt;b" the '&' starts an entity and is copied as is.
            if ( isEncoding( i, s ) )
            {
               buf.append( c );
            }
            else
            {
               buf.append( ampStr );
            }
         }
         else if ( c == lt )
         {
            buf.append( ltStr );
         }
         else if ( c == gt )
         {
            buf.append( gtStr );
         }
         else if ( c == quot )
         {
            buf.append( quotStr );
         }
         else if ( c == squot )
         {
            buf.append( squotStr );
         }
         else
         {
            buf.append( c );
         }
      }

      return buf.toString();
   }


   /**
    * Returns true only if the text right after the '&' at position i completes one of the entities
    * in xmlCharCodes. For example, "a&lt;b" with i = 1 matches "&lt;". A prefix cut off by the end
    * of s, such as "&lt", does not match.
    */
   public static boolean isEncoding( int i, String s )
   {
      // Precondition: the character at i is '&'. This is not checked, because matching starts at
      // the entity's second character.
      int i2 = 0;
      int setLength = xmlCharCodes.length;
      int stringLength = s.length();  

      for ( int z = 0; z < setLength; z++ )
      {
         // Restarts from the '&' for every candidate, so a partial match against one entity does
         // not carry over to the next.
         i2 = i;
         String temp = xmlCharCodes[ z ];
         int charLength = temp.length();
         for ( int x = 1; x < charLength; x++ )
         {
            // Stops this candidate when s ends before the entity does. This is why a cut-off "&lt"
            // is not taken as an entity.
            if ( ++i2 >= stringLength )
            {
                  break;
               }

            // For "&#38;", the candidate "&#038;" fails here at its third character ('0' against
            // '3'), and a later candidate "&#38;" then matches fully.
            if ( temp.charAt( x ) != s.charAt( i2 ) )
            {
               break;
            }
                  
            // True only after the last character, the ';', has matched, so every character of the
            // entity was compared.
            if ( x == charLength -1 )
            {
               return( true );
            }                     
         }           
      } 

      return( false );
   }      


   /**
    * Decodes only "&apos;" back to "'"; all other entities stay as they are.
    */
   public static String unencode( String str )
   {
      // Returns the same instance when there is no '&' at all.
      if ( str.indexOf( amp ) == -1 )
      {
         return str;
      }

      StringBuffer sb = new StringBuffer( str );
      // Starting at the length makes the first lastIndexOf search from the final character.
      int i2 = str.length();
      int strLength = str.length();
      while( true )
      {
         // Walks the '&' positions from right to left. Each replacement only shortens sb after i2,
         // so positions to the left of i2 in sb still line up with the same positions in str. Once
         // i2 reaches 0, the next search from -1 returns -1 and ends the loop.
         i2 = str.lastIndexOf( amp, i2 - 1 );
         if ( i2 == -1 )
         {
            break;
         }

         for ( int z = 0; z < aposCode.length; z++ )
         {
            int i = i2;
            String temp = aposCode[ z ];
            int charLength = temp.length();
            for ( int x = 1; x < charLength; x++ )
            {       
                  if ( ++i >= strLength )
               {
                     break;
                  }

               // Matches against the unchanged str, never against sb, so text created by a
               // replacement is never decoded again.
               if ( temp.charAt( x ) != str.charAt( i ) )
               {
                  break;
               }
                     
               if ( x == charLength - 1 )
               {
                  // For "a&apos;b&apos;", the '&' at 8 is replaced first and the one at 1 second,
                  // giving "a'b'".
                  sb.replace( i2, i2 + temp.length(), aposEncodedChar[ z ] ); 
               }                     
            }           
         }
      }

      return sb.toString();
   }     

   
   /**
    * Decodes every numeric and named form in xmlCharCodes in a single pass. For example,
    * "&#038;lt;" becomes "&lt;", not "<", because matching always reads the original str.
    */
   public static String decode( String str )
   {
      if ( str.indexOf( amp ) == -1 )
      {
         return str;
      }

      StringBuffer sb = new StringBuffer( str );
      int i2 = str.length();
      int strLength = str.length();
      while( true )
      {
         // The right-to-left walk keeps sb and str aligned at i2 for the same reason as in
         // unencode.
         i2 = str.lastIndexOf( amp, i2 - 1 );
         if ( i2 == -1 )
         {
            break;
         }

         for ( int z = 0; z < xmlCharCodes.length; z++ )
         {
            int i = i2;
            String temp = xmlCharCodes[ z ];
            int charLength = temp.length();
            for ( int x = 1; x < charLength; x++ )
            {       
               if ( ++i >= strLength )
               {
                  break;
               }

               if ( temp.charAt( x ) != str.charAt( i ) )
               {
                  break;
               }
                     
               if ( x == charLength - 1 )
               {
                  // For "x&lt;&#62;", the '&' at 5 is replaced first ("x&lt;>"), then the '&' at
                  // 1, giving "x<>".
                  sb.replace( i2, i2 + xmlCharCodes[ z ].length(), xmlEncodedChars[ z ] ); 
               }                     
            }           
         }
      }

      return sb.toString();
   }
           

   /**
    * Finds the first occurrence of toFind followed by a space and returns the text up to the next
    * "</line>", with only "&apos;" decoded. Returns "" if toFind is not found. A "</line>" must
    * follow the match, or the substring call fails.
    */
   public static String getTagData( String sBuffer, String toFind )
   {
   
      String result = "";
      // The trailing space makes toFind match only as a whole word followed by a space. For the
      // line "name value</line>" and toFind "name", the result is "value".
      String buffer = toFind.trim() + " ";
           
      int startPos = 0;
      if ( ( startPos = sBuffer.indexOf( buffer, startPos ) ) != -1 )
      {
         // Searches for the end tag from the match onward, so any "</line>" earlier in the buffer
         // is ignored.
         buffer = sBuffer.substring( startPos + buffer.length(),
                                     sBuffer.indexOf( "</line>", startPos ) );

         buffer = unencode( buffer );

         try
         {
               // The UTF-8 charset is required on every Java platform, so the catch branch that
               // keeps buffer unchanged is not expected to run.
               result = new String( buffer.getBytes( "UTF-8" ), "UTF-8" );
         }
         catch ( UnsupportedEncodingException uee )
         {
            result = buffer;
         }
      }
  
      return result;
   }
 

   /**
    * Matches toFind as a bare prefix (bAllowLineTarget true) and returns a new Vector.
    */
   public static Vector getTagDataList( String sBuffer, String toFind )
   {
      Vector v = new Vector();
      return getTagDataList( sBuffer, toFind, v, true);
   }


   public static Vector getTagDataList( String sBuffer, String toFind, boolean bAllowLineTarget )
   {
      Vector v = new Vector();
      return getTagDataList( sBuffer, toFind, v, bAllowLineTarget );
   }


   /**
    * Appends to the caller's Vector v and returns that same Vector, so results from several calls
    * can build up in one list.
    */
   public static Vector getTagDataList( String sBuffer, String toFind, Vector v )
   {
      return getTagDataList( sBuffer, toFind, v, true );
   }
   

/* 
 * Retrieve all the results from a NeoWebServices XML response for
 *  a given XML tag.
 */
   private 
      static Vector 
         getTagDataList ( String sBuffer, String toFind, Vector v, boolean bAllowLineTarget )
   {
      int startPos = 0, 
          endPos = 0;

      // With bAllowLineTarget true there is no trailing space, so for toFind "id" and the line "id
      // 5</line>" the element is " 5", and "idx 5" also matches, giving "x 5". With false, the
      // element is "5" and "idx" does not match.
      String buffer = toFind.trim();
      if ( ! bAllowLineTarget )
      {
         buffer = buffer + " ";
      }
      // Adds one element per occurrence, in buffer order.
      while ((startPos = sBuffer.indexOf(buffer,startPos)) != -1) 
      {
         // Every match needs a later "</line>". If there is none, endPos is -1 and the substring
         // call throws.
         endPos = sBuffer.indexOf("</line>",startPos);
         String data = sBuffer.substring(startPos + buffer.length(), endPos);
         // An empty segment still adds "", so the element count equals the match count.
         if (data.length() > 0) 
         {
            data = unencode( data );

            try
            {
               data = new String( data.getBytes( "UTF-8" ), "UTF-8" );
            }
            catch ( UnsupportedEncodingException uee )
            {
            }
            v.addElement( data );
         } 
         else 
         {
            v.addElement("");
         }
         
         // The next search starts at this entry's "</line>", so the text already consumed is not
         // searched again.
         startPos = endPos;
      }
      
      return v;
   }
   

/* 
 * QUICKSORT 
 * performs a quicksort on the supplied vector 
 */
   public static Vector quickSort( Vector a, int lo0, int hi0 ) 
   {
 
      // Sorts a in place between the inclusive indices lo0 and hi0, using String.compareTo on each
      // element's toString, and returns the same Vector. Call it with 0 and size() - 1. For an
      // empty Vector that gives hi0 -1, so nothing is done. Text order puts "10" before "9".
      int lo = lo0;
      int hi = hi0;
      if ( hi0 > lo0 ) 
      {
     /* pick the pivot from the middle */
         String mid = a.elementAt( (lo0 + hi0) / 2 ).toString();
     /* partition until the indexes cross */ 
         while( lo <= hi ) 
         {
     /* find the first element that is greater than or equal to mid */
            while( (lo < hi0) && ( (a.elementAt( lo ).toString()).compareTo(mid) < 0 ) )
            {
               // The lo < hi0 bound keeps the scan inside the range. Trace for ["c","a","b"], 0,
               // 2: the pivot is "a", lo stops at 0 and hi at 1, the swap gives ["a","c","b"], and
               // the recursive call on 1..2 then swaps to ["a","b","c"].
               ++lo;
            }

     /* find an element that is smaller than or equal to mid */ 
            while( (hi > lo0) && ( (a.elementAt( hi ).toString()).compareTo(mid) > 0 ) )
            {
               --hi;
            }

     /* if the indexes have not crossed, swap */ 
            if( lo <= hi ) 
            {
               // After a swap, both indexes step past the swapped pair. This ensures the outer
               // loop makes progress even when both elements equal the pivot.
               swap( a, lo, hi );
               ++lo;
               --hi;
            }
         }

      /* If the right index has not reached the left side of array
      * recursively sort the left partition
      */ 
         if ( lo0 < hi ) 
         {
           quickSort( a, lo0, hi );
         }

      /* If the left index has not reached the right side of array
      * recursively sort the right partition
      */ 
         if ( lo < hi0 ) 
         {
        quickSort( a, lo, hi0 );
         }
      }

      return a;
   }


   public static Vector quickSortNumeric( Vector a, int lo0, int hi0 ) 
   {
 
      int lo = lo0;
      int hi = hi0;
      if ( hi0 > lo0 ) 
      {
         // The pivot element is cast to String, so it must be a String. Every element must parse
         // as an int, or a NumberFormatException leaves the Vector partly sorted. Elements are
         // parsed again on each comparison, and this variant orders "9" before "10".
         int mid = Integer.parseInt( (String)a.elementAt( ( lo0 + hi0 )/2 ) );

           /* partition until the indexes cross */ 
         while( lo <= hi ) 
         {
     /* find the first element that is greater than or equal to mid */
            while( (lo < hi0) && 
                   ( Integer.parseInt( a.elementAt( lo  ).toString() ) < mid ) )
            {
               ++lo;
            }

     /* find an element that is smaller than or equal to mid */ 
            while( (hi > lo0) && 
                   ( Integer.parseInt( a.elementAt( hi ).toString() ) > mid ) )
            {
               --hi;
            }

     /* if the indexes have not crossed, swap */ 
            if( lo <= hi ) 
            {
               swap( a, lo, hi );
               ++lo;
               --hi;
            }
         }

      /* If the right index has not reached the left side of array
      * recursively sort the left partition
      */ 
         if ( lo0 < hi ) 
         {
           quickSortNumeric( a, lo0, hi );
         }

      /* If the left index has not reached the right side of array
      * recursively sort the right partition
      */ 
         if ( lo < hi0 ) 
         {
           quickSortNumeric( a, lo, hi0 );
         }
      }

      return a;
   }


   public static void removeDups( Vector v )
   {

      // Keeps the first occurrence of each element by equals and removes later copies, in place.
      // For [a,b,a,c,b]: the a at 2 is removed, then the b at 3 (now the last index), giving
      // [a,b,c].
      int i = 0,
          i2 = -1;
      Object elem = null;
      int vLength = v.size();
      // vLength is reduced by hand as elements are removed. The last element needs no pass, since
      // no later copy of it can remain.
      while ( i + 1 < vLength )
      {
         elem = v.elementAt( i );
         // lastIndexOf finds the farthest copy. Removing copies from the end leaves index i and
         // everything before it unchanged.
         while ( ( i2 = v.lastIndexOf( elem ) ) != i )
         {
            v.removeElementAt( i2 );
            vLength--;
         }
         i++;
      }
   }


/*
 * swap - used by quicksort.
 */
    public static void swap( Vector a, int i, int j ) 
    {

       // Uses a temporary because the first setElementAt overwrites index i.
       Object T;
       T = a.elementAt( i );
       a.setElementAt( a.elementAt( j ), i );
       a.setElementAt( T, j );
    }


   /**
    * Finds the last start tag and the last end tag separately and returns the trimmed text between
    * them. For "<sid>1</sid><sid> 2 </sid>" with tag "sid", the result is "2". The last end tag
    * must come after the last start tag. Returns null if either tag is missing.
    */
   private static String getLastTagValue( String tag, String XML )
   {

         int end = -1;
         int start = -1;

         String startTag = "<" + tag + ">";
         String endTag = "</" + tag + ">";

         start = XML.lastIndexOf( startTag );
         if ( start != -1 )
         {
            end = XML.lastIndexOf( endTag );
            if ( end != -1 )
            {
               return( XML.substring( start + startTag.length(), end ).trim() );
            }
         }

         return( null );
   }          


public static void checkAllErrors(String XML)
   throws NeoInvalidArgumentException,
      NeoAuthorizationFailedException,
      NeoCommunicationException,
      NeoInvalidSessionException,
      NeoMalformedXMLException,
      NeoMalformedXPathException,
      NeoServerException,
      NeoTransactionDeadlockException,
      NeoTransactionException,
      NeoTransactionRollbackException,
      NeoTransactionTimeoutException,
      NeoDestroyedResultChunkException,
      NeoQueryResultExceededMaxException,
      NeoACException,
      NeoACGroupExistsException,
      NeoACRuleExistsException,
      NeoACUserExistsException,
      NeoACUsersExistInGroupException,
      NeoACGroupDoesNotExistException,
      NeoACAssociatedRulesExistException   
{
   // Does nothing unless resultIsError finds "<Error>". A null XML therefore returns normally.
   int errno = -1;

   if ( resultIsError( XML) )
   {
      try
      {
         // A missing Exception-Number makes getLastTagValue return null, and Integer.parseInt then
         // throws NumberFormatException, as it does for non-numeric text. The catch below swallows
         // it, so such a response returns normally without throwing.
         errno = getLastTagIntValue( "Exception-Number", XML );
         switch( errno )
         {
            case 1:
               throw new NeoInvalidArgumentException(XML);
            case 2:
               throw new NeoAuthorizationFailedException(XML);
            case 3:
               throw new NeoCommunicationException(XML);
            case 4:
               throw new NeoInvalidSessionException(XML);
            case 6:
               throw new NeoMalformedXMLException(XML);
            case 7:
               throw new NeoMalformedXPathException(XML);
            case 8:
               throw new NeoServerException(XML);
            case 9:
               throw new NeoTransactionDeadlockException(XML);
            case 10:
               throw new NeoTransactionException(XML);
            case 11:
               throw new NeoTransactionRollbackException(XML);
            case 13:
               throw new NeoTransactionTimeoutException(XML);
            case 14:
               throw new NeoDestroyedResultChunkException(-1, XML);
            case 15:
               throw new NeoQueryResultExceededMaxException(XML);
            case 16:
               throw new NeoACException(XML);
            case 17:
               throw new NeoACGroupExistsException(XML);
            case 18:
               throw new NeoACRuleExistsException(XML);
            case 19:
               throw new NeoACUserExistsException(XML);
            case 20:
               throw new NeoACUsersExistInGroupException(XML);
            case 21:
               throw new NeoACGroupDoesNotExistException(XML);
            case 22:
               throw new NeoACAssociatedRulesExistException(XML);
            // Numbers without a case, such as 5 and 12, end here. The message is the XML with a
            // prefix.
            default:
               throw new NeoServerException("Invalid Exception-Number: " + XML);
         }
      }
      catch ( NumberFormatException nfe )
      {
      }
      catch ( NullPointerException npe )
      {
      }
   }
}   


   /**
    * Checks only the first bytes for "<Error>" before building a String. The tag must start within
    * the first 100 bytes, and the loop bound i < length - 7 means an array of 7 bytes or fewer is
    * never scanned.
    */
   public static void checkAllErrors(byte[] XML)
   throws NeoInvalidArgumentException,
      NeoAuthorizationFailedException,
      NeoCommunicationException,
      NeoInvalidSessionException,
      NeoMalformedXMLException,
      NeoMalformedXPathException,
      NeoServerException,
      NeoTransactionDeadlockException,
      NeoTransactionException,
      NeoTransactionRollbackException,
      NeoTransactionTimeoutException,
      NeoDestroyedResultChunkException,
      NeoQueryResultExceededMaxException,
      NeoACException,
      NeoACGroupExistsException,
      NeoACRuleExistsException,
      NeoACUserExistsException,
      NeoACUsersExistInGroupException,
      NeoACGroupDoesNotExistException,
      NeoACAssociatedRulesExistException   
   {
      //Search the start of the response for the Error tag before
      //converting the whole response to a String
      for ( int i = 0; i < 100 && i < XML.length - 7; i ++ ) {
         if  ( (XML[i] == (byte)'<') &&
            (XML[i+1] == (byte)'E') &&
            (XML[i+2] == (byte)'r') &&
            (XML[i+3] == (byte)'r') &&
            (XML[i+4] == (byte)'o') &&
            (XML[i+5] == (byte)'r') &&
            (XML[i+6] == (byte)'>')
            )  {
               // new String(byte[]) decodes with the platform default charset.
               String XMLString = new String(XML);
               checkAllErrors(XMLString);
               return;
            }
      }
   }
   

public static String checkQueryErrors( String XML ) 
   throws NeoTransactionException,
      NeoInvalidSessionException,
      NeoServerException,
      NeoAuthorizationFailedException,
      NeoMalformedXMLException,
      NeoACException,
      NeoCommunicationException,
      NeoMalformedXPathException,
      NeoInvalidArgumentException,
      NeoDestroyedResultChunkException,
      NeoQueryResultExceededMaxException
{

   // Returns XML unchanged, so the call can wrap a response inline.
   checkAllErrors(XML);
   return( XML );
}


public static String checkAdminErrors( String XML ) 
   throws NeoTransactionException,
      NeoInvalidSessionException,
      NeoServerException,
      NeoCommunicationException,
      NeoAuthorizationFailedException,
      NeoInvalidArgumentException
{
   // The exceptions caught below become NeoServerException with the original as the cause.
   // Anything else thrown by checkAllErrors propagates as is.
   try
   {
      checkAllErrors(XML);
   }
   catch ( NeoMalformedXPathException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoMalformedXMLException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoDestroyedResultChunkException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoQueryResultExceededMaxException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoACException e )
   {
      throw new NeoServerException( e.toString(), e );
   }

   return( XML );
}
   

public static String checkLoginErrors( String XML ) 
   throws NeoTransactionException,
      NeoServerException,
      NeoCommunicationException,
      NeoAuthorizationFailedException
{
   try
   {
      // Any other NeoException that is not one of the four re-thrown types is dropped here, and
      // XML is returned as if there were no error.
      checkAllErrors( XML );
   }
   catch ( NeoException e )
   {
      // When the message mentions "passwd", the new exception carries only the original class
      // name, so the message text is not passed on.
      if ( e.getMessage().indexOf("passwd") != -1 )
      {
         throw new NeoServerException(e.getClass().getName());
      }
      if ( e instanceof NeoTransactionException )
      {
         throw( (NeoTransactionException) e );
      }
      else if ( e instanceof NeoServerException )
      {
         throw( (NeoServerException) e );
      }
      else if ( e instanceof NeoCommunicationException )
      {
         throw( (NeoCommunicationException) e );
      }
      else if ( e instanceof NeoAuthorizationFailedException )
      {
         throw( (NeoAuthorizationFailedException) e );
      }
   }
   return( XML );
}


public static String checkStoreErrors( String XML ) 
   throws NeoTransactionException,
      NeoInvalidSessionException,
      NeoServerException,
      NeoCommunicationException,
      NeoMalformedXMLException,
      NeoInvalidArgumentException,
      NeoAuthorizationFailedException
{

   // Unlike checkNoXMLErrors, this lets NeoMalformedXMLException through unwrapped.
   try
   {
      checkAllErrors( XML );
   }
   catch ( NeoMalformedXPathException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoDestroyedResultChunkException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoQueryResultExceededMaxException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoACException e )
   {
      throw new NeoServerException( e.toString(), e );
   }

   return( XML );
}   


public static String checkNoXMLErrors( String XML ) 
   throws NeoTransactionException,
      NeoInvalidSessionException,
      NeoServerException,
      NeoCommunicationException,
      NeoInvalidArgumentException,
      NeoAuthorizationFailedException
{
   try
   {
      checkAllErrors( XML );
   }
   catch ( NeoMalformedXPathException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoMalformedXMLException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoDestroyedResultChunkException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoQueryResultExceededMaxException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   catch ( NeoACException e )
   {
      throw new NeoServerException( e.toString(), e );
   }
   return( XML );
}


public static String checkXMLErrors( String XML ) 
   throws NeoServerException,
      NeoInvalidSessionException,
      NeoCommunicationException,
      NeoMalformedXMLException,
      NeoMalformedXPathException,
      NeoTransactionException,
      NeoInvalidArgumentException,
      NeoAuthorizationFailedException,
      NeoDestroyedResultChunkException,
      NeoQueryResultExceededMaxException,
      NeoACException,
      NeoACGroupExistsException,
      NeoACRuleExistsException,
      NeoACUserExistsException,
      NeoACUsersExistInGroupException,
      NeoACGroupDoesNotExistException
{

   // Passes every exception from checkAllErrors to the caller unchanged.
   checkAllErrors( XML );
   return( XML );
}   

 
public static String createXMLError( Exception e )
{

   // Any exception that matches none of the checks below keeps code 8. The checks run in order and
   // the first match wins.
   int exceptionIndex = 8;  // NeoServerException

   if ( e instanceof NeoInvalidArgumentException )
   {
      exceptionIndex = 1;
   }
   else if ( e instanceof NeoAuthorizationFailedException )
   {
      exceptionIndex = 2;
   }
   else if ( e instanceof NeoCommunicationException )
   {
      exceptionIndex = 3;
   }
   else if ( e instanceof NeoInvalidSessionException )
   {
      exceptionIndex = 4;
   }
   else if ( e instanceof NeoMalformedURLException )
   {
      // Code 5 has no case in checkAllErrors. Feeding this block back into checkAllErrors
      // therefore gives NeoServerException through the default case.
      exceptionIndex = 5;
   }
   else if ( e instanceof NeoMalformedXMLException )
   {
      exceptionIndex = 6;
   }
   else if ( e instanceof NeoMalformedXPathException )
   {
      exceptionIndex = 7;
   }
   else if ( e instanceof NeoServerException )
   {
      exceptionIndex = 8;
   }
   else if ( e instanceof NeoTransactionDeadlockException )
   {
      exceptionIndex = 9;
   }
   else if ( e instanceof NeoTransactionRollbackException )
   {
      exceptionIndex = 11;
   }
   else if ( e instanceof NeoTransactionTimeoutException )
   {
      exceptionIndex = 13;
   }
   else if ( e instanceof NeoTransactionException )
   {
      exceptionIndex = 10;
   }

   // A message that looks like markup is embedded raw. Any other message, including a null one
   // (which is appended as "null"), is wrapped in CDATA so its characters need no escaping.
   boolean isXML = e.getMessage() != null && e.getMessage().startsWith("<") &&
                   e.getMessage().endsWith(">");

   StringBuffer sb = 
      new StringBuffer( "<Error>" + "\n" +
                        TAB + "<Name> " + e.getClass().getName() + " </Name>" + "\n" + 
                        TAB + "<Message>" + "\n" ); 
  
   if ( ! isXML )
   {
      sb.append( "          <![CDATA[" + "\n" ); 
   }

   sb.append( e.getMessage() + '\n' );

   if ( ! isXML )
   {
      sb.append( "          ]]>" + "\n" ); 
   }

   // The Exception-Number uses the codes that checkAllErrors switches on. For example, a
   // NeoTransactionTimeoutException gives 13, which checkAllErrors turns back into
   // NeoTransactionTimeoutException.
   sb.append( TAB + "</Message>" + "\n" + 
              TAB + "<Exception-Number> " + exceptionIndex + " </Exception-Number>" + "\n" +  
              "</Error>" + "\n" );   

   return( sb.toString() );
}


   /**
    * Indentation for the generated Error block. As a compile-time constant it can be used in
    * createXMLError above its declaration.
    */
   private static final String TAB = "     ";
   /**
    * Tag names passed to getLastTagValue and getLastTagIntValue by the getters below.
    */
   public static final String COPY = "Copies";
   public static final String COUNT = "Count";
   public static final String DELETE = "Deleted-Nodes";
   public static final String ERROR = "Error";
   public static final String INSERT = "Insert-Nodes";
   public static final String MODIFY = "Modified-Nodes";
   public static final String QUERY_RESULTS = "Query-Results";
   public static final String FLAT_RESULTS = "Flat-Results";
   public static final String SID = "sid";


   private static int getLastTagIntValue( String tag, String XML )
   {   
      // Throws NumberFormatException when the tag is missing (null) or its trimmed text is not an
      // int.
      return( Integer.parseInt( getLastTagValue( tag, XML ) ) );   
   }   


   public static boolean resultIsError( String XML ) 
   {
      // True when "<Error>" appears anywhere in XML. False for null.
      if ((XML != null) && (XML.indexOf( "<" + ERROR + ">" ) > -1))
         return( true );
      return( false );
   }


   public static String getSID( String XML )
   {
      // Returns the trimmed text of the last sid element, or null if there is none.
      return( getLastTagValue( SID, XML ) );
   }


   public static String getCID( String XML )
   {
      return( getLastTagValue( "cid", XML ) );
   }


   public static int getCopies( String XML )
   {
      // Like the other int getters below, this throws NumberFormatException when its tag is absent
      // or not a number.
      return( getLastTagIntValue( COPY, XML ) );
   }


   public static int getCount( String XML )
   {
      return( getLastTagIntValue( COUNT, XML ) );
   }


   public static int getDeletions( String XML )
   {
      return( getLastTagIntValue( DELETE, XML ) );
   }


   public static int getInserts( String XML )
   {
      return( getLastTagIntValue( INSERT, XML ) );
   }


   public static int getModifications( String XML )
   {
      return( getLastTagIntValue( MODIFY, XML ) );
   }


   public static int getStores( String XML )
   {
      return( getLastTagIntValue( "Documents-Processed", XML ) );
   }
      

   public static int getStoreLastDocID( String XML )
   {
      return( getLastTagIntValue( "Last-Doc-ID", XML ) );
   }


   public static String trimQueryResults( String XML )
   {
      // Returns the content between the last start and end Query-Results tags, or null if either
      // tag is missing.
      return( getLastTagValue( QUERY_RESULTS, XML ) );
   } 


   public static String trimFlatResults( String XML )
   {
      return( getLastTagValue( FLAT_RESULTS, XML ) );
   }


   private XMLUtils()
   {
   }
    
}
