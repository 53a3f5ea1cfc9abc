/*
 * Shows the answer to a split-order submit on the UI thread, then resets the form. It first clears
 * pendingSplitOrder. Ordinary pages get result dialog 2105, built from the count panel's text, and
 * the order's contactId is copied into the fragment. Pages 12328/12329 get the returned Grid
 * rendered one block per lot. A missing Grid, a Grid without data rows or a missing header returns
 * early, skipping the page switch and reset.
 */
package com.brilaria.trade.fragment;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.codes.ResourceUtils;

import app.dialog.MessageDialog;

class SplitOrderSubmitResult implements Runnable {
	private final SplitOrderSubmit query;
	private final LinkRequest resultTable;

	SplitOrderSubmitResult(SplitOrderSubmit query, LinkRequest resultTable) {
		this.query = query;
		this.resultTable = resultTable;
	}

	@Override
	public void run()
	{
		query.fragment.pendingSplitOrder=null;

		StringBuilder messageBuilder = new StringBuilder();

		if(StringUtils.isEmpty(messageBuilder.toString()))
		{
			if(query.fragment.pageType!=12328 && query.fragment.pageType!=12329)
			{
				String volume = query.fragment.priceCountWidget.getVolume();
				String price = query.fragment.priceCountWidget.getText();
				String contactText=query.fragment.stockCodeWidget.getStockCode();

				String messageTemplate = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_action110");
				String message = String.format(messageTemplate, contactText+"\r\n",query.fragment.stockCodeWidget.getStockName()+"\r\n",
						price+"\r\n",
						volume+"\r\n");

				// Lets button 66 on dialog 2105 send this order's number through
				// requestContactVerify.
				query.fragment.contactId = query.contactId;

				if (resultTable.answer.mHS2013.containsKey("nightmarketinfo") &&
					!StringUtils.isEmpty(resultTable.answer.GetString("nightmarketinfo"))) {
					message+="\r\n"+resultTable.answer.GetString("nightmarketinfo");
				}

				MessageDialog.ButtonStyle buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_chedan"), ResourceUtils.getStringValue(null, "tzt_buysell_action_true"));
				query.fragment.startDialog(2105, "委托结果", message,4, buttonStyle);

				//焦点置于股票输入框
				query.fragment.stockCodeWidget.setStockCodeEditFocus(true);
			}
			else
			{
				String str = resultTable.answer.GetString("Grid");
				String[][] dataGrid = null;

				if(str==null)
				{
					if(!StringUtils.isEmpty(resultTable.errorMessage))
						query.fragment.showMessage(1902,"",resultTable.errorMessage,1);

					return;
				}

				dataGrid = StringUtils.parseGrid(str);

				// A Grid with only a header shows the error and returns without resetting the
				// form.
				if(dataGrid==null || dataGrid.length<2)
				{
					if(!StringUtils.isEmpty(resultTable.errorMessage))
						query.fragment.showMessage(1902,"",resultTable.errorMessage,1);

					return;
				}

				String[] fieldNames = dataGrid[0];
				String showMsg = "";

				if(fieldNames== null || fieldNames.length<1)
				{
					if(!StringUtils.isEmpty(resultTable.errorMessage))
						query.fragment.showMessage(1902,"",resultTable.errorMessage,1);

					return;
				}

				StringBuilder sb = new StringBuilder();

				// Rows after the header become "name:value," pairs, with the last column written
				// without a comma, and rows are separated by a blank line. Column 4 shows 成功 for 0
				// or more and 失败 below 0, unless it is the row's last column. Example: header
				// a,b,c,d,状态,e and row 1,2,3,4,7,6 give "a:1,b:2,c:3,d:4,状态:成功,e:6".
				for(int i=1;i<dataGrid.length;i++)
				{
					if(dataGrid[i]==null || dataGrid[i].length<1) continue;

					for(int j=0;j<dataGrid[i].length && j<fieldNames.length;j++)
					{
						if(j == dataGrid[i].length-1)
						{
							sb.append(fieldNames[j]).append(":").append(dataGrid[i][j]);

						}
						else
						{
							//第5列为状态字段
							String strContent;
							try
							{
								if(StringUtils.parseInt(dataGrid[i][4])<0)
									strContent = "失败";
								else
									strContent = "成功";
							}
							catch (Exception ex)
							{
								// When reading column 4 throws, its raw text is shown instead, or
								// "" for a shorter row.
								strContent = dataGrid[i].length>4 ? dataGrid[i][4] : "";
							}

							if(j==4)
								sb.append(fieldNames[j]).append(":").append(strContent).append(",");
							else
								sb.append(fieldNames[j]).append(":").append(dataGrid[i][j]).append(",");
						}
					}

					if(i==dataGrid.length-1)
					{
						sb.append("");
					}
					else
					{
						sb.append("\r\n\r\n");
					}
				}

				showMsg = sb.toString();

				// An empty rendering falls back to errorMessage; no night-market text is added on
				// this path.
				if (!StringUtils.isEmpty(showMsg)) {

					query.fragment.showMessage(1901, "", showMsg, 1);

				} else {
					if (!StringUtils.isEmpty(resultTable.errorMessage))
						query.fragment.showMessage(1901, "", resultTable.errorMessage, 1);
				}
			}
		}
		else
		{
			query.fragment.showMessage(1901,"",messageBuilder.toString(),1);
		}

		// Reached after either branch: the pager switches to page 2 and the whole form is cleared.
		if (query.fragment.viewPageWidget != null) {
			query.fragment.viewPageWidget.setViewPageIndex(2);
		}

		query.fragment.resetTradeState(true,false,true);
	}
}
