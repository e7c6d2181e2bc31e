package com.dalmedex.dimensions.debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * A small square in a dimension tag's color, used in place of a checkbox's check mark: filled
 * while the box is selected and only outlined while it is not.
 */
public class ColorIcon implements Icon
{

     private static final int SIZE = 12;
     private Color color;
     private JCheckBox box;

     public ColorIcon(Color color, JCheckBox box)
     {
          this.color = color;
          this.box = box;
     }

     @Override
     public void paintIcon(Component c, Graphics g, int x, int y)
     {
          g.setColor(color);
          // The box's state is read at paint time, so the icon follows the box without being
          // replaced.
          if(box.isSelected())
          {
               g.fillRect(x, y, SIZE, SIZE);
          }
          else
          {
               // drawRect covers one pixel more than its width and height, so SIZE - 1 keeps the
               // outline in the same 12 by 12 square the fill covers.
               g.drawRect(x, y, SIZE - 1, SIZE - 1);
          }
     }

     @Override
     public int getIconWidth()
     {
          return SIZE;
     }

     @Override
     public int getIconHeight()
     {
          return SIZE;
     }
}
