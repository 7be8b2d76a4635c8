package se.dradedex.tags;

/** Thrown when a template holds an element that can't be parsed or evaluated.
  */
public class ElementException extends Exception {
	public ElementException(String msg) {
		// The message is all the caller gets; no cause is chained.
		super(msg);
	}
}
