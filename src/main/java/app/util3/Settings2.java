/*
 * Mutable static values, with gauge bounds and window sizes in nested classes, that any code can
 * read or reassign at runtime.
 */
package app.util3;

public class Settings2 {
	public static boolean enabled = false;
	public static int count = 7;
	public static float ratio = 0.3f;
	public static float scale = 256.0f;

	public static class Gauge {
		public static float maxValue = 10.0f;
		public static float minValue = 1.0f;
	}

    public static class Window2 {
		public static int width = 120;
		public static int height = 6;
    }
}
