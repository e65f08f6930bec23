package com.beltanix.gui.navigation;

import android.os.Bundle;

/**
 * Opens and closes screens shown in dialogs. openWrappedDialog returns an ID handle that
 * closeWrappedDialog expects back. DIALOG_ID_CURRENTLY_OPENED and DIALOG_ID_NOT_SET are negative,
 * so they stay apart from handles that are zero or above.
 */
public interface BXDialogNavigationController {

    /**
     * When passed in the argument bundle for a dialog, this dialog will try to adapt its width to its content.
     */
    String EXTRA_WRAP_CONTENT = BXDialogNavigationController.class.getName() + ".extra.WRAP_CONTENT";
    /**
     * Like EXTRA_WRAP_CONTENT, the key starts with this interface's full class name, which keeps
     * it apart from argument keys used by other classes.
     */
    String EXTRA_SHOW_ACTIONBAR = BXDialogNavigationController.class.getName() + ".extra.SHOW_ACTIONBAR";

    /** Constant for the case where the currently opened dialog will be set as wrapped dialog by openWrappedDialog() */
    int DIALOG_ID_CURRENTLY_OPENED = -1;
    /** Constant for the case where no dialog id will be set by openWrappedDialog() */
    int DIALOG_ID_NOT_SET = -2;

    /**
     * Opens a navigation process screen in a new dialog.
     *
     * @param screenClass   The navigation class for the screen to be opened in dialog
     * @param args          Arguments to be set when opening the screen
     * @param process       Process to be set to the dialog
     *
     * @return a handle ID for the opened dialog
     */
    int openDialog(Class<?> screenClass, Bundle args, BXNavigationProcess process);

    /**
     * Opens a navigation process screen in a new wrapped dialog.
     *
     * @param wrapperScreenClass    The navigation class for the screen in the wrapped dialog to change content
     * @param args                  Arguments to be set up when opening the wrapper screen
     *
     * @return a handle ID for the opened dialog
     */
    int openWrappedDialog(Class<?> wrapperScreenClass, Bundle args);

    /**
     * Close or hide the current dialog or wrapped dialog
     */
    void closeDialog();

    /**
     * Close or hide a wrapped dialog that was open with openWrappedDialog
     *
     * @param dialogId  ID handle given by a previous call to openWrappedDialog
     */
    void closeWrappedDialog(int dialogId);

    /**
     * @return true if there is a dialog on screen
     */
    boolean isDialogVisible();

    /** 
     * @return true if there is a wrapped dialog on screen
     */
    boolean isWrappedDialogVisible();
}
