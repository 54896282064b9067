// Stand-in for rockerhieu emojicon's Emojicon (the served 1.3.1 has its backspace listener elsewhere, with
// another signature): one emoji character, and the set the keyboard offers.
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }

    /** The faces block, U+1F600 to U+1F64F. */
    public static Emojicon[] faces() {
        Emojicon[] all = new Emojicon[0x50];
        for (int i = 0; i < all.length; i++) {
            all[i] = new Emojicon(new String(Character.toChars(0x1F600 + i)));
        }
        return all;
    }
}
