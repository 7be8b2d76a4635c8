/*
 * Stand-in for the GUI builder's layout library, which no registry serves: a component's place
 * in an XYLayout. A width or height of -1 (or 0) means the component's preferred one.
 */
package com.borland.jbcl.layout;

public class XYConstraints
{
    int x, y, width, height;

    public XYConstraints(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
