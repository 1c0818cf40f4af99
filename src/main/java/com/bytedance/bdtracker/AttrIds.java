/*
 * Holds integer resource IDs for four circle-image attributes and a styleable array that lists
 * them.
 */
package com.bytedance.bdtracker;

public final class AttrIds {

    public static final class Attr {
        public static final int civ_border_color = 0x7f04009d;
        public static final int civ_border_overlay = 0x7f04009e;
        public static final int civ_border_width = 0x7f04009f;
        public static final int civ_circle_background_color = 0x7f0400a0;
    }
    public static final class Styleable {
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_circle_background_color = 3;
        /**
         * Each CircleImageView_* constant above is the position of its attribute in this array, so
         * the order here must match those indexes, 0 through 3.
         */
        public static final int[] CircleImageView = {
                Attr.civ_border_color, Attr.civ_border_overlay, Attr.civ_border_width,
                Attr.civ_circle_background_color
        };
    }

}
