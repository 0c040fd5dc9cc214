package com.brinedor.keyboard;

import com.brinedor.emojikeyboard.R;

/**
 * The styleable arrays that the keyboard views pass to obtainStyledAttributes. Each is the
 * aapt-built array (attr ids in ascending order); res/values/attrs.xml declares the attrs so that
 * their indexes are the ones the views read.
 */
public final class KeyboardStyleAttrs {

    private KeyboardStyleAttrs() {
    }

    public static final class ArtEmojiStyleable {

        private ArtEmojiStyleable() {
        }

        /** 0 frame bg, 1 bar bg, 2 list bg colour, 3 label colour, 4 click bg, 5 right line,
         *  6 collapse icon, 7 cross line, 8 button bg, 9 menu icon, 10 vertical line,
         *  11-20 pic/gif/smile/face/heart off and on, 21 gift red dot, 22 gift, 23 close icon. */
        public static final int[] CandidatesContainer = R.styleable.CandidatesContainer;

        /** 0 bg, 1 bg colour, 2 cross line, 3 tab bg, 4 back icon, 5 delete icon,
         *  6 underline colour, 7-11 people/objects/nature/places/symbols tab icons. */
        public static final int[] FuncationEmoji = R.styleable.FuncationEmoji;

        /** 0 bg, 1 bg colour, 2 cross line, 3 button bg, 4 back icon, 5 delete icon. */
        public static final int[] FuncationArtEmoji = R.styleable.FuncationArtEmoji;

        /** 0-5 as FuncationArtEmoji, 6 underline colour, 7 text colour, 8-10 face/happy/unhappy. */
        public static final int[] FuncationFaceEmoji = R.styleable.FuncationFaceEmoji;

        /** 0 cover, 1 name, 2 selected. */
        public static final int[] StickerItem = R.styleable.StickerItem;

        /** 0 aspect ratio (width / height). */
        public static final int[] RatioImageView = R.styleable.RatioImageView;
    }
}
