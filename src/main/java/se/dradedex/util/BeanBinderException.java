package se.dradedex.util;

import javax.swing.JComponent;

/** If you catch a BeanBinderException, call getComponent() to get the
  * component whose corresponding property was not valid.
  */
public class BeanBinderException extends Exception {
	/**
	 * Kept separately and returned by the getCause override; the cause is not passed to the
	 * superclass.
	 */
	private Exception cause;
	private JComponent component;
	
	/**
	 * component may be null when the failing field is a ButtonGroup.
	 */
	public BeanBinderException(String msg, Exception cause, JComponent component) {
		super(msg);
		this.cause = cause;
		this.component = component;
	}
	
	public BeanBinderException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}
	
	public Exception getCause() {
		return cause;
	}
	
	public JComponent getComponent() {
		return component;
	}
}
