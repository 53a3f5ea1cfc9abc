/*
 * Holds process-wide static values: line and colour settings, list positions, a powers-of-ten
 * table, unset-value markers and the Application reference. The nested enums map integer codes to
 * named cases. They cover sort direction with its toggle rules, trading status flags, and the
 * user-stock group, which can also travel in a Parcel. Most fields are public, static and not
 * final, so a write from anywhere is seen by every reader.
 */
package com.control.utils;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

public final class Pub {
    public static int lineWidth = 0x1;
    public static int lineStyle = 0x1;
    /**
     * Colours are written as 0xRRGGBB, with the alpha byte left at zero.
     */
    public static int colorBorder = 0x333333;
    public static int colorGrid = 0xCCCCCC;
    public static int colorWhite = 0xFFFFFF;
    public static int colorRed = 0xFF4540;
    public static int colorGreen = 0x1BD78;
    public static int colorFlat = 0x999999;
    public static int colorLight = 0xFAE6E6;
    public static int colorBackground = 0xFFFFFF;
    public static int colorText = 0xFFFFFF;
    public static int colorYellow = 0xE9ECED;
    /**
     * Plain static ints starting at 0, shared by every reader of Pub.
     */
    public static int currentIndex = 0;
    public static int scrollOffset = 0;
    public static int selectedIndex = 0;

    /**
     * Each case carries a code that differs from its ordinal: Direction_None is declared first but
     * has 2, so lookups go through getValue, not ordinal().
     */
    public enum tztDirectionType {
        /**
         * 不设定排序
         */
        Direction_None(2),

        /**
         * 升序
         */
        Direction_Ascend(0),

        /**
         * 降序
         */
        Direction_Descend(1);

        private int value;

        tztDirectionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * With isSetting true the result is true for Descend and for None and false only for
         * Ascend. With isSetting false it is the reverse, true only for Ascend.
         */
        public static boolean getDirection(tztDirectionType directionType, boolean isSetting) {
            if (isSetting) {
                return !Direction_Ascend.equals(directionType);
            } else {
                return Direction_Ascend.equals(directionType);
            }
        }

        /**
         * Matches on the code, so 2 gives Direction_None and 0 gives Direction_Ascend. Any other
         * value, for example 5, returns defaultValue, which may be null.
         */
        public static tztDirectionType getDirectionType(int value, tztDirectionType defaultValue) {
            for (tztDirectionType en : tztDirectionType.values()) {
                if (en.getValue() == value) {
                    return en;
                }
            }

            return defaultValue;
        }

        /**
         * Two-state toggle: Descend becomes Ascend, while Ascend or None becomes Descend, so None
         * never comes out of it.
         */
        public static tztDirectionType incDirectionType(tztDirectionType type) {
            return type == Direction_Descend ? Direction_Ascend : Direction_Descend;
        }

        /**
         * Three-state cycle from Descend to Ascend to None and back to Descend; a null type also
         * falls through to Descend.
         */
        public static tztDirectionType incUserStockDirectionType(tztDirectionType type) {
            if (type == Direction_Descend) {
                return Direction_Ascend;
            } else if (type == Direction_Ascend) {
                return Direction_None;
            } else {
                return Direction_Descend;
            }
        }
    }


    /**
     * Codes are not contiguous: there is no 1, and the fuse states use 98 and 99. No int-to-case
     * lookup exists for this enum.
     */
    public enum tztTrendTingPanFlag {
        StockStatus_Normal(0),
        StockStatus_Suspend(2),
        StockStatus_Pause(3),
        StockStatus_Interruption(4),
        StockStatus_Fuse(98),
        StockStatus_FuseAll(99);

        private int value;

        private tztTrendTingPanFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum tztUserStockGroup implements Parcelable {
        UserStock_Normal(0),
        UserStock_Option(4);

        private int value;

        tztUserStockGroup(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static tztUserStockGroup getUserStockGroupType(int value, tztUserStockGroup defaultValue) {
            for (tztUserStockGroup en : tztUserStockGroup.values()) {
                if (en.getValue() == value) {
                    return en;
                }
            }

            return defaultValue;
        }

        /**
         * Reads back the code written by writeToParcel, so UserStock_Option round-trips as 4. A
         * code matching no case becomes UserStock_Normal.
         */
        public static final Creator<tztUserStockGroup> CREATOR = new Creator<tztUserStockGroup>() {
            @Override
            public tztUserStockGroup createFromParcel(Parcel source) {
                // the parcel holds the group value, not the ordinal
                return getUserStockGroupType(source.readInt(), UserStock_Normal);
            }

            @Override
            public tztUserStockGroup[] newArray(int size) {
                return new tztUserStockGroup[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
        }
    }

    /**
     * powersOfTen[n] is 10 to the n for n from 0 to 15; for example powersOfTen[3] is 1000. Index
     * 16 or above throws ArrayIndexOutOfBoundsException, and the array reference is final while
     * its elements can still be written.
     */
    public static final long[] powersOfTen = {1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L,
            10000000L, 100000000L, 1000000000L, 10000000000L, 100000000000L, 1000000000000L,
            10000000000000L, 100000000000000L, 1000000000000000L};

    /** Marks a quote value the server has not sent yet (a price, volume or level cannot be negative). */
    public static final int DEFAULT_INT = -1;
    /**
     * Long counterpart of DEFAULT_INT, holding the same -1.
     */
    public static final long DEFAULT_LONG = -1L;

    public static String appPackage = "com.jalrevo.level2right";


    public static Application application = null;

    /**
     * A null argument is ignored, so once stored the Application can be replaced through this
     * method but not cleared.
     */
    public static void setApplication(Application app) {
        if (app != null) {
            application = app;
        }
    }

    /**
     * Returns null until setApplication has received a non-null Application.
     */
    public static Application getApplication() {
        return application;
    }

}
