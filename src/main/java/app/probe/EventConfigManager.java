/*
 * Holds the event-tracking configuration: page entries parsed from JSON into PageConfig objects,
 * each carrying EventTarget entries. The singleton restores the stored JSON when it is built, and
 * ConfigRequest later replaces it through parseConfig and saveConfig. trackDelayed parses a page
 * key, finds the matching PageConfig and has bindViews walk the activity's content tree with
 * ViewWalker. Each trackable view whose digest equals a target key gets a
 * TztAccessibilityDelegate, and reportEvent logs the target whose key ends a given string.
 */
package app.probe;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.control.shared.tztSharedBase;
import com.control.widget.webview.TztWebViewEx;

import java.util.ArrayList;
import java.util.Iterator;

import app.codes.AppContext;
import app.codes.Md5Hasher;
import app.codes.StringUtils;
import model2.MainThreadCallback;

import org.json.JSONObject;

/**
 * 事件配置管理
 */
public class EventConfigManager extends tztSharedBase
{
	/**
	 * getInstance creates this lazily. The constructor reads stored config, and if
	 * AppContext.getApplication() returns null then loadConfig returns and the list stays empty.
	 */
	public static EventConfigManager instance;
	/**
	 * parseConfig swaps in a fresh list whenever it reaches the end with a non-empty object.
	 */
	public ArrayList<PageConfig> pageConfigs = new ArrayList<>();

	public EventConfigManager()
	{
		loadConfig(AppContext.getApplication());
	}

	public static EventConfigManager getInstance()
	{
		if (instance == null)
		{
			instance = new EventConfigManager();
		}
		return instance;
	}

	/**
	 * 当前界面数据是否需要统计
	 */
	public final boolean isTrackableView(View view)
	{
		// EditText is checked first, so an input field is excluded even if it has a click
		// listener. Web views are always accepted, and any other view must be an expandable list
		// or a check box, or have a click listener.
		if ((view != null))
		{
			// 过滤输入框
			if ((view instanceof EditText))
			{
				return false;
			}
			if ((view instanceof TztWebViewEx))
			{
				return true;
			}
			return ((view instanceof ExpandableListView) || (view instanceof CheckBox) || (view.hasOnClickListeners()));
		}
		return false;
	}

