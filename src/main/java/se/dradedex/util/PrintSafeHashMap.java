package se.dradedex.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A HashMap whose toString ends even when maps point at each other: a map value is shown by
  * its size only, not by its content.
  */
public class PrintSafeHashMap extends HashMap {
	public PrintSafeHashMap() {
	}

	public PrintSafeHashMap(Map map) {
		super(map);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("{");
		for (Iterator it = entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry)it.next();
			Object value = e.getValue();
			buf.append(e.getKey()).append('=');
			// Only the size is printed for a map value, so a map holding itself prints as (map of
			// 1) and the output stops there.
			buf.append(value instanceof Map ? "(map of " + ((Map)value).size() + ")" : String.valueOf(value));
			if (it.hasNext())
				buf.append(", ");
		}
		return buf.append('}').toString();
	}
}
