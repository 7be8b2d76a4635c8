package se.dradedex.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Replaces every occurrence of its keys in a text by their values. Where several keys match at
  * one place the longest wins, and replaced text is not scanned again.
  */
public class Replacer {
	private Map values = new HashMap();
	/** The first characters of the keys, so that most places need no look at the keys. */
	private Set firstChars = new HashSet();

	public void add(String key, String value) {
		// An empty key would match everywhere with length 0 and stop i from advancing, so it is
		// dropped.
		if (key.length() == 0)
			return;
		values.put(key, value);
		firstChars.add(new Character(key.charAt(0)));
	}

	public String replace(String text) {
		StringBuffer buf = new StringBuffer(text.length());
		int i = 0;
		while (i < text.length()) {
			String match = null;
			if (firstChars.contains(new Character(text.charAt(i)))) {
				for (Iterator it = values.keySet().iterator(); it.hasNext();) {
					String key = (String)it.next();
					// Two keys of one length can't both match at i, as they would be equal, so
					// HashMap order never decides. With keys $a and $ab, "$abc" gets the value of
					// $ab followed by c.
					if ((match == null || key.length() > match.length()) && text.startsWith(key, i))
						match = key;
				}
			}
			if (match == null) {
				buf.append(text.charAt(i++));
			} else {
				buf.append((String)values.get(match));
				i += match.length();
			}
		}
		return buf.toString();
	}
}
