/*
 * Holds one order's number, code, side and time; it has setters only, so values are read back
 * through the public fields.
 */
package app.quote;

public class OrderRecord {
    public String orderNo;
    public int side;
    public long orderTime;
    public String orderCode;

    public OrderRecord() {
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }
}
