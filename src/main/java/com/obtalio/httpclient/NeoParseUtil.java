/*
 * Pulls the text inside named XML elements by scanning the string directly rather than with a full
 * parser. FindTags is a forward-only cursor that finds each tag and classifies it as start, end,
 * empty or "<?" tag, skipping comments, CDATA sections and other "<!" constructs.
 * getNextTagValueEx uses it to find a start tag by name, then counts nesting depth to reach its
 * matching end tag, returning the inner text and where scanning can resume. getVectorTagValues
 * repeats that call from each resume position to collect successive values, while getNextTagValue
 * is a plain literal search that does not use FindTags.
 */
package com.obtalio.httpclient;

import java.util.ArrayList;

/***
  Utility functions to perform simple XML parsing
*/

public class NeoParseUtil {

	/**
	 * TT_NONE is a FindTags' type before any tag is found. TT_OTHER_TAG marks "<?" tags, and
	 * TT_EMPTY_TAG marks self-closing tags such as "<br/>", which getNextTagValueEx never matches
	 * and ignores when counting depth.
	 */
	public static final int TT_NONE = 0;
	public static final int TT_START_TAG=1;
	public static final int TT_END_TAG = 2;
	public static final int TT_EMPTY_TAG = 3;
	public static final int TT_OTHER_TAG=4;

	/**
	 * Matches only the literal "<name>" with no attributes and takes the first "</name>" after it
	 * without counting nesting, so "<a><a>x</a></a>" yields "<a>x".
	 */
	protected static final String getNextTagValue(String tagName, String xml) throws NeoInvalidArgumentException{
		try{
			String s;
			
			if((null==tagName)||(0==tagName.length()))
				throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Parameter TagName is invalid."));
			
			if((null==xml)||(0==xml.length()))
				throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Parameter XML is invalid."));
			
			String tagStart = new StringBuffer().append("<").append(tagName).append(">").toString();
			int tagStartPos = xml.indexOf(tagStart, 0);
			if(-1==tagStartPos)
			{
				s="getNextTagValue: Start Tag was not found in XML";
				throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(s));
			}
				
			
			String tagEnd = new StringBuffer().append("</").append(tagName).append(">").toString();
			int tagEndPos = xml.indexOf(tagEnd, tagStartPos);
			if(-1==tagEndPos)
			{
				s="getNextTagValue: End Tag was not found in XML";
				throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(s));
			}
				
