package com.obtalio.i18n;

/**
 * Walks a byte buffer one character at a time for one of four Japanese-capable encodings. After
 * each nextChar(), charOffset_m and charWidth_m describe the character just read, and index_m
 * points past it.
 */
public class NeoCharIterator {

    public static final int INVALID_ENCODING = 0;
    public static final int UTF_8            = 1;
    public static final int SHIFT_JIS        = 2;
    public static final int EUC_JP           = 3;
    public static final int ISO_2022_JP      = 4;

    /**
     * Indexed by the encoding constants above, so the order here must match their values; slot 0
     * is never matched in setBuffer.
     */
    public static final String[] encodingStrings = { "INVALID ENCODING", "UTF-8", "SHIFT_JIS", "EUC-JP", "ISO-2022-JP" };

    public byte[] buffer_m = null;
    public int index_m = 0;        // buffer index
    public int length_m = 0;      // buffer length
    public int encodingType_m = 0; // encoding type
    public String encoding_m = null;    // encoding as a string

    // ISO-2022-JP states
    public static final int ASCII =  1;
    public static final int JIS   =  2;

    public int state_m = 0;     // for ISO-2022-JP
    public int charOffset_m = 0;   // last character offset
    public int charWidth_m = 0;    // last character width

    private byte[] singleByte = new byte[1];
    private byte[] charBytes = new byte[4];

    /**
     * Throws if encodingStr is null or not one of encodingStrings, compared ignoring case.
     */
    public NeoCharIterator(byte[] buffer, int length, String encodingStr) throws java.io.UnsupportedEncodingException {
	encodingType_m = INVALID_ENCODING;
	setBuffer(buffer, length, encodingStr);
    }    

    public void setBuffer(byte[] buffer, int length, String encodingStr) throws java.io.UnsupportedEncodingException {
	buffer_m = buffer;
	length_m = length;
	index_m = 0;
	// Every new buffer starts in ASCII mode, so ISO-2022-JP state never carries over from a
	// previous buffer.
	state_m = ASCII;
	encodingType_m = INVALID_ENCODING;
	if (encodingStr != null) {
	    encoding_m = encodingStr;
	    // Starts at 1 so "INVALID ENCODING" can never be selected as a real encoding.
	    for (int i=1; i<encodingStrings.length; i++) {
		if (encodingStrings[i].equalsIgnoreCase(encodingStr)) {
		    encodingType_m = i;
		    break;
		}
	    }
	}
	if (encodingType_m == INVALID_ENCODING) {
	    throw new java.io.UnsupportedEncodingException(encodingStr);
	}
    }

    public boolean nextChar() {
	if (buffer_m == null) return false;
	switch (encodingType_m) {
	case UTF_8       : return nextUtf8Char();
	case SHIFT_JIS   : return nextShiftjisChar();
	case EUC_JP      : return nextEucjpChar();
	case ISO_2022_JP : return nextIso2022jpChar();
	}
	return false;
    }

    public boolean done() {
	return (buffer_m == null || index_m >= length_m);
    }

    public boolean charEquals(char ch) {
	// Only a one-byte character can match; the byte is cast straight to char, so this is meant for
	// ASCII values.
	return (charOffset_m>=0 && charWidth_m == 1 && (char)buffer_m[charOffset_m] == ch);
    }

    /**
     * Consumes characters from the current position until a character of the same width and value
     * is found; on a miss the iterator is left at the end of the buffer.
     */
    public boolean findChar(byte[] ch, int width) {
	int value = getCharValue(ch,width);
	while (nextChar()) {
	    if (charWidth_m == width) {
		int cval = getCharValue(charOffset_m, charWidth_m);
		if (cval == value) {
		    return true;
		}
	    }
	}
	return false;
    }

    public boolean findChar(char ch) {
	singleByte[0] = (byte)ch;
	return findChar(singleByte,1);
    }

    public int getCharValue(byte[] ch, int width) {
	int value = 0;
	// Packs the bytes big-endian, for example bytes 0x24 0x22 give 0x2422.
	for (int i=0; i< width; i++) { value <<= 8; value |= ch[i] & 0xff; }
	return value;
    }

    public int getCharValue(int offset, int width) {
	// Grows the scratch array on demand so widths above 4 (long UTF-8 runs) still fit.
	if (width > charBytes.length) { charBytes = new byte[width]; }
	for (int i=0; i< width; i++) { charBytes[i] = buffer_m[offset+i]; }
	return getCharValue(charBytes,width);
    }

    public void skipBytes(int count) {
	index_m += count;
	if ( index_m >= length_m ) index_m = length_m;
    }

