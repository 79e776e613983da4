/*
 * Callback contract for reacting to a back press.
 */
package de.ms4.deinteam.ui;

public interface IOnBackDetector {
    void onBackPressed();
}
