package candle.fw.pres;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Stand-in for the portal framework's button row of a DialogAdapter.
 * The buttons are chosen by a mask: OK 1, Cancel 2, Help 8.
 */
public class ButtonPanel extends JPanel
{
    private Map buttons = new HashMap();

    ButtonPanel(final DialogAdapter adapter, int mask)
    {
        super(new FlowLayout(FlowLayout.RIGHT));
        add(mask, DialogAdapter.OK, "OK").addActionListener(e -> adapter.editOK(new EditEvent(adapter)));
        add(mask, DialogAdapter.CANCEL, "Cancel").addActionListener(e -> adapter.editCancel(new EditEvent(adapter)));
        add(mask, DialogAdapter.HELP, "Help").addActionListener(e -> adapter.editHelp(new EditEvent(adapter)));
    }

    private JButton add(int mask, int id, String label)
    {
        JButton button = new JButton(label);
        if ((mask & id) != 0)
        {
            buttons.put(id, button);
            add(button);
        }
        return button;
    }

    /** Returns the button of that id, or null when the mask left it out. */
    public JButton getButton(int id)
    {
        return (JButton) buttons.get(id);
    }
}
