package app.touch;

/**
 * The colours of the draw-line settings' eight colour buttons, by button index (the settings keep
 * the index; drawings take the colour).
 */
public final class TextSize {
    public static final int[] COLORS = {0xFFFF4540, 0xFFFF9900, 0xFFFFD700, 0xFF1BD778,
            0xFF2EC3FF, 0xFF3A6CFF, 0xFFB35CFF, 0xFF999999};

    private TextSize() {
    }

    public static int valueAt(int index) {
        return COLORS[index >= 0 && index < COLORS.length ? index : 0];
    }
}
