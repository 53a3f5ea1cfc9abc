/*
 * Closes the dialog at most once and, only when the handler is a RequestContext, reports the
 * action to it: code 66 for button type 0, code 4 for any other button.
 */
package app.dialog;

import app.context.RequestContext;

/**
 * 行为对话框
 *
 */
public class ActionDialog extends MessageDialog
{
	@Override
	public void finish(int dialogType, int buttonType, String message)
	{
		if(this.dismissed)
			return;
		
		this.dismissed = true;
		
		if(this.dialog != null)
			this.dialog.dismiss();
		
		if(this.handler != null)
		{
			if(!(this.handler instanceof RequestContext))
				return;
			
			if(buttonType == 0)
			{
				this.handler.dealDialogAction(dialogType, 66, message, null);
			}
			else
			{
				this.handler.dealDialogAction(dialogType, 4, message, null);
			}
		}
	}
}