			return xml.substring(tagStartPos+tagStart.length(), tagEndPos);
		}
		catch(Exception e)
		{
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("getNextTagValue: XML is not well-formed"));
		}				
	}


	/**
	 * Scans from XMLStartPos for a start tag named tagName and returns the text up to its matching
	 * end tag. For "<a><b>1</b></a>" and "a", the value is "<b>1</b>" (indices 3 to 11) and the
	 * resume position is -1, because the end tag closes the string.
	 */
	protected static final nextTagValueResult getNextTagValueEx(String tagName, int XMLStartPos, String xml) throws NeoInvalidArgumentException{
		int depth;
		FindTags ft;
		
		if((null==tagName)||(0==tagName.length()))
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Parameter TagName is invalid."));
				
		if((null==xml)||(0==xml.length()))
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Parameter XML is invalid."));

		if((XMLStartPos < 0)||(XMLStartPos >= xml.length()))
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Parameter XMLStartPos is invalid."));

		try{
			ft = new FindTags(xml, XMLStartPos);
	
			int startTagEnds=-1;
			int endTagStarts=-1;
	
			// Only TT_START_TAG is compared, so "<name/>" is passed over. startTagEnds is the
			// index just after the '>'.
			while( ft.nextTag() ){
				if(ft.tagType==TT_START_TAG){
					if(tagName.equals(ft.tag)){
						startTagEnds = ft.endPos +1;
						break;
					}
				}
					
			}
			
			if(startTagEnds ==-1)
				throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("XML Tag Not Found: "+tagName));
	
			// track nesting so the matching end tag of the same depth is found
			depth = 1;
			while(ft.nextTag())
			{
				// Any start tag raises depth, whatever its name, while empty and "<?" tags leave
				// it unchanged. At depth 0 the end tag must carry tagName, otherwise the nesting
				// does not match.
				switch(ft.tagType)
				{
					case TT_START_TAG:
						depth++;
						break;
					case TT_END_TAG:
						depth--;
						if(depth==0)
						{
							if(tagName.equals(ft.tag))
							{
								endTagStarts = ft.startPos;
								String tagValue = xml.substring(startTagEnds, endTagStarts);
								// ft.pos sits just past the end tag's '>'. It need not be a '<',
								// because the next search scans forward to one.
								return new nextTagValueResult(tagValue,ft.pos<xml.length()? ft.pos:-1);
							}
							else
							{
								throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Ill-formed XML, end tag not found: "+tagName));
							}
						}
						break;
				}
			}
				
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("XML is not well-formed"));
		}
		catch(NeoInvalidArgumentException e)
		{
			// Passed through unchanged so that "XML Tag Not Found", which getVectorTagValues
			// checks for, keeps its message. Index errors from FindTags fall to the last catch.
			throw e;
		}
		catch(NeoException e)
		{
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted(e.getMessage()));
		}
		catch(Exception e)
		{
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("XML is not well-formed"));
		}
	}
	
		
	/**
	 * preallocationSize is both the initial capacity and the most values returned. For
	 * "<r><v>1</v><v>2</v></r>" with "v", searches start at 0, then 11, then 19. The third finds
	 * only "</r>", so the loop ends with ["1","2"].
	 */
	protected static final ArrayList getVectorTagValues(String tagName, String xml, int preallocationSize) throws NeoInvalidArgumentException{
			
		if((null==tagName)||(0==tagName.length()))
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Parameter TagName is invalid."));
			
		if((null==xml)||(0==xml.length()))
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Parameter XML is invalid."));

		if(preallocationSize< 1)
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Parameter preallocationSize is invalid."));
			
		ArrayList v = new ArrayList(preallocationSize);
		int startPos = -1;
		int nLoopCount = 0;
		startPos=xml.indexOf("<");
		if(-1==startPos)
			throw new NeoInvalidArgumentException(NeoInvalidArgumentException.XMLFormatted("Parameter XML does not contain XML"));

		while(true)
		{
			nextTagValueResult ntvr;
			try {
				// If the first search fails, including a simple not-found, the exception reaches
				// the caller.
				ntvr = getNextTagValueEx(tagName, startPos, xml);
			} catch (NeoInvalidArgumentException e) {
				// after the last match only other tags follow: the values found are the result
				if (nLoopCount > 0 && e.getMessage().indexOf("XML Tag Not Found") != -1)
					break;
				throw e;
			}
			v.add(ntvr.get_tagValue());
			startPos = ntvr.get_startPosOfFollowingTag();
			nLoopCount++;
			
			if (-1 == startPos || nLoopCount >= preallocationSize)
				break;
		}

		return( v );
	}


	// Scans the XML for the next tag and records its name, type and position
	protected static class FindTags{
		/**
		 * pos is the cursor shared by successive nextTag calls, so one instance walks the document
		 * once, forward only.
		 */
		String xml;
		int pos;

		/**
		 * These describe the last tag found and hold only after nextTag returned true. startPos is
		 * the index of its '<' and endPos the index of its '>'.
		 */
		public String tag;
		public int tagType;
		public int startPos;
		public int endPos;
		
	
		public FindTags(String xml, int StartPos){
			this.xml = xml;
			pos = StartPos;
			endPos = -1;
			startPos = -1;
			tag = "";
			tagType = TT_NONE;
		}
		
		public FindTags(String xml){
			this(xml,0);
		}
	
		public boolean nextTag(){
			//locate next '<'
			char state = ' ';

			int tagStart = -1;
			int tagEnd = -1;
			
			char ch;

			// Leaves pos just after the next '<'. A '<' as the last character also yields false
			// below, since pos then equals the length.
			while((pos < xml.length()) && ( (ch = xml.charAt(pos++)) != '<' )) 
			{
			} 
			if (pos >= xml.length()) return false;
			startPos = pos-1;
			switch(xml.charAt(pos)){
				// Comments, CDATA sections and other "<!" constructs are skipped whole, and the
				// scan recurses for the next tag. An unterminated one ends the scan with false.
				// Near the end of the string, substring throws instead.
				case '!':
				{
					if(xml.substring(pos, pos+3).equals("!--"))
					{
						pos+=3;
						int found = xml.indexOf("-->", pos);
						if(found==-1)
							return false;
						pos=found+3;
						return nextTag();
					}
					else if(xml.substring(pos, pos+8).equals("![CDATA["))
					{
						pos+=8;
						int found = xml.indexOf("]]>", pos);
						if(found==-1)
							return false;
						pos=found+3;
						return nextTag();
					}
					else
					{
						int found = xml.indexOf(">", pos+1);
						if(found==-1)
							return false;
						pos=found+1;
						return nextTag();
					}
				}
				case '/':
				{
					pos++;
					tagType = TT_END_TAG;
					break;
				}
				case '?':
				{
                    pos++;
                    tagType = TT_OTHER_TAG;
					break;
				}
				default:{
					tagType = TT_START_TAG;
					break;
				}
			}
			
			while ( pos < xml.length() ){
				ch = xml.charAt(pos);
				// Only letters, digits, '_', '-' and '.' count as name characters, so a namespace
				// prefix such as "x:y" yields just "x". A '<' with no name after it, as in "< a>",
				// fails in substring, which getNextTagValueEx reports as not well-formed.
				if(    ( (ch >= 'a') && (ch <= 'z') )
					|| ( (ch >= 'A') && (ch <= 'Z') )
					|| ( (ch >= '0') && (ch <= '9') )
					|| (ch == '_') || (ch == '-')
					|| ( ch == '.')
					){
					if(tagStart < 0)
						tagStart = pos;
					tagEnd = pos;
					pos++;
				} else {
					tag = xml.substring(tagStart, tagEnd+1);
					break;
				}
			}
			// Running out of characters inside the name means no closing '>' exists.
			if(pos >= xml.length())
				return false;
			
	
			// state is ' ' outside quotes, or the quote that opened the value. A '>' inside quotes
			// belongs to an attribute, and the other quote kind is ignored there.
			while(pos < xml.length()){
				ch = xml.charAt(pos++);
				switch (ch){
				case '"':
				case '\'':{
					if ( state == ch ) {
						state = ' ';
					} else if ( state == ' ' ) {
						state = ch;
					}
					break;
				}
				case '>':{
					if ( state == ' ' ){
						// pos has already passed '>', so pos-2 is the character before it. For
						// "<br/>" this is '/', giving TT_EMPTY_TAG with endPos 4.
						if ((tagType == TT_START_TAG) &&(xml.charAt(pos-2)=='/'))
							tagType=TT_EMPTY_TAG;
						endPos = pos-1;
						return true;
					}
					break;
				}
				}
			}
			return false;
		}
	}

	/**
	 * Pairs a found value with the index where the next search may start, or -1 when the value's
	 * end tag closes the string.
	 */
	protected static class nextTagValueResult{
		private String m_tagValue="";
		private int m_startPosOfFollowingTag = -1;

		public nextTagValueResult(String value, int startPosOfFollowingTag){
			m_tagValue = value;
			m_startPosOfFollowingTag = startPosOfFollowingTag;
		}

		public String get_tagValue() {
			return m_tagValue;
		}

		public int get_startPosOfFollowingTag() {
			return m_startPosOfFollowingTag;
		}
	}
}
