package se.dradedex.tags;

/** Class for finding XML/HTML elements in a text.
  */

public class Elements {
	public Elements() {}
	
	/** Returns the next XML or HTML element in the text
	starting with one of the given tag names,
	given the right nesting.
	*/
	public static Element getNextElement(String[] names, String doc)
	throws ElementException {
		return getNextElement(names, doc, 0);
	}
	
	/** Returns the next XML or HTML element in the text
		starting with one of the given tag names,
		given the right nesting.
	*/
	public static Element getNextElement(String[] names, String doc,
	int start) throws ElementException {
		int offset = start;
		int i = 0;
		
		// Find the first element (if any) corresponding to the given element names.	
		while ((offset = doc.indexOf('<', offset)) != -1) {
			for (i = 0; i < names.length; i++) {
				if (doc.startsWith(names[i], offset+1)) {
					break;
				}
			}
			if (i == names.length) {
				offset++;
			} else {
				break;
			}
		}
		if (offset == -1) {
			return null; // No element found
		}
		// "%" among the names sends the scan to getScriptlet, from the scriptlet found at offset.
		if (names[i].equals("%")) {
			return getScriptlet(doc, offset);
		}
		
		// There is a start of an element with one of the given names
		Element e = new Element();
		e.preElement = doc.substring(0, offset);
		AttributeTokenizer at = new AttributeTokenizer(doc, offset+1);
		e.name = at.nextName();
		while (at.hasMoreTokens()) {
			e.attributes.put(at.nextName(), at.nextValue());
		}
		offset = at.getPosition();
		// A tag left open at the end of the text has no character here.
		char c = offset < doc.length() ? doc.charAt(offset) : 0;
		// "/" is taken as "/>", so postElement begins two characters later, just past '>'.
		if (c == '/') {
			e.content = "";
			e.postElement = doc.substring(offset+2);
			e.postIndex = offset+2;
			return e;
		} else if (c != '>') {
			throw new ElementException("Begin tag not closed");
		}
		int contentStart = offset + 1;
		
		// Look for a matching ending tag, nesting correctly.
		
		while ((offset = doc.indexOf('<', offset)) != -1) {
			// A nested tag of the same name is parsed whole and skipped, so its end tag is not
			// taken as ours. postIndex-1 offsets the offset++ below. A tag whose name only begins
			// with ours, such as <br> in <b>, is neither.
			if (doc.startsWith(e.name, offset+1)
				&& new AttributeTokenizer(doc, offset+1).nextName().equals(e.name)) {
				// Start tag found
				Element subElem = Elements.getNextElement(
					new String[] { e.name }, doc, offset);
				offset = subElem.getPostIndex()-1;
			} else if (doc.startsWith("/" + e.name, offset+1)
				&& new AttributeTokenizer(doc, offset+2).nextName().equals(e.name)) {
				// End tag found
				e.content = doc.substring(contentStart, offset);
				offset = doc.indexOf('>', offset);
				if (offset == -1) {
					throw new ElementException("Element "+e.name+" has malformad ending tag");
				}
				e.postElement = doc.substring(offset+1);
				e.postIndex = offset+1;
				return e;
			}
			offset++;
		}
		throw new ElementException("Element "+e.name+" has no matching ending tag");
	}
	
	/** Returns the next XML or HTML element in the text
	  * with the given name.
	  */
	public static Element getElementByName(String name, String doc)
	throws ElementException {
		return getNextElement(new String[] { name }, doc);
	}
	
	/** Returns the next scriptlet.
	  */
	public static Element getScriptlet(String doc)
	throws ElementException {
		return getScriptlet(doc, 0);
	}
	
	/** Returns the next scriptlet from start on.
	  */
	public static Element getScriptlet(String doc, int start)
	throws ElementException {
		int offset = start;		
		// Find the start of the first scriptlet (if any).	
		while ((offset = doc.indexOf('<', offset)) != -1) {
			if (doc.startsWith("%", offset+1)){
				break;
			} else {
				offset++;
			}
		}
		if (offset == -1) {
			return null; // No scriptlet found
		}
		
		// There is a start of a scriptlet
		Element e = new Element();
		e.name = "%";
		e.preElement = doc.substring(0, offset);
		int contentStart = offset + 2;
		// "<%=" marks a scriptlet to be evaluated, and the '=' is left out of the content.
		if (doc.startsWith("=", contentStart)) {
			e.evalScriptlet = true;
			contentStart++;
		}
		offset = contentStart;
		while ((offset = doc.indexOf('%', offset)) != -1) {
			if (doc.startsWith(">", offset+1)) {
				e.content = doc.substring(contentStart, offset);
				e.postElement = doc.substring(offset+2);
				return e;
			} else {
				offset++;
			}
		}
		throw new ElementException("Scriptlet has no ending");
	}
}
