/*
 * Shows a modal prompt for a numeric service ID, owned by a hidden frame of its own and placed
 * over a given dialog. The constructor lays out a label, a text field and OK/Cancel buttons,
 * positions the window and calls setVisible(true), which blocks until close runs, so the caller
 * reads getServiceId after construction returns. OK closes only when the text parses as an int and
 * the adapter accepts it through isServiceId. Cancel empties the text first, so a cancelled prompt
 * yields an empty ID.
 */
package candle.kev.adapters;

import candle.kev.resources.KevBundle;
import candle.kev.resources.KevIds;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for entering a service ID and checking its validity.
 */
class AELServicesDialog extends JDialog implements KevIds 
{
	private JTextField serviceName = new JTextField();

	/*****************************************************************************************************************************
	 * Diagnostic Trace variables
	 ****************************************************************************************************************************/
	//create the function
	private static Unit unit = null;
	private static Bundle resBundle = KevBundle.getBundle();

	static
	{
		//Create an instance of the Function for Tracing
		unit = new Unit("AELServicesDialog", "candle.kev.adapters", "$Revision: 1.0 $");

	}

	private AELEventViewerAdapter teva_ = null;

    public AELServicesDialog(AELEventViewerAdapter teva, JDialog owner)  
	{
		// The dialog is modal on a fresh invisible frame, not on the owner dialog, which is used
		// only for placement.
		super(new JFrame(), true);
		setTitle(resBundle.getString("KEV_ID_SERVICE_ID_TITLE"));	
        
        teva_ = teva;
        
		// Owner position and size are captured before layout so the dialog can be centred over it
		// later.
		Point point = owner.getLocationOnScreen();
		
		Rectangle rectangle = owner.getBounds();
		
		JPanel servicesPanel = new JPanel(new GridLayout(2,1));

		JLabel servicesLabel = new JLabel(resBundle.getString("KEV_ID_SERVICE_ID"));
				
		servicesPanel.add(servicesLabel);
		
		serviceName.setPreferredSize(new Dimension(250, 20));
			
		servicesPanel.add(serviceName);

    	getContentPane().add(servicesPanel, BorderLayout.CENTER);

    	serviceName.setText("");

		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton okButton = new JButton(resBundle.getString("KEV_ID_OK"));
		JButton cancelButton = new JButton(resBundle.getString("KEV_ID_CANCEL"));
			
		okButton.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent ev) 
				{
					clickOK();
				}
			}
		);
			
		cancelButton.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent ev) 
				{
					serviceName.setText("");
					close();
				}
			}
		);
			
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
			
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			
		pack();

		Dimension dimension = getPreferredSize();
		
		// Center the dialog over its owner, keeping it on screen
		if(rectangle.width != 0 && rectangle.height != 0) {
			// Example: owner at (100,100) sized 400x300 and a dialog of 260x80 give (100+200-130,
			// 100+150-40) = (170, 210); negative results are then clamped to 0.
			point.x += rectangle.width / 2;
			point.y += rectangle.height / 2;
		}
		if(dimension.width != 0 && dimension.height != 0) {
			point.x -= dimension.width / 2;
			point.y -= dimension.height / 2;
		}
		
		if(point.x < 0)
			point.x = 0;
		if(point.y < 0)
			point.y = 0;
			
		setLocation(point);
		// Because the dialog is modal, this call returns only after close hides it.
		setVisible(true);

	}
	
	private void close()	
	{
		setVisible(false);
		dispose();
		// The hidden frame made for the dialog goes with it
		getOwner().dispose();
	}
	
	private void clickOK() 
	{
		Function ras1 = null;
		ras1 = unit.entry(entryOf.Public, "editOK(EditEvent)");

		String serviceId = getServiceId();

		if(serviceId != null && serviceId.length() > 0) 
		{
			try
			{
				// Parsed only to reject non-integers, including values beyond int range; the
				// original string is what gets checked and returned.
				Integer.parseInt(serviceId);
				
				if (!teva_.isServiceId(serviceId))
					teva_.showError(resBundle.getString("KEV_ID_INVALID_SERVICE"), resBundle.getString("KEV_ID_INVALID_SERVICE_TITLE"));
				else			
					close();
			} 
			catch(Exception exc) 
			{
				// Covers both parse failures and any exception from isServiceId; the dialog stays
				// open for another try.
				teva_.showError(resBundle.getString("KEV_ID_INVALID_SERVICE"), resBundle.getString("KEV_ID_INVALID_SERVICE_TITLE"));
			}
		}
		else
			teva_.showError(resBundle.getString("KEV_ID_INVALID_SERVICE"), resBundle.getString("KEV_ID_INVALID_SERVICE_TITLE"));
		
		ras1.exit();
	}
	
	public String getServiceId()	
	{
		return serviceName.getText();
	}
}
