/*
 * Holds whether a financial card is authenticated and what type it is. Both fields are public and
 * have setters. reset returns them to false and TYPE_UNKNOWN, which the constructor also does.
 */
package cn.telvotec.defines;

public class FinancialCardInfo {
    public enum CardType {
        /**
         * 借记卡
         */
        TYPE_DEBIT_CARD(1),
        /**
         * 贷记卡
         */
        TYPE_CREDIT_CARD(2),
        /**
         * 准贷记卡
         */
        TYPE_SEMI_CREDIT_CARD(3),
        /**
         * 现金卡
         */
        TYPE_CASH_CARD(4),
        /**
         * 未知卡
         */
        TYPE_UNKNOWN(5);

        private int value;

        CardType(int value) {
            this.value = value;
        }

        /**
         * Returns the fixed code, from 1 for TYPE_DEBIT_CARD up to 5 for TYPE_UNKNOWN, in
         * declaration order.
         */
        public final int getValue() {
            return value;
        }
    }

    public boolean authenticated = false;
    public CardType cardType = CardType.TYPE_UNKNOWN;

    public boolean isAuthenticated() {
        return authenticated;
    }

    public FinancialCardInfo() {
        reset();
    }

    public void reset() {
        authenticated = false;
        cardType = CardType.TYPE_UNKNOWN;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }
}
