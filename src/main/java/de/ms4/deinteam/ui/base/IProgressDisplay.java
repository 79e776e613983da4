package de.ms4.deinteam.ui.base;

/**
 * Common methods to show the progress of something - e.g. saving an item or loading some data
 */
public interface IProgressDisplay {

    /**
     * Shows a progress display with a generic message and no cancel.
     */
    void showProgress();

    /**
     * @return A progress indicating message for this Fragment
     */
    CharSequence getProgressMessage();

    /**
     * Shows a progress display with the given message and no cancel.
     *
     * @param message The progress message to use
     */
    void showProgress(CharSequence message);

    /**
     * Hides the progress display, if shown
     */
    void removeProgress();
}
