/*
 * Static helpers that clamp, compare and convert floats to ints using plain arithmetic.
 */
package app.util3;

public class MathUtils {
	public static float clamp(float value, float minValue, float maxValue) {
		return (value <= minValue) ?
			   minValue :
			   (value >= maxValue) ?
			   maxValue :
			   value;
	}

	// The 16384 offset keeps the sum positive so the int cast truncates consistently
	public static int floorToInt(float value) {
		return (int) (value + 16384.999999999996) - 16384;
	}

	/**
	 * Adding 16384.5 and truncating rounds halves upward: 2.5 gives 3 and -2.5 gives -2, for
	 * inputs above -16384.
	 */
	public static int roundToInt(float value) {
		return (int) (value + 16384.5) - 16384;
	}

	public static float minFloat(float x, float y) {
		return (x > y) ? y : x;
	}

    public static int minInt(int x, int y) {
        return (x > y) ? y : x;
    }

    public static int maxInt(int x, int y) {
        return (x < y) ? y : x;
    }
}
