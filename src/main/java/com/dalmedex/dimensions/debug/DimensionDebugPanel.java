/*
 * Builds a Swing window that lists every distinct dimension tag found on a solution's dimension
 * hosts, each as a check box with a color icon, plus a refresh button. The static
 * DIMENSION_DEBUG_TAG_LIST is shared state: open fills it with every tag, each check box adds or
 * removes its own tag when toggled, and closing the window sets it back to null. Aspect-based
 * hosts are auto-placed before their tags are read. Refresh schedules a task on the ICE event
 * queue that marks every host dirty and modified, then runs a command that solves the solution and
 * fires model events.
 */
package com.dalmedex.dimensions.debug;

import com.dalmedex.dimensions.DimensionNodeHost;
import com.dalmedex.dimensions.DimensionNodeUtilities;
import com.dalmedex.dimensions.aspect.DimensionNodeHostAspect;
import com.dalmedex.dimensions.nodes.DimensionNode;
import com.dalmedex.icebox.icecore.aspects.IceModificationProvisoryAspect;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueWaitingExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;

public class DimensionDebugPanel extends JPanel
{

     /**
      * Static, so it is shared by every panel instance; it is null until open runs and is set back
      * to null when the window closes.
      */
     public static List<String> DIMENSION_DEBUG_TAG_LIST = null;
     /**
      * Maps each tag to the color of the first node found with that tag, and supplies the check
      * box icons.
      */
     public HashMap<String, Color> colorMap = new HashMap<String,Color>();
     private Solution solution;
     private List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();
     private JButton refreshButton = new JButton("Refresh");
     /**
      * Static, so one window is shared by all panels; the constructor resets it to null, so the
      * next open builds a new frame.
      */
     private static JFrame frame = null;
     
     public DimensionDebugPanel(Solution s){

          solution = s;
          frame = null;
     }
     
     public void open(Component parent)
     {
          // A fresh list on each open, so tags from an earlier open do not carry over; every tag
          // starts enabled because each box starts selected.
          DIMENSION_DEBUG_TAG_LIST = new ArrayList<String>();
          if (solution != null)
          {
               
               List<DimensionNodeHostAspect> aspects = DimensionNodeUtilities.getDimensionAspects(solution); 
               List<DimensionNodeHost> hosts = DimensionNodeUtilities.getLegacyHosts(solution);
               // Aspect hosts are read before legacy hosts, so a tag found on both kinds takes its
               // color from an aspect node.
               populateColorMapFromHostAspects(aspects);
               populateColorMapLegacy(hosts);
               Collections.sort(DIMENSION_DEBUG_TAG_LIST);
               for(String tag: DIMENSION_DEBUG_TAG_LIST)
               {
                    JCheckBox checkBox = new JCheckBox(tag);
                    checkBox.setSelected(true);
                    checkBox.addActionListener(new MyCheckBoxListener(checkBox));
                    checkBoxes.add(checkBox); 
               }
               // With a nonzero row count GridLayout derives the columns from the component count,
               // so n tags plus the button fill n+1 rows of one column; 3 tags give a 4-row grid.
               JPanel checkboxPanel = new JPanel(new GridLayout(checkBoxes.size()+1,2));
               for (JCheckBox box: checkBoxes)
               {
                    //adds a color icon to each check box depending on its dimension tag
                    Color c = colorMap.get(box.getText());
                    box.setIcon(new ColorIcon(c, box) );
                    checkboxPanel.add(box);
               }
               refreshButton.addActionListener(new ActionListener(){


                   @Override
                    public void actionPerformed(ActionEvent e)
                    {
                         // The refresh work runs on the ICE event queue rather than on the Swing
                         // thread that delivered the click.
                         ICEEventQueue.scheduleEvent(new IceQueueWaitingExecutable(){

                              @Override
                              public void executeWaitingTask()
                              {
                                   if (solution != null)
                                   {       
                                        // Hosts are marked dirty and modified before the solve
                                        // command is scheduled, so the solve and the model events
                                        // that follow it see them as changed.
                                        updateLegacyEntities();
                                        updateEntities();
                                   }
                                   Command solveCommand = new Command(solution, true) {
                                        @Override
                                        protected boolean doAction() throws CommandException {
                                                solution.solve();
                                                solution.fireModelEvents();
                                                return true;
                                        }
                                   };
                                   // Runs the solve on the ICE console and blocks this queue task
                                   // until the command finishes.
                                   solveCommand.scheduleExecuteAndWait(CommandModule.getIceConsole());
                              }
                              
                              /**this is part of the refresh button process
                               * updates the 3d view*/
                              public void updateEntities()
                              {
                                   // Hosts are queried again at refresh time, so entities added
                                   // since open are included.
                                   List<DimensionNodeHostAspect> aspects = DimensionNodeUtilities.getDimensionAspects(solution);
                                   for(DimensionNodeHostAspect aspect: aspects)
                                   {
                                        IceEntity iceEntity = aspect.getHostEntity();
                                        if(iceEntity != null)
                                        {
                                                  
                                             // Only transformable entities can be set dirty; any
                                             // other entity gets only the modified flag, and only
                                             // if it carries the provisory aspect.
                                             if(iceEntity instanceof TransformableEntity) ((TransformableEntity)iceEntity).setDirty();
                                             IceModificationProvisoryAspect modificationAspect = ((IceModificationProvisoryAspect)iceEntity.findAspect(IceModificationProvisoryAspect.class));
                                             if (modificationAspect != null)
                                             {
                                        
                                                  modificationAspect.setModified(true);
                                             }
                                        }
                                   }
                              }
                              
                              /**this is part of the refresh button process
                               * updates the 3d view*/
                              public void updateLegacyEntities()
                              {
                                   List<DimensionNodeHost> hosts = DimensionNodeUtilities.getLegacyHosts(solution);
                                   for(DimensionNodeHost host: hosts)
                                   {
                                        host.setDirty();
                                        host.setModified(true);
                                   }
                              }
                              
                             
                         });
                         
                    }
                    
               });
               refreshButton.setText("Refresh 3D Drawing");
               checkboxPanel.add(refreshButton);
               this.add(checkboxPanel);
               if (frame == null)
               {
                    frame = new JFrame("Dimension Debug");    
               }
               frame.addWindowListener(new WindowListener(){

                    @Override
                    public void windowActivated(WindowEvent arg0)
                    {
                         
                    }

                    @Override
                    public void windowClosed(WindowEvent arg0)
                    {
                         
                    }

                    @Override
                    public void windowClosing(WindowEvent arg0)
                    {
                         // The tag list is cleared and the frame dropped before the click, so the
                         // refresh it triggers runs with no tag list set.
                         DIMENSION_DEBUG_TAG_LIST = null;
                         frame.dispose();
                         frame = null;
                         refreshButton.doClick();
                    }

                    @Override
                    public void windowDeactivated(WindowEvent arg0)
                    {
                         
                    }

                    @Override
                    public void windowDeiconified(WindowEvent arg0)
                    {
                         
                    }

                    @Override
                    public void windowIconified(WindowEvent arg0)
                    {
                         
                    }

                    @Override
                    public void windowOpened(WindowEvent arg0)
                    {
                         
                    }
                    
               });
               frame.getContentPane().add(this);
               frame.setLocationRelativeTo(parent);
               frame.pack();
               frame.setVisible(true);
          }
          else
          {
               // With no solution nothing is shown, and the tag list stays as the empty list
               // created above.
               return;
          }
     }
     
