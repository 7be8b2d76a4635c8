package se.dradedex.tags;

import java.util.NoSuchElementException;

/** Class for tokenizing XML/HTML attributes.
  */

public class AttributeTokenizer {
	private char[] buf;
	int offset = 0;
	
	public AttributeTokenizer(String text) {
		buf = text.toCharArray();
	}
	
	public AttributeTokenizer(String text, int startPosition) {
		buf = text.toCharArray();
		offset = startPosition;
	}
	
	/** Returns the offset into the text since beginning until a complete
	  * attribute was found
	  */
	public int getPosition() {
		return offset;
	}
	
	private boolean isWhiteSpace(char c) {
	  if (    c == ' ' || c == '\r' || c == '\n' 
		   || c == '\t' || c == '\f'
	      ) {
	  	return true;
	  } else {
	  	return false;
	  }
	}

	/** Returns true if there are more attributes to be examined, if not, the
	  * ending delimiter has been found.
	  */
	public boolean hasMoreTokens() {
		int nextOffset = skipWhiteSpace();
		// Stops at '/' or '>' so "/>" and ">" end the attribute list. At the end of the text the
		// offset becomes the length of the text, and later calls start from there.
		offset = nextOffset == -1 ? buf.length : nextOffset;
		return nextOffset != -1 && buf[offset] != '/' && buf[offset] != '>';
	}
	
	/** Skip past white space. If white space is all that is left of the
	  * element, -1 is returned.
	  */
	public int skipWhiteSpace() {
		for (int i = offset; i < buf.length; i++) {
			if (!isWhiteSpace(buf[i])) {
				return i;
			}
		}
		return -1;
	}
	
	/** Skip past an attribute name. The current position is assumed to
	  * be the first letter of a name. If no character follows the name,
	  * the length of the text is returned.
	  */
	public int skipPastName() {
		int i;
		
		for (i = offset; i < buf.length; i++) {
			if (isWhiteSpace(buf[i]) || buf[i] == '=' || buf[i] == '/'
				|| buf[i] == '>') {
				return i;
			}
		}
		
		return i;
	}
	
	/** Skip past a scriptlet. It is assumed that we have passed the first
	  * letter of the scriptlet. This function is also called when inside
	  * a scriptlet. If the scriptlet has no end, the length of the text is
	  * returned.
	  */
	public int skipPastScriptlet(int i) {
		// Stops one short of the end so that buf[i + 1] stays in bounds; a trailing lone '%' is
		// never matched.
		for (; i < buf.length - 1; i++) {
			if (buf[i] == '%' && buf[i + 1] == '>') {
				return i+2;
			}
		}
		return buf.length;
	}
	
	public int skipPastValue() {
		int i;
		for (i = offset; i < buf.length; i++) {
			if (isWhiteSpace(buf[i]) || buf[i] == '>') {
				return i;
			}
			// A scriptlet inside an unquoted value may hold spaces or '>', so it is skipped whole.
			// The -1 undoes the loop's i++ and leaves i just past "%>".
			if (buf[i] == '<' && (i < buf.length - 1 && buf[i + 1] == '%')) {
				// Start of scriptlet
				i = skipPastScriptlet(i + 2) - 1;
			}
		}
		return i;
	}
	
	public int skipPastQuotation() {
		for (int i = offset; i < buf.length; i++) {
			// A quote preceded by a backslash does not close the value. For example, in a\"b" the
			// value ends after the second quote.
			if (buf[i] == '"' && buf[i - 1] != '\\') {
				return i+1;
			}
			if (buf[i] == '<' && (i < buf.length - 1 && buf[i + 1] == '%')) {
				// Start of scriptlet
				i = skipPastScriptlet(i + 2) - 1;
			}
		}
		return -1;
	}
	
	/** Return the next attribute name.
	  */
	public String nextName() throws NoSuchElementException {
		// Find the beginning of the name
		offset = skipWhiteSpace();
		if (offset == -1) {
			throw new NoSuchElementException();
		}
		int endOffset = skipPastName();
		String s = new String(buf, offset, endOffset - offset);
		offset = endOffset;
		return s;
	}
	
	/** Return the next attribute value. The next character expected is the
	  * = sign after the name of this attribute. Null is returned if no = sign
	  * follows. The value may be quoted with " or unquoted.
	  */
	public String nextValue() throws ElementException, NoSuchElementException {
		int nextOffset = skipWhiteSpace();
		if (nextOffset == -1) {
			return null;
		}
		offset = nextOffset;
		if (buf[offset] == '/' || buf[offset] == '>') {
			// End of the tag, attribute has no value
			return null;
		} else if (offset == buf.length || buf[offset] != '=') {
			return null;
		}
		offset++;
		offset = skipWhiteSpace();
		if (offset == -1) {
			// The text ends after the = sign
			offset = buf.length;
			return null;
		}
		if (buf[offset] != '"') {
			// Non-quoted value
			int endOffset = skipPastValue();
			String s = new String(buf, offset, endOffset - offset);
			offset = endOffset;
			return s;
		}
		// Quoted value
		offset++;
		int endOffset = skipPastQuotation();
		if (endOffset == -1) {
			throw new ElementException("No matching closing quote for attribute value");
		}
		// The -1 drops the closing quote: for "ab" with offset at a, endOffset is 3 past offset,
		// so count is 2.
		String s = new String(buf, offset, endOffset - offset - 1);
		offset = endOffset;
		return s;
	}
	
	/** Return an unescaped version of a string.
	  */
	private String getUnescapedString(char[] chars, int start, int count) {
		StringBuffer sb = new StringBuffer();
		for (int i = start; i < start + count; i++) {
			if (chars[i] == '\\') {
				i++;
			}
			sb.append(chars[i]);
		}
		return sb.toString();
	}
}