	/**
	 * The expected shape has top-level keys "page_value" or "page_param_value". Each maps to an
	 * object whose IntoEvent, OutEvent and name fields fill the PageConfig, and whose other
	 * object-valued fields become EventTargets read from EventType and name.
	 */
	public void parseConfig(String json)
	{
		try
		{
			JSONObject jobjData = new JSONObject(json);
			// An empty object or a thrown exception leaves the current pageConfigs in place,
			// because the assignment comes only after the loop.
			if (jobjData.length() > 0)
			{
				ArrayList<PageConfig> updates = new ArrayList<>();
				for (Iterator<String> keys = jobjData.keys(); keys.hasNext(); )
				{
					String key = keys.next();
					JSONObject jobjPage = jobjData.optJSONObject(key);
					if (jobjPage != null)
					{
						PageConfig pageConfig = new PageConfig();
						String[] pageKeys = key.split("_");
						// Keys with no underscore are skipped. For example, "Trade_type_3" gives
						// pageName Trade, paramName type and paramValue 3, while "Trade_5" gives
						// pageName Trade, no paramName and paramValue 5. With four or more parts,
						// only the second part is used as the value.
						if (pageKeys.length > 1)
						{
							pageConfig.key = key;
							pageConfig.pageName = pageKeys[0];
							if (pageKeys.length == 3)
							{
								pageConfig.paramName = pageKeys[1];
								pageConfig.paramValue = StringUtils.toInt(pageKeys[2]);
							}
							else
							{
								pageConfig.paramValue = StringUtils.toInt(pageKeys[1]);
							}
							for (Iterator<String> keys2 = jobjPage.keys(); keys2.hasNext(); )
							{
								String key2 = keys2.next();
								if ("IntoEvent".equals(key2))
								{
									pageConfig.intoEvent = jobjPage.optInt("IntoEvent");
								}
								else if ("OutEvent".equals(key2))
								{
									pageConfig.outEvent = jobjPage.optInt("OutEvent");
								}
								else if ("name".equals(key2))
								{
									pageConfig.name = jobjPage.optString("name");
								}
								else
								{
									JSONObject jobjEvent = jobjPage.optJSONObject(key2);
									if (jobjEvent != null)
									{
										EventTarget target = new EventTarget();
										target.key = key2;
										target.eventType = jobjEvent.optString("EventType");
										target.eventName = jobjEvent.optString("name");
										pageConfig.addTarget(target);
									}
								}
							}
							updates.add(pageConfig);
						}
					}
				}
				pageConfigs = updates;
			}
		}
		catch (Exception e)
		{
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	public final void bindViews(Activity page, final String key, PageConfig config)
	{
		View root = page.findViewById(android.R.id.content);
		new ViewWalker(new ViewWalker.ViewVisitor()
		{
			@Override
			public boolean visit(View view, String relation)
			{
				if (isTrackableView(view))
				{
					try
					{
						// Clearing first drops any delegate from an earlier binding, so a view
						// that is no longer listed, or that sits on a page with no config, stops
						// being tracked.
						view.setAccessibilityDelegate(null);
						if (config != null)
						{
							String viewStr = view.toString();
							int id = viewStr.indexOf("app:id/");
							// A view with an id that is not under a list or recycler container is
							// matched by id, and any other view falls back to its tag. For
							// example, if toString ends in "app:id/btn_ok}", the substring skips
							// the 7 characters of "app:id/" and the closing brace, and the digest
							// is taken of key + "btn_ok".
							if (id > 0
									&& !relation.contains("ListView")
									&& !relation.contains("RecyclerView"))
							{
								// 普通界面id匹配
								String viewKey = new Md5Hasher().digest(key + viewStr.substring(id + 7, viewStr.length() - 1));
								for (EventTarget target : config.targets)
								{
									if (target.key.equals(viewKey))
									{
										// Every target is checked, so when several match, the
										// delegate of the last match stays on the view.
										view.setAccessibilityDelegate(new TztAccessibilityDelegate(view, 1, target, null));
									}
								}
							}
							else
							{
								// 没有id：界面key+tag字段匹配
								if(view.getTag() != null){
									// For example, key "Trade_5" with tag "buy" digests the string
									// "Trade_5;tag=buy".
									String viewKey = new Md5Hasher().digest(key+";tag=" +view.getTag().toString());
									for (EventTarget target : config.targets)
									{
										if (target.key.equals(viewKey))
										{
											view.setAccessibilityDelegate(new TztAccessibilityDelegate(view, 1, target, null));
										}
									}
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// The visitor returns false in every case, so it never asks the walk to stop
				// early.
				return false;
			}
		}).walk((ViewGroup) root, "/");
	}

	public ArrayList<PageConfig> getPageConfigs()
	{
		return pageConfigs;
	}

	public void loadConfig(Context context)
	{
		if (context == null)
		{
			return;
		}
		// The JSON is read from the same tztBuriedPoint entry that saveConfig writes.
		String json = super.load(context, tztSharedStruct.tztBuriedPoint.name());
		if (!StringUtils.isEmpty(json))
		{
			parseConfig(json);
		}
	}

	public void saveConfig(Context context, String json)
	{
		if (context == null)
		{
			return;
		}
		try
		{
			super.save(context, tztSharedStruct.tztBuriedPoint.name(), json);
		}
		catch (Exception e)
		{
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	public class PageConfig
	{
		public String key;// key
		public String pageName;// 界面名
		public String paramName;// 参数名//可没有
		public int paramValue;// 参数值
		public int intoEvent;// 进入统计
		public int outEvent;// 退出统计
		public String name;// 界面描述
		public ArrayList<EventTarget> targets = new ArrayList<>();

		public void addTarget(EventTarget target)
		{
			targets.add(target);
		}

		/**
		 * When this config has no paramName, the paramName argument is ignored. Otherwise both
		 * names and the value must all be equal.
		 */
		public boolean matches(String pageName, String paramName, int paramValue)
		{
			if (this.pageName == null)
			{
				return false;
			}
			if (this.paramName == null)
			{
				return this.pageName.equals(pageName) && this.paramValue == paramValue;
			}
			else
			{
				return this.pageName.equals(pageName) && this.paramName.equals(paramName) && this.paramValue == paramValue;
			}
		}
	}

	public class EventTarget
	{
		public String key;
		public String eventType;
		public String eventName;
	}

	/**
	 * 延迟后按界面key匹配配置并绑定控件事件
	 */
	public void trackDelayed(final Activity activity, final View view, final String key, int delay)
	{
		// Nothing is scheduled for a null view.
		if (view != null)
		{
			new MainThreadCallback(delay)
			{
				@Override
				public void callBack()
				{
					// These checks run when the callback fires rather than when it is scheduled,
					// so configs loaded in between are seen.
					if (activity == null || EventConfigManager.this.pageConfigs.size() <= 0 || StringUtils.isEmpty(key))
					{
						return;
					}
					// The key is split the same way as in parseConfig. A key with no underscore
					// gets value 0, so "Trade" matches a config parsed from "Trade_0". Only the
					// first matching config is bound.
					String[] keys = key.split("_");
					String page = keys[0];
					String param = null;
					int value = 0;
					if (keys.length == 3)
					{
						param = keys[1];
						value = StringUtils.toInt(keys[2]);
					}
					else if (keys.length > 1)
					{
						value = StringUtils.toInt(keys[1]);
					}
					boolean find = false;
					for (PageConfig config : EventConfigManager.this.pageConfigs)
					{
						if (config.matches(page, param, value))
						{
							EventConfigManager.this.bindViews(activity, key, config);
							find = true;
							break;
						}
					}
					if (!find)
					{
						// With no match, bindViews still walks the tree and clears delegates on
						// trackable views.
						EventConfigManager.this.bindViews(activity, key, null);
					}
				}
			};
		}
	}

	public void reportEvent(String key)
	{
		if (StringUtils.isEmpty(key))
		{
			return;
		}
		for (PageConfig config : pageConfigs)
		{
			for (EventTarget target : config.targets)
			{
				// Matching is by suffix, in list order. The first target whose key ends the given
				// string is logged, and the search stops.
				if (key.endsWith(target.key))
				{
					AppContext.session.logEvent(target.eventName + ",id:" + target.key);
					return;
				}
			}
		}
	}
}
