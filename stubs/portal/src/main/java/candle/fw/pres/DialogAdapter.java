package candle.fw.pres;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Stand-in for the portal framework's dialog base: a JDialog with a client
 * pane above a row of buttons, whose presses call editOK, editCancel and
 * editHelp. Closing the window counts as Cancel.
 */
public class DialogAdapter
{
    public static final int OK = 1, CANCEL = 2, HELP = 8;

    protected JDialog dialog;

    private JPanel clientPane = new JPanel(new BorderLayout());

    private ButtonPanel buttonPanel;

    /**
     * @param buttons the mask of the buttons shown: OK 1, Cancel 2, Help 8
     * @param option a portal setting that the stand-in does not use
     */
    public DialogAdapter(Frame owner, boolean modal, int buttons, boolean option)
    {
        dialog = new JDialog(owner, modal);
        buttonPanel = new ButtonPanel(this, buttons);
        dialog.getContentPane().add(clientPane, BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                editCancel(new EditEvent(DialogAdapter.this));
            }
        });
        dialog.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e)
            {
                Component focus = getInitialFocusComponent();
                if (focus != null)
                    focus.requestFocusInWindow();
            }
        });
    }

    public Container getClientPane()
    {
        return clientPane;
    }

    public ButtonPanel getButtonPanel()
    {
        return buttonPanel;
    }

    public JDialog getWindow()
    {
        return dialog;
    }

    public void setTitle(String title)
    {
        dialog.setTitle(title);
    }

    public void setResizable(boolean resizable)
    {
        dialog.setResizable(resizable);
    }

    /** Puts the dialog at the point, moved as far as it takes to stay on the screen. */
    public void setSuitableLocation(Point point, Frame frame)
    {
        Rectangle screen = dialog.getGraphicsConfiguration().getBounds();
        int x = Math.max(screen.x, Math.min(point.x, screen.x + screen.width - dialog.getWidth()));
        int y = Math.max(screen.y, Math.min(point.y, screen.y + screen.height - dialog.getHeight()));
        dialog.setLocation(x, y);
    }

    /** The component that gets the focus when the dialog opens. */
    public Component getInitialFocusComponent()
    {
        return null;
    }

    /** Hides the dialog, which ends its modal show. */
    public void close()
    {
        dialog.setVisible(false);
    }

    /** Disposes the dialog. */
    public void cleanup()
    {
        dialog.dispose();
    }

    public void editOK(EditEvent e)
    {
    }

    public void editCancel(EditEvent e)
    {
    }

    public void editHelp(EditEvent e)
    {
    }
}
