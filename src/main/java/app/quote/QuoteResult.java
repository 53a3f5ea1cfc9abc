/*
 * Holds one quote-list answer: the parsed stock rows, the paging window (start position, page size
 * and total count), the error number, the sort direction and the rise, flat and fall counts.
 */
package app.quote;

import com.control.utils.Pub;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情列表应答（排名、板块、自选）：股票行、分页位置及涨平跌家数
 */
public class QuoteResult {
	/**
	 * Starts as an empty list; setList stores the caller's list itself, not a copy, and accepts
	 * null.
	 */
	public List<tztShiChangStockListStruct> list = new ArrayList<>();
	public int startPos;
	public int pageSize;
	public int maxCount;
	public int errorNo;
	public Pub.tztDirectionType direction;
	/**
	 * The counts are kept as text and stay "" until they are set.
	 */
	public String riseCount = "";
	public String flatCount = "";
	public String fallCount = "";

	public List<tztShiChangStockListStruct> getList() {
		return list;
	}

	public void setList(List<tztShiChangStockListStruct> list) {
		this.list = list;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * maxCount, errorNo and direction have setters only, so they are read through their public
	 * fields.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setErrorNo(int errorNo) {
		this.errorNo = errorNo;
	}

	public void setDirection(Pub.tztDirectionType direction) {
		this.direction = direction;
	}

	public String getRiseCount() {
		return riseCount;
	}

	public void setRiseCount(String riseCount) {
		this.riseCount = riseCount;
	}

	public String getFlatCount() {
		return flatCount;
	}

	public void setFlatCount(String flatCount) {
		this.flatCount = flatCount;
	}

	public String getFallCount() {
		return fallCount;
	}

	public void setFallCount(String fallCount) {
		this.fallCount = fallCount;
	}
}
