package app.styleable;

/**
 * Each index constant is a position in the CircleImageView array below, so both must keep the same
 * order. The four ids take indices 0 to 3.
 */
public final class CircleImageViewStyleable {

    /**
     * Index of the civ_border_color attribute in {@link #CircleImageView}.
     */
    public static final int CircleImageView_civ_border_color = 0;
    /**
     * Index of the civ_border_overlay attribute in {@link #CircleImageView}.
     */
    public static final int CircleImageView_civ_border_overlay = 1;
    /**
     * Index of the civ_border_width attribute in {@link #CircleImageView}.
     */
    public static final int CircleImageView_civ_border_width = 2;
    /**
     * Index of the civ_circle_background_color attribute in {@link #CircleImageView}.
     */
    public static final int CircleImageView_civ_circle_background_color = 3;
    /**
     * Attribute ids that can be used with a CircleImageView.
     */
    public static final int[] CircleImageView = new int[]{
            2130903193, 2130903194, 2130903195, 2130903196
    };
}