     /**
      * Collects each new tag from legacy hosts; hosts with a null node list are skipped, and a
      * repeated tag keeps the color it was first given.
      */
     public void populateColorMapLegacy(List<DimensionNodeHost> hosts)
     {
          for(DimensionNodeHost host: hosts)
          {
               List<DimensionNode> nodeContainer = host.getDimensionNodes();
               if(nodeContainer != null)
               {
                    for (DimensionNode node : nodeContainer)
                    {
                         String tag = node.getDimensionTag();
                         if(!DIMENSION_DEBUG_TAG_LIST.contains(tag))
                         {
     
                              DIMENSION_DEBUG_TAG_LIST.add(tag);
                              colorMap.put(tag, node.getColor());
                              
                         }
                    }
               }
          }
     }
     
     /**
      * Same collection as the legacy pass, but each aspect places its nodes before they are read.
      */
     public void populateColorMapFromHostAspects(List<DimensionNodeHostAspect> aspects)
     {
          for(DimensionNodeHostAspect host: aspects)
          {
               // Placement runs first so the node list read next reflects the placed nodes.
               host.autoPlaceDimensionNodes();
               List<DimensionNode> nodeContainer = host.getDimensionNodes();
               if(nodeContainer != null)
               {
                    for (DimensionNode node : nodeContainer)
                    {
                         String tag = node.getDimensionTag();
                         if(!DIMENSION_DEBUG_TAG_LIST.contains(tag))
                         {
     
                              DIMENSION_DEBUG_TAG_LIST.add(tag);
                              colorMap.put(tag, node.getColor());
                              
                         }
                    }
               }
          }
     }

     /**
      * Keeps the shared tag list in step with one check box.
      */
     public class MyCheckBoxListener implements ActionListener
     {

          private JCheckBox box;
          public MyCheckBoxListener(JCheckBox box) {
               this.box = box;
          }
          
          @Override
          public void actionPerformed(ActionEvent arg0)
          {
               if(box.isSelected())
               {
                    // The contains check stops a second select from adding a duplicate tag.
                    if(!DIMENSION_DEBUG_TAG_LIST.contains(box.getText())) DIMENSION_DEBUG_TAG_LIST.add(box.getText());
               }
               else
               {
                    DIMENSION_DEBUG_TAG_LIST.remove(box.getText());
               }
          }
          
     }
}
