/*
 * Stand-in for the GUI builder's layout library, which no registry serves: places each component
 * at its XYConstraints inside the container's insets.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2
{
    private final Map constraints = new HashMap();

    public void addLayoutComponent(Component comp, Object constraint)
    {
        if (constraint instanceof XYConstraints)
            constraints.put(comp, constraint);
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
        constraints.remove(comp);
    }

    private Rectangle bounds(Component comp)
    {
        XYConstraints c = (XYConstraints)constraints.get(comp);
        if (c == null)
            c = new XYConstraints(0, 0, -1, -1);
        Dimension pref = comp.getPreferredSize();
        return new Rectangle(c.x, c.y, c.width > 0 ? c.width : pref.width, c.height > 0 ? c.height : pref.height);
    }

    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            Rectangle r = bounds(comps[i]);
            comps[i].setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
        }
    }

    /**
     * The size here is always computed from the components' far edges. The JBCL layout also lets
     * setWidth and setHeight fix it, which this stub can't do.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        int width = 0, height = 0;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            Rectangle r = bounds(comps[i]);
            width = Math.max(width, r.x + r.width);
            height = Math.max(height, r.y + r.height);
        }
        return new Dimension(insets.left + width + insets.right, insets.top + height + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container target)
    {
    }
}