    /**
     * On success index_m is moved back to the first matched character, so the next nextChar()
     * rereads the match. On failure the position is restored to where the search began. With
     * matchFirstOnly the match must start at the current character.
     */
    public boolean findAsciiString(String ascii, boolean matchFirstOnly) {
	int index = 0;
	int start = -1;
	int saveIndex = index_m;

	while (nextChar()) {
	    if (charWidth_m == 1 && ascii.charAt(index) == buffer_m[charOffset_m]) {
		index++;
		if (start == -1) start = charOffset_m;
		if (index == ascii.length()) {
		    index_m = start;
		    return true;
		}
		else continue;
	    }
	    if (matchFirstOnly) break;
	    // a partial match is searched again from the character after its start
	    if (start != -1) { index_m = start; nextChar(); }
	    index = 0;
	    start = -1;
	}

	index_m = saveIndex;
	return false;
    }

    public boolean findAsciiString(String ascii) {
	return findAsciiString(ascii,false);
    }

    public boolean compareAsciiCurrent(String ascii) {
	return findAsciiString(ascii,true);
    }

    //UTF8 = 0xxxxxxx 
    //       110xxxxx 10xxxxxx
    //       1110xxxx 10xxxxxx 10xxxxxx                                                       
    //       11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
    //       111110xx 10xxxxxx 10xxxxxx 10xxxxxx 10xxxxxx
    //       1111110x 10xxxxxx 10xxxxxx 10xxxxxx 10xxxxxx 10xxxxxx
    
    boolean nextUtf8Char() {
	charWidth_m = 0;
	if (length_m > 0) {
	    if (index_m < length_m) {
		charOffset_m = index_m;
		charWidth_m = 1;
		// A lead byte with the high bit set is followed by every 10xxxxxx continuation byte, so
		// the width is 1 plus the number of those bytes, e.g. E3 81 82 gives width 3.
		if ((buffer_m[index_m++] &0x80) != 0) {  // this should be a mb char
		    while (index_m < length_m) {
			if ((buffer_m[index_m] & 0xc0) != 0x80) break;
			++index_m;
			++charWidth_m;
		    }  
		} 
		return true;
	    }
	}
	return false;
    }

    boolean nextShiftjisChar() {
	charWidth_m = 0;
	if (length_m > 0) {
	    if (index_m < length_m) {
		charOffset_m = index_m;
		charWidth_m = 1;
		// A high-bit byte other than half-width katakana (0xA1-0xDF, one byte) is taken as the first
		// of a two-byte pair; the second byte, if the buffer holds one, is consumed without checking it.
		int lead = buffer_m[index_m++] & 0xff;
		if ((lead &0x80) != 0 && (lead < 0xa1 || lead > 0xdf) && index_m < length_m) {  // this should be a mb char
		    ++index_m;
		    charWidth_m = 2;
		} 
		return true;
	    }
	}
	return false;
    }

    boolean nextEucjpChar() {
	charWidth_m = 0;
	if (length_m > 0) {
	    if (index_m < length_m) {
		charOffset_m = index_m;
		charWidth_m = 1;
		// A high-bit lead byte means a two-byte character, if the buffer holds its second byte.
		if ((buffer_m[index_m++] &0x80) != 0 && index_m < length_m) {  // this should be a mb char
		    ++index_m;
		    charWidth_m = 2;
		} 
		return true;
	    }
	}
	return false;
    }
 
    boolean nextIso2022jpChar() {
	charWidth_m = 0;
	if (length_m > 0) {
	    if (index_m < length_m) {
		// An escape is only recognized when all three bytes of the sequence lie inside the buffer.
		if (buffer_m[index_m] == 0x1b && index_m+2 < length_m) {
		    // Check for Escape Sequences
		    if (buffer_m[index_m+1] == '(' && (buffer_m[index_m+2] == 'B' || buffer_m[index_m+2] == 'J')) {
			state_m = ASCII;
			index_m += 3;
			return nextIso2022jpChar();
		    }
		    else if (buffer_m[index_m+1] == '$' && (buffer_m[index_m+2] == '@' || buffer_m[index_m+2] == 'B')) {
			state_m = JIS;
			index_m += 3;
			return nextIso2022jpChar();
		    }
		}
		// Rechecked because consuming an escape can reach the end of the buffer.
		if (index_m < length_m) {
		    charOffset_m = index_m++;
		    charWidth_m = 1;
		    // In JIS mode every character is two bytes, whatever their values, if the buffer holds both.
		    if (state_m == JIS && index_m < length_m) {
			++index_m;
			charWidth_m = 2;
		    }
		    return true;
		}
	    }
	}
	return false;
    }
 
}
