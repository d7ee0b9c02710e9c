package com.brinedor.fotoime.ui;

/**
 * Listener of the candidates bar (CandidatesContainer): one call per tab or button of the bar.
 * LatinIME implements it and maps each tab to a display mode of the input view.
 */
public interface CandidatesBarListener {

    /**
     * One method per control of the bar. Removing or renaming one breaks LatinIME, which
     * implements them all.
     */
    void onBackKeyboard();

    void onEmojiClick();

    void onArrowRightClick();

    void onCandidateBackClick();

    /** settingRotated: the settings logo was turned (panel open) before this tap. */
    void onSettingClick(boolean settingRotated, CandidatesContainer candidatesContainer);

    void onFaceClick();

    void onGifClick();

    void onPicClick();

    void onHeartClick();

    void onEditorClick();

    void onCloseClick();
}
