package com.tormevex.ebook;

/** The buttons of the doodle layer's floating bar. */
public interface SuspendListener {
    void onClickColorBtn();

    void onClickShareBtn();

    void onClickCloseBtn();

    void OnClickSaveBtn();
}
