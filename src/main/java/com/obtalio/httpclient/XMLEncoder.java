/*
 * Converts strings to and from XML-escaped form for the five predefined XML entities. xmlEncode
 * swaps each of &, ', <, > and " for its entity, and xmlUnencode turns exactly those five entities
 * back into characters, so decoding an encoded string gives back the original. Both methods are
 * static, and the private constructor blocks instantiation from outside the class.
 */
package com.obtalio.httpclient;

public class XMLEncoder {

    /**
     * The encoder writes these constants and the decoder matches against them, so each character
     * and its entity stay paired in both directions.
     */
    private static final String AMP = "&amp;";
    private static final String APOS = "&apos;";
    private static final String LT = "&lt;";
    private static final String GT = "&gt;";
    private static final String QUOT = "&quot;";

   private XMLEncoder() {
      super( );
   }

    /**
     * For example, a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. A null argument throws
     * NullPointerException at length().
     */
    public static String xmlEncode(String xmlToEncode) {
        StringBuffer buff = new StringBuffer(xmlToEncode.length());
        for (int i = 0; i < xmlToEncode.length(); i++) {
            char ch = xmlToEncode.charAt(i);
            switch (ch) {
                case '&':
                    // The ampersand must become an entity too, otherwise xmlUnencode could not
                    // tell an original "&lt;" from an escaped '<'.
                    buff.append(AMP);
                    break;
                case '\'':
                    buff.append(APOS);
                    break;
                case '<':
                    buff.append(LT);
                    break;
                case '>':
                    buff.append(GT);
                    break;
                case '"':
                    buff.append(QUOT);
                    break;
                default:
                    buff.append(ch);
                    break;
            }
            }
        return buff.toString();
    }

    public static String xmlUnencode(String xmlToUnencode) {
        StringBuffer buff = new StringBuffer(xmlToUnencode.length());
        // The index is advanced inside the body: by the entity's length on a match, otherwise by
        // one.
        for (int i = 0; i < xmlToUnencode.length();) {
            char ch = xmlToUnencode.charAt(i);
            if (ch == '&') {
                int regLen = 0;
                // regionMatches returns false when the entity would run past the end, so a
                // trailing "&am" falls through unmatched. Input "&amp;lt;" decodes to "&lt;", not
                // "<", because the index jumps past the whole "&amp;".
                if (xmlToUnencode.regionMatches(i, AMP, 0,
                            ( regLen = AMP.length() ) ) ) {
                    buff.append('&');
                    i += regLen;
                } else if (xmlToUnencode.regionMatches(i, APOS, 0,
                        (regLen = APOS.length()))) {
                    buff.append('\'');
                    i += regLen;
                } else if (xmlToUnencode.regionMatches(i, LT, 0,
                            (regLen = LT.length()))) {
                    buff.append('<');
                    i += regLen;
                } else if (xmlToUnencode.regionMatches(i, GT, 0,
                        (regLen = GT.length()))) {
                    buff.append('>');
                    i += regLen;
                } else if (xmlToUnencode.regionMatches(i, QUOT, 0,
                        (regLen = QUOT.length()))) {
                    buff.append('"');
                    i += regLen;
                } else {
                    System.out.println("Found unencode & : "+xmlToUnencode);
                    // An ampersand that starts none of the five entities is copied unchanged.
                    buff.append(ch);
                    i++;
                }
                } else {
                    buff.append(ch);
                    i++;
            }
        }
        return buff.toString();
    }

}
