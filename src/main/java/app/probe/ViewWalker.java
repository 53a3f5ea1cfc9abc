/*
 * Walks a view tree depth-first, handing visible views to a ViewVisitor together with a relation
 * path of ancestor class names. findWebViews separately gathers tagged web views keyed by their
 * tags.
 */
package app.probe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.control.widget.webview.TztWebViewEx;

import java.util.HashMap;
import java.util.Map;

/**
 * 遍历当前页面view
 */
public class ViewWalker
{
	public final ViewVisitor visitor;

	public ViewWalker(ViewVisitor visitor)
	{
		this.visitor = visitor;
	}

	public void walk(ViewGroup view, String relation)
	{
		int num = view.getChildCount();
		for (int i = 0; i < num; i++)
		{
			View child = view.getChildAt(i);
			// Invisible or gone children are skipped along with everything beneath them.
			if (child == null || child.getVisibility() != View.VISIBLE)
			{
				continue;
			}
			if (child instanceof TztWebViewEx)
			{
				// Web views are offered to the visitor but never descended into.
				if (visitor.visit(child, relation))
				{
					// A true result returns only from the current call, so the caller's loop over
					// its own siblings carries on.
					return;
				}
			}
			else if (child instanceof ViewGroup)
			{
				// radiogroup=CheckBox、hasOnClickListeners
				if ((child instanceof RadioGroup || child.hasOnClickListeners()) && visitor.visit(child, relation))
				{
					return;
				}
				// Clickable groups and radio groups have already been offered to the visitor, and
				// every visible group is then descended. The name appended is that of the group
				// being walked, so a ListView's direct children lack "ListView" in their relation,
				// while views one level below those children have it.
				walk((ViewGroup) child, relation + view.getClass().getSimpleName() + "/");
			}
			else if (visitor.visit(child, relation))
			{
				return;
			}
		}
	}

	/**
	 * 当前界面的WebView列表
	 */
	public Map<String, TztWebViewEx> findWebViews(ViewGroup root)
	{
		Map<String, TztWebViewEx> sets = new HashMap<>();
		int num = root.getChildCount();
		for (int i = 0; i < num; i++)
		{
			View child = root.getChildAt(i);
			if (child != null && child.getVisibility() == View.VISIBLE && child instanceof TztWebViewEx
					&& child.getTag() != null)
			{
				sets.put(child.getTag().toString(), (TztWebViewEx) child);
			}
			// Descent here does not check visibility, and a web view found later with an equal tag
			// overwrites an earlier one.
			if (child instanceof ViewGroup)
			{
				sets.putAll(findWebViews((ViewGroup) child));
			}
		}
		return sets;
	}

	public interface ViewVisitor
	{
		boolean visit(View view, String relation);
	}
}
