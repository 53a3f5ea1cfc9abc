/*
 * Holds a single list of key-value items, read and replaced through a getter and a setter.
 */
package app.model4;

import app.model.n7.KeyValueBean;

import java.util.List;

/**
 * 所有列表子项的容器对象
 */

public class ItemListHolder {
	/**
	 * 列表子项集合
	 */
	public List<KeyValueBean> items;

	public List<KeyValueBean> getItems() {
		return items;
	}

	public void setItems(List<KeyValueBean> items) {
		this.items = items;
	}

}
