/*
 * Stand-in for the GUI builder's layout library, which no registry serves: lays components out
 * from top to bottom at their preferred height, stretched to the container's inner width.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager
{
    /**
     * hgap stays 5 because this stub has no setter for it, and components always start at the top
     * and fill the inner width. The JBCL layout lets the horizontal gap, alignment and fill be
     * changed.
     */
    private int hgap = 5;
    private int vgap = 5;

    public void setVgap(int vgap)
    {
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right - 2 * hgap;
        int y = insets.top + vgap;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            int height = comps[i].getPreferredSize().height;
            comps[i].setBounds(insets.left + hgap, y, width, height);
            y += height + vgap;
        }
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        int width = 0, height = vgap;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            Dimension pref = comps[i].getPreferredSize();
            width = Math.max(width, pref.width);
            height += pref.height + vgap;
        }
        return new Dimension(insets.left + width + 2 * hgap + insets.right, insets.top + height + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }
}
