package se.dradedex.tags;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields are filled directly by Elements in this package. For a scriptlet, name is "%", attributes
 * stay empty and postIndex stays 0.
 */
public class Element {
	String name;
	/**
	 * True only for "<%=" scriptlets.
	 */
	boolean evalScriptlet = false;
	String preElement, content, postElement;
	int postIndex;
	Map attributes = new HashMap();
	
	/** Returns the name of this element (tag). If the "content" of the
	  * element is a scriptlet, "%" is returned.
	  */
	public String getName() { return name; }
	
	/** Returns the document preceding this element.
	  */
	public String getPreElement() { return preElement; }
	
	/** Returns the document following this element and its closing
	  * tag.
	  */
	public String getPostElement() { return postElement; }
	
	/** Returns the index into the document being parsed
	where the element in the end was found. */
	public int getPostIndex() { return postIndex; }
	
	/** Returns the document between (but not including) the opening
	  * and closing tags.
	  */
	public String getContent() { return content; }
	
	/** Returns a map from attribute names to values.
	  */
	public Map getAttributes() { return attributes; }
	
	public boolean isEvalScriptlet() {
		return evalScriptlet;
	}
}
