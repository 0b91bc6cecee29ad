package dornera.com.fbenvironmentcloudcontrol.view;

/**
 * Called by a dialog when the user confirms it; the dialog's own getters give the result.
 */
public interface DialogListener {
    /**
     * Each dialog decides what, if anything, it puts in args.
     */
    void onDialogExecute(Object... args);
}
