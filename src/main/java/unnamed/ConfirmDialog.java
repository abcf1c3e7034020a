/*
 * Asks a yes/no question in an option pane under a fixed title. It returns true only when Yes is
 * chosen, so choosing No or closing the pane gives false.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConfirmDialog {
  private String title;
  private Component parent;

  public ConfirmDialog(Component parent, String title)
  {    
    this.title = title;
    this.parent = parent;
  }
 
  public final boolean confirm(String message)
  {
    return confirm(parent, message); 
  }
 
  public final boolean confirm(Component owner, String message)
  {
    return (JOptionPane.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
  }
}
