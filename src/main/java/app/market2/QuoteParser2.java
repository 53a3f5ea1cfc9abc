package app.market2;

import app.util4.NumberUtils;

/**
 * 对推送数据中需要单位转换的字段进行解码
 */
public class QuoteParser2 {

	/**
	 * <p>
	 * mode : 1
	 * </p>
	 *
	 * @param value
	 * @return
	 */
	public String decodeMode1(String value){
		// Modes 0, 1 and 2 differ only in the scale argument passed to NumberUtils.scaleDecimal.
		return NumberUtils.scaleDecimal(value, 1);
	}

	/**
	 * <p>
	 * mode : 2
	 * </p>
	 *
	 * @param value
	 * @return
	 */
	public String decodeMode2(String value){
		return NumberUtils.scaleDecimal(value, 2);
	}

	/**
	 * <p>
	 * mode : 0
	 * </p>
	 *
	 * @param value
	 * @return
	 */
	public String decodeMode0(String value){
		return NumberUtils.scaleDecimal(value, 0);
	}

	/**
	 * 按市场与子类型的配置进行换算
	 */
	public String scaleByConfig(String value, String market, String subtype){
		// The keyed variants take market and subtype, so the conversion follows that pair's
		// configuration rather than a fixed scale.
		return NumberUtils.scaleByConfig(value,market,subtype);
	}

	/**
	 * <p>
	 * 按市场与子类型进行0置换操作
	 * </p>
	 *
	 * @param value
	 * @param market
	 * @param subtype
	 * @return
	 */
	public String replaceZero(String value, String market, String subtype){
		return NumberUtils.replaceZero(value,market,subtype);
	}

}
