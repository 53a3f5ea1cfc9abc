/*
 * Drives an add-account form with three chained pickers, an account field, a password field and a
 * login button. createReq starts the loading chain only while yybList is null. loadYybList fetches
 * a grid into yybList, then loadBranchData sends the qsIndex row's column 0 as YybCode and stores
 * the reply in queryResult. Each new reply resets branchIndex and accountTypeIndex to 0 and
 * refreshes both labels. The click handlers read the same shared fields to fill the pickers. The
 * broker picker's selection refetches branch data, while the branch and account-type pickers only
 * change indexes and labels.
 */
package app.login3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.tztButton;
import com.control.widget.tztEditText;

import contract.AddAccountView;
import app.model3.StatusHolder;
import app.model3.TextPair;
import model.ResultHolder;
import popup.SelectPopupWindow;
import presenter.AddAccountPresenter;
import app.login.AccountListRequest;
import app.login.GridQueryRequest;
import model2.MainThreadCallback;
import app.ui2.ActionHandler;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own AddAccountView, and its fields hold both the loaded data and the current
 * picker positions for the whole form.
 */
public class AddAccountFragment extends ActionHandler
		implements AddAccountView
{

	/**
	 * Created in initViews with this fragment passed as both arguments, so it exists only after
	 * the first onCreateView.
	 */
	public AddAccountPresenter presenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		// Only the first call inflates, wires views and starts loading. Later calls return the
		// same view through onViewReused, so listeners, indexes and loaded lists survive.
		if (rootView == null)
		{
			rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_simulate_jiaoyilogin_layout"), null);
			// initLayout runs only for a tztRelativeLayout root, yet the keyboard-hiding code
			// later casts rootView to that type without checking.
			if (rootView instanceof tztRelativeLayout)
			{
				((tztRelativeLayout)rootView).initLayout(getActivity(),this);
			}
			
			initViews();
			
			// Starts the chain createReq, then loadYybList, then GridQueryRequest and
			// loadBranchData.
			createReq(false);
		}
		else
		{
			onViewReused();
		}
		return rootView;
	}
	
	
	@Override
	public void onVisibilityChanged(boolean vis)
	{
		super.onVisibilityChanged(vis);
		// Runs on every visibility change, but once yybList is set createReq does nothing, so this
		// only retries a load that has not yet produced a grid.
		createReq(true);
	}
	
	public TextView qsSpinner;
	public LinearLayout qsLayout;
	
	public TextView yybSpinner;
	public LinearLayout yybLayout;
	
	public TextView accountTypeSpinner;
	public LinearLayout accountTypeLayout;
	
	public tztEditText accountInput;
	public tztEditText pwdInput;
	public tztButton loginButton;
	
	
	public void initViews()
	{
        presenter = new AddAccountPresenter(this,this);

		qsSpinner = (TextView)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_addaccount_qslist_spinner"));
		qsLayout = (LinearLayout)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_addaccount_qslist_layout"));
		qsLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The broker picker opens only when at least one row is loaded. Column 1 of each
				// row is the shown name and column 0 is the code sent later.
				if (yybList != null && yybList.length >= 1)
				{
					final List<String> qsNames = new ArrayList<String>();
					for (String[] qs: yybList)
					{
						qsNames.add(qs[1]);
					}
					// The current qsIndex is passed in, so the list opens on the present choice.
					SelectPopupWindow qsPop = new SelectPopupWindow(AddAccountFragment.this.getActivity(), qsNames, qsIndex, new SelectPopupWindow.OnSelectListener()
					{
						@Override
						public void closeKeyboard()
						{
							if (((tztRelativeLayout) rootView).getKeyBoardView() != null && ((tztRelativeLayout) rootView).getKeyBoardView().isKeyBoardShowing())
							{
								((tztRelativeLayout) rootView).getKeyBoardView().hideKeyBoard();
							}
						}
						
						@Override
						public void refresh(int position)
						{
							// With three rows, choosing position 2 shows yybList[2][1] and
							// requests branch data for yybList[2][0]. That reply then resets the
							// branch and account type to their first entries.
							qsIndex = position;
							qsSpinner.setText(yybList[position][1]);
							loadBranchData(false);
						}
					});
					// The popup sits at the bottom centre, and the window is dimmed to 0.7 alpha
					// until the dismiss listener restores it to 1.
					qsPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.alpha = 0.7f;
					getActivity().getWindow().setAttributes(lp);
					//监听事件
					qsPop.setOnDismissListener(new PopupWindow.OnDismissListener()
					{
						@Override
						public void onDismiss()
						{
							WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
							lp.alpha = 1f;
							getActivity().getWindow().setAttributes(lp);
						}
					});
				}
			}
		});
		yybSpinner = (TextView)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_addaccount_yyblist_spinner"));
		yybLayout = (LinearLayout)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_addaccount_yyblist_layout"));
		yybLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Needs a loaded queryResult with at least one secondary item. Branch names come
				// from getValue, and positions map straight to branchIndex.
				if (queryResult != null && queryResult.getSecondaryItems() != null && queryResult.getSecondaryItems().size() >= 1)
				{
					final List<String> branchNames = new ArrayList<String>();
					for (int i = 0; i < queryResult.getSecondaryItems().size(); i++)
					{
						branchNames.add(queryResult.getSecondaryItems().get(i).getValue());
					}
					SelectPopupWindow branchPop = new SelectPopupWindow(AddAccountFragment.this.getActivity(), branchNames, branchIndex, new SelectPopupWindow.OnSelectListener()
					{
						@Override
						public void closeKeyboard()
						{
							if (((tztRelativeLayout) rootView).getKeyBoardView() != null && ((tztRelativeLayout) rootView).getKeyBoardView().isKeyBoardShowing())
							{
								((tztRelativeLayout) rootView).getKeyBoardView().hideKeyBoard();
							}
						}
						
						@Override
						public void refresh(int position)
						{
							// Picking a branch does not refetch anything; it only updates indexes
							// and labels from the existing queryResult.
							branchIndex = position;
							yybSpinner.setText(queryResult.getSecondaryItems().get(branchIndex).getValue());
							// Changing branch resets the account type to the first entry of the
							// primary items, or blank when there is none.
							accountTypeIndex = 0;
							accountTypeSpinner.setText(queryResult.getPrimaryItems().isEmpty() ? "" : queryResult.getPrimaryItems().get(accountTypeIndex).getFirst());
						}
					});
					branchPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.alpha = 0.7f;
					getActivity().getWindow().setAttributes(lp);
					//监听事件
					branchPop.setOnDismissListener(new PopupWindow.OnDismissListener()
					{
						@Override
						public void onDismiss()
						{
							WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
							lp.alpha = 1f;
							getActivity().getWindow().setAttributes(lp);
						}
					});
				}
			}
		});
		
		accountTypeSpinner = (TextView)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_addaccount_accounttypelist_spinner"));
		accountTypeLayout = (LinearLayout)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_addaccount_accounttypelist_layout"));
		accountTypeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Account type names come from getFirst of the primary items, in list order, so
				// accountTypeIndex is a position in that list.
				if (queryResult != null && queryResult.getPrimaryItems() != null && queryResult.getPrimaryItems().size() >= 1)
				{
					final List<String> accountTypeNames = new ArrayList<String>();
					for (int i = 0; i < queryResult.getPrimaryItems().size(); i++)
					{
						accountTypeNames.add(queryResult.getPrimaryItems().get(i).getFirst());
					}
					SelectPopupWindow accountTypePop = new SelectPopupWindow(AddAccountFragment.this.getActivity(), accountTypeNames, accountTypeIndex, new SelectPopupWindow.OnSelectListener()
					{
						@Override
						public void closeKeyboard()
						{
							if (((tztRelativeLayout) rootView).getKeyBoardView() != null && ((tztRelativeLayout) rootView).getKeyBoardView().isKeyBoardShowing())
							{
								((tztRelativeLayout) rootView).getKeyBoardView().hideKeyBoard();
							}
						}
						
						@Override
						public void refresh(int position)
						{
							accountTypeIndex = position;
							// Only the label and index change here; the branch choice is
							// untouched.
							accountTypeSpinner.setText(queryResult.getPrimaryItems().get(accountTypeIndex).getFirst());
						}
					});
					accountTypePop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.alpha = 0.7f;
					getActivity().getWindow().setAttributes(lp);
					//监听事件
					accountTypePop.setOnDismissListener(new PopupWindow.OnDismissListener()
					{
						@Override
						public void onDismiss()
						{
							WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
							lp.alpha = 1f;
							getActivity().getWindow().setAttributes(lp);
						}
					});
				}
			}
		});
		
		accountInput = (tztEditText)rootView.findViewById(ResourceUtils.getViewId(null, "tz_addaccount_edittextview_account"));
		pwdInput = (tztEditText)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_addaccount_edittextview_pwd"));
		loginButton = (tztButton)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_addaccount_buttonview_login"));
		
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onLoginClick();
			}
		});
	}
	/**
	 * Hides the custom keyboard, then checks the account before the password. The first empty
	 * field shows its dialog and returns early. Only when both are non-empty does it call
	 * createReq(false), which sends nothing once yybList is loaded.
	 */
	public void onLoginClick()
	{
		if (((tztRelativeLayout) rootView).getKeyBoardView() != null && ((tztRelativeLayout) rootView).getKeyBoardView().isKeyBoardShowing())
		{
			((tztRelativeLayout) rootView).getKeyBoardView().hideKeyBoard();
		}
		String account = accountInput.getText().toString();
		String pwd = pwdInput.getText().toString();
		if (StringUtils.isEmpty(account))
		{
			startDialog(1901, "", "交易账号不能为空", 3, null);
			return;
		}
		if (StringUtils.isEmpty(pwd))
		{
			startDialog(1901, "", "交易密码不能为空", 3, null);
			return;
		}
		createReq(false);
	}
	
	/**
	 * Row index into yybList, valid only while below yybList.length. Both loaders check that bound
	 * before use.
	 */
	public int qsIndex = 0;
	/**
	 * Null until the grid request answers, and null is the signal createReq uses to start loading.
	 * The grid may still be empty after the reply.
	 */
	public String[][] yybList = null;
	
	/**
	 * Position in queryResult's secondary items.
	 */
	public int branchIndex = 0;
	//结果
	public ResultHolder queryResult;
	/**
	 * Position in queryResult's primary items, reset to 0 whenever the branch or the result
	 * changes.
	 */
	public int accountTypeIndex = 0;
	
	/**
	 * Loads the grid once, then always continues with the branch request. With a grid already
	 * present it skips straight to loadBranchData.
	 */
	public void loadYybList(final boolean clear)
	{
		if (yybList == null)
		{
			new GridQueryRequest(this, 0){
				@Override
				public void onGridParsed(LinkRequest request, String[][] grid)
				{
					// The grid is stored before the label update, so the callback below sees it.
					// Branch data is requested only for a non-empty grid.
					yybList = grid;
					if (yybList != null && yybList.length > 0)
					{
						loadBranchData(clear);
					}
					new MainThreadCallback(){
						@Override
						public void callBack()
						{
							// Guards against a null grid or a qsIndex past its end before reading
							// column 1.
							if (yybList != null && qsIndex < yybList.length)
							{
								qsSpinner.setText(yybList[qsIndex][1]);
							}
						}
					};
				}
			}.doSend(clear);
		}
		else
		{
			loadBranchData(clear);
		}
	}
	
	public void loadBranchData(final boolean clear)
	{
		// With no grid, or qsIndex out of range, no request is sent and queryResult keeps its old
		// value.
		if (yybList != null && qsIndex < yybList.length)
		{
			new AccountListRequest(this, 0){
				@Override
				public void setExtraParams(LinkRequest request)
				{
					// Sends the selected row's column 0 as YybCode. With qsIndex 1, that is
					// yybList[1][0].
					request.SetString("YybCode", yybList[qsIndex][0]);
				}
				
				@Override
				public void onAccountsParsed(LinkRequest request, ResultHolder result)
				{
					// Stored before the label refresh, so the picker handlers read this newest
					// result.
					queryResult = result;
					new MainThreadCallback(){
						@Override
						public void callBack()
						{
							// Every new result resets both choices to index 0; an empty item list
							// leaves its picker blank.
							branchIndex = 0;
							// A list of zero items leaves its label empty instead of reading index
							// 0.
							yybSpinner.setText(queryResult.getSecondaryItems().isEmpty() ? "" : queryResult.getSecondaryItems().get(branchIndex).getValue());
							accountTypeIndex = 0;
							accountTypeSpinner.setText(queryResult.getPrimaryItems().isEmpty() ? "" : queryResult.getPrimaryItems().get(accountTypeIndex).getFirst());
						}
					};
				}
			}.doSend(false);
		}
	}
	
	@Override
	public void createReq(boolean clear)
	{
		// The clear flag reaches only the grid request's doSend. The branch request always sends
		// false.
		if (yybList == null)
		{
			loadYybList(clear);
		}
	}
	
}
