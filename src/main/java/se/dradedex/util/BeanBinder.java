package se.dradedex.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/** This class tries to set properties of a Bean from a GUI and get
  * properties of a Bean to a GUI
  */

public class BeanBinder {
	public BeanBinder() {}
	
	/**
	 * Prints bean property names and the non-private, non-protected JComponent fields of the
	 * holder, as a guide for naming fields after properties.
	 */
	public static void debug(Object bean, Object jComponentHolder)
	throws Exception {
		Class beanClass = bean.getClass();
		Method[] methods = beanClass.getMethods();
		System.out.println("Properties of bean:");
		for (int i = 0; i < methods.length; i++) {
			String name = methods[i].getName();
			if (name.startsWith("get") || name.startsWith("is")) {
				String property;
				if (name.startsWith("get")) {
					property = name.substring(3);
				} else {
					property = name.substring(2);
				}
				System.out.println(property);
			}
		}
		System.out.println("GUI componnents:");
		Class guiClass = jComponentHolder.getClass();
		Field[] fields = guiClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i].getName();
			fields[i].setAccessible(true);
			int mods = fields[i].getModifiers();
			if (!Modifier.isPrivate(mods) && !Modifier.isProtected(mods)) {
				Object comp = fields[i].get(jComponentHolder);
				if (comp instanceof JComponent) {
					System.out.println(name+" "+comp.getClass().getName());
				}
			}
		}
	}
	
	/** Set the GUI components from the properties of a Bean.
	Works through Java reflection.
	*/
	public static void getProperties(Object bean, Object jComponentHolder)
	throws Exception {
		Class beanClass = bean.getClass();
		Method[] methods = beanClass.getMethods();
		Class guiClass = jComponentHolder.getClass();
		Field[] fields = guiClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i].getName();
			fields[i].setAccessible(true);
			int mods = fields[i].getModifiers();
			// Private and protected fields are skipped even though setAccessible was called, so
			// only fields of package or public access bind.
			if (Modifier.isPrivate(mods) || Modifier.isProtected(mods)) {
				continue;
			}
			Object comp = fields[i].get(jComponentHolder);
			if (!(comp instanceof JComponent) && !(comp instanceof ButtonGroup)) {
				continue;
			}
			
			// Try to find a get or is method corresponding to the field
			for (int j = 0; j < methods.length; j++) {
				String metName = methods[j].getName();
				// Field names match accessors without regard to case, so field "title" binds to
				// getTitle. A null getter result shows as the empty string.
				if (metName.equalsIgnoreCase("get"+name)) {
					Object ret = methods[j].invoke(bean, new String[0]);
					if (ret == null) {
						ret = "";
					}
					if (comp instanceof JTextField) {
						((JTextField)comp).setText(ret.toString());
					} else if (comp instanceof JComboBox) {
						((JComboBox)comp).setSelectedItem(ret.toString());
					} else if (comp instanceof ButtonGroup) {
						ButtonGroup bg = (ButtonGroup)comp;
						for (Enumeration buttons = bg.getElements(); buttons.hasMoreElements(); ) {
							AbstractButton button =
									(AbstractButton)buttons.nextElement();
							String ac = button.getActionCommand();
							// Selects the button whose action command equals the property's string
							// form; with no match the group selection stays unchanged.
							if (ac != null && ac.equals(ret.toString())) {
								bg.setSelected(button.getModel(), true);
								break;
							}
						}
					}
				} else if (metName.equalsIgnoreCase("is"+name)) {
					// Assumes an is-method returns a Boolean; any other return type throws a
					// ClassCastException.
					boolean ret = ((Boolean)methods[j].invoke(bean, new String[0])).booleanValue();
					if (comp instanceof JCheckBox) {
						((JCheckBox)comp).setSelected(ret);
					}
				}
			}
		}
	}
	
	/** Get the properties of a Bean as a java.util.Properties.
	*/
	public static Properties getProperties(Object bean)
	throws Exception {
		return getProperties(bean, false);
	}
	
	/** Get the properties of a Bean as a java.util.Properties.
	@param nullProperties if true, set null properties to the empty string.
	*/
	public static Properties getProperties(Object bean, boolean nullProperties)
	throws Exception {
		Class beanClass = bean.getClass();
		Method[] methods = beanClass.getMethods();
		Properties props = new Properties();
		
		for (int j = 0; j < methods.length; j++) {
			String metName = methods[j].getName();
			// Every public getter is included, getClass among them, which gives the property
			// "class". Any getter taking arguments makes invoke throw.
			if (metName.startsWith("get") || metName.startsWith("is")) {
				Object ret = methods[j].invoke(bean, new String[0]);
				if (ret == null && nullProperties) {
					ret = "";
				}
				if (ret != null) {
					if (metName.startsWith("get")) {
						props.setProperty(lowerInitial(metName.substring(3)), ret.toString());
					} else {
						props.setProperty(lowerInitial(metName.substring(2)), ret.toString());
					}
				}
			}
		}
		return props;
	}
	
	private static String lowerInitial(String s) {
		// Throws on an empty string, e.g. a method named just "get".
		return "" + Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}
	
	private static String upperInitial(String s) {
		return "" + Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
	
	/** Set the properties of a Bean from a java.util.Properties.
	If an Exception is raised, try calling getMessage() on it.
	*/
	public static void setProperties(Object bean, Properties props)
	throws BeanBinderException {
		Class beanClass = bean.getClass();
		Method[] methods = beanClass.getMethods();
		
		for (int j = 0; j < methods.length; j++) {
			String metName = methods[j].getName();
			if (metName.startsWith("set")) {
				String property = lowerInitial(metName.substring(3));
				// Looks up the lower-initial name first, then the name exactly as it follows
				// "set", so both "title" and "Title" work.
				String sval = props.getProperty(property);
				if (sval == null) {
					sval = props.getProperty(metName.substring(3));
				}
				if (sval != null) {
					Class[] types = methods[j].getParameterTypes();
					if (types.length == 1) {
						// There is only one parameter
						String type = types[0].getName();
						Object val = null;
						try {
							if (type.equals("java.lang.String")) {
								val = sval;
							} else if (type.equals("boolean")) {
								// Any text but exactly "false" sets true, including "False" and
								// the empty string.
								val = new Boolean(!(sval.equals("false")));
							} else if (type.equals("int")) {
								val = new Integer(sval);
							}
							// Setters with types other than String, boolean or int are skipped
							// silently.
							if (val != null) {
								methods[j].invoke(bean, val);
							}
						} catch (Exception ex) {
							throw new BeanBinderException("Invalid value for property "+property+": "+sval, ex);
						}
					}
				}
			}
		}
	}
	
	/** Set the properties of a Bean from a GUI. The
	GUI is given by a holder object with JComponents as
	fields named by the corresponding bean properties.
	If an Exception is raised, try calling getMessage() on it. If you
	catch a BeanBinderException, try casting it to that type and
	calling getComponent().
	*/
	public static void setProperties(Object bean, Object jComponentHolder)
	throws BeanBinderException {
		try {
			Class beanClass = bean.getClass();
			Method[] methods = beanClass.getMethods();
			Class guiClass = jComponentHolder.getClass();
			Field[] fields = guiClass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				fields[i].setAccessible(true);
				int mods = fields[i].getModifiers();
				if (Modifier.isPrivate(mods) || Modifier.isProtected(mods)) {
					// Don't get private or protected fields
					continue;
				}
				Object comp = fields[i].get(jComponentHolder);
				if (!(comp instanceof JComponent) && !(comp instanceof ButtonGroup)) {
					continue;
				}
				// Try to find a set method corresponding to the field
				for (int j = 0; j < methods.length; j++) {
					String metName = methods[j].getName();
					if (metName.equalsIgnoreCase("set"+name)) {
						// Found one
						Class[] types = methods[j].getParameterTypes();
						if (types.length == 1) {
							// There is only one parameter
							String type = types[0].getName();
							Object val = null;
							try {
								if (type.equals("java.lang.String")) {
									if (comp instanceof JTextField) {
										val = ((JTextField)comp).getText();
									} else if (comp instanceof JComboBox) {
										// A null combo selection throws here and is reported as an
										// invalid value.
										val = ((JComboBox)comp).getSelectedItem().toString();
									} else if (comp instanceof ButtonGroup) {
										val = ((ButtonGroup)comp).getSelection().getActionCommand();
									}
								} else if (type.equals("boolean")) {
									if (comp instanceof JCheckBox) {
										val = new Boolean(((JCheckBox)comp).isSelected());
									}
								} else if (type.equals("int")) {
									if (comp instanceof JTextField) {
										val = new Integer(((JTextField)comp).getText());
									}
								}
								if (val != null) {
									methods[j].invoke(bean, val);
								}
							} catch (Exception ex) {
								// The message shows the text only for text fields; other
								// components show an empty value.
								String text = comp instanceof JTextField ? ((JTextField)comp).getText() : "";
								throw new BeanBinderException("Invalid value for property "+name+": "+text, ex,
										comp instanceof JComponent ? (JComponent)comp : null);
							}
						}
					}
				}
			}
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex.toString());
		}
	}
	
	/** Parse command-line options of the style "-option1 alpha -option2 beta".
	If an option comes without argument, it is associated with the empty string.
	*/
	public static Properties parseArgsOptions(String[] args) {
		Properties props = new Properties();
		String name = null;
		for (int i = 0; i < args.length;) {
			if (name == null) {
				if (args[i].startsWith("-")) {
					name = args[i].substring(1);
				}
				i++;
			} else {
				// An option followed by another option gets the empty string, and i stays put so
				// the next option is read as a name.
				if (args[i].startsWith("-")) {
					props.put(name, "");
				} else {
					props.put(name, args[i]);
					i++;
				}
				name = null;
			}
		}
		if (name != null) {
			props.put(name, "");
		}
		return props;
	}
}
