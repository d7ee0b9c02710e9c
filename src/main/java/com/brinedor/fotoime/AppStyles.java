/*
 * Collects the attribute arrays that keyboard widgets pass to obtainStyledAttributes: one array
 * per widget family, plus the emoji pages' array in a second nested class. A widget reads its
 * styled values by index into the returned TypedArray, and the two-digit number in each attribute
 * name is that index, so kbCc06LabelColor sits at position 6 of CandidatesContainer. The arrays do
 * not share a layout, so the same kind of value can sit at different indices in different arrays.
 */
package com.brinedor.fotoime;

import com.emoji.input.gif.theme.keyboard.R;

/**
 * Styleable arrays of the keyboard widgets (attributes and default styles in
 * res/values/keyboard.xml). Each array holds the attribute ids at the indices its callers read
 * with TypedArray.getResourceId/getColor; the ids ascend with the index, as obtainStyledAttributes
 * expects.
 */
public final class AppStyles {

    /**
     * The private constructor keeps callers from creating instances; only the static arrays are
     * used.
     */
    private AppStyles() {
    }

    /**
     * Holds the arrays for the candidates bar and the function pages. CandidatesContainer has 28
     * entries (00 to 27), FuncationArtEmoji has 6, FuncationFaceEmoji 12, FuncationGif 7,
     * FuncationNewGif 12 and FuncationSettingIndex 15. A new attribute belongs at the end of its
     * array with the next number, because inserting one shifts every later index the widgets read.
     * Indices also differ between arrays: the backspace icon is index 4 in FuncationArtEmoji, 5 in
     * FuncationFaceEmoji and FuncationGif, 9 in FuncationNewGif and 12 in FuncationSettingIndex.
     */
    public static final class Styleable {

        /** CandidatesContainer and InputView. */
        public static final int[] CandidatesContainer = {
                R.attr.kbCc00CollapseIcon,
                R.attr.kbCc01CloseOffIcon,
                R.attr.kbCc02RightLine,
                R.attr.kbCc03SuggestionButton,
                R.attr.kbCc04ContainerBackground,
                R.attr.kbCc05ListBackground,
                R.attr.kbCc06LabelColor,
                R.attr.kbCc07LineCrossSpec,
                R.attr.kbCc08BackIcon,
                R.attr.kbCc09GiftIcon,
                R.attr.kbCc10GifRedDot,
                R.attr.kbCc11TabBackground,
                R.attr.kbCc12EditorNormalIcon,
                R.attr.kbCc13EditorPressIcon,
                R.attr.kbCc14FaceOffIcon,
                R.attr.kbCc15FaceOnIcon,
                R.attr.kbCc16GifOffIcon,
                R.attr.kbCc17GifOnIcon,
                R.attr.kbCc18HeartOffIcon,
                R.attr.kbCc19HeartOnIcon,
                R.attr.kbCc20LineVertical,
                R.attr.kbCc21MoreIcon,
                R.attr.kbCc22PicOffIcon,
                R.attr.kbCc23PicOnIcon,
                R.attr.kbCc24SmileOffIcon,
                R.attr.kbCc25SmileOnIcon,
                R.attr.kbCc26FrameBackground,
                R.attr.kbCc27CloseIcon
        };

        /** ArtEmojiView, KeyboardEditorView, NewEmojiView. */
        public static final int[] FuncationArtEmoji = {
                R.attr.kbArt00BackKeyboardIcon,
                R.attr.kbArt01Background,
                R.attr.kbArt02BackgroundColor,
                R.attr.kbArt03TabBackground,
                R.attr.kbArt04BackSpaceIcon,
                R.attr.kbArt05LineCrossSpec
        };

        /** AdFaceEmojiView, FaceEmojiView. */
        public static final int[] FuncationFaceEmoji = {
                R.attr.kbFace00BackKeyboardIcon,
                R.attr.kbFace01Background,
                R.attr.kbFace02BackgroundColor,
                R.attr.kbFace03TabBackground,
                R.attr.kbFace04LineCrossSpec,
                R.attr.kbFace05BackSpaceIcon,
                R.attr.kbFace06TextColor,
                R.attr.kbFace07UnderlineColor,
                R.attr.kbFace08FaceIcon,
                R.attr.kbFace09HappyIcon,
                R.attr.kbFace10HeartIcon,
                R.attr.kbFace11UnhappyIcon
        };

        /** GifShowView. */
        public static final int[] FuncationGif = {
                R.attr.kbGif00BackKeyboardIcon,
                R.attr.kbGif01Background,
                R.attr.kbGif02BackgroundColor,
                R.attr.kbGif03TabBackground,
                R.attr.kbGif04TextColor,
                R.attr.kbGif05BackSpaceIcon,
                R.attr.kbGif06LineCrossSpec
        };

        /** GifNewShowView. */
        public static final int[] FuncationNewGif = {
                R.attr.kbNewGif00MonsterIcon,
                R.attr.kbNewGif01DogIcon,
                R.attr.kbNewGif02EtbugIcon,
                R.attr.kbNewGif03QmojiIcon,
                R.attr.kbNewGif04ToastIcon,
                R.attr.kbNewGif05BackKeyboardIcon,
                R.attr.kbNewGif06Background,
                R.attr.kbNewGif07BackgroundColor,
                R.attr.kbNewGif08TabBackground,
                R.attr.kbNewGif09BackSpaceIcon,
                R.attr.kbNewGif10LineCrossSpec,
                R.attr.kbNewGif11UnderlineColor
        };

        /** SettingIndexView. */
        public static final int[] FuncationSettingIndex = {
                R.attr.kbSetting00LanguageIcon,
                R.attr.kbSetting01RateIcon,
                R.attr.kbSetting02SettingIcon,
                R.attr.kbSetting03ThemeIcon,
                R.attr.kbSetting04ThemeBackground,
                R.attr.kbSetting05MoreTextColor,
                R.attr.kbSetting06DividerColor,
                R.attr.kbSetting07TitleColor,
                R.attr.kbSetting08BackKeyboardIcon,
                R.attr.kbSetting09Background,
                R.attr.kbSetting10BackgroundImage,
                R.attr.kbSetting11TabBackground,
                R.attr.kbSetting12BackSpaceIcon,
                R.attr.kbSetting13LineCrossSpec,
                R.attr.kbSetting14TextColor
        };
    }

    /**
     * Holds the single array for the emoji pages, with 13 entries numbered 00 to 12. Its backspace
     * icon is at index 6 and the indicator colour at 12, so indices taken from the Styleable
     * arrays do not carry over to this one.
     */
    public static final class EmojiStyleable {

        /** AdEmojiView, EmojiView. */
        public static final int[] FuncationEmoji = {
                R.attr.kbEmoji00BackKeyboardIcon,
                R.attr.kbEmoji01Background,
                R.attr.kbEmoji02BackgroundColor,
                R.attr.kbEmoji03TabBackground,
                R.attr.kbEmoji04LineCrossSpec,
                R.attr.kbEmoji05HistoryIcon,
                R.attr.kbEmoji06BackSpaceIcon,
                R.attr.kbEmoji07NatureIcon,
                R.attr.kbEmoji08ObjectsIcon,
                R.attr.kbEmoji09PeopleIcon,
                R.attr.kbEmoji10PlacesIcon,
                R.attr.kbEmoji11SymbolsIcon,
                R.attr.kbEmoji12IndicatorColor
        };
    }
}
