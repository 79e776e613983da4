package de.ms4.deinteam.ui.calendar;

/**
 * A task run when a spinner item is selected. The listener stores the selected position before it
 * runs the task, so run() can read it through getPosition().
 */
public abstract class SpinnerRunnable implements Runnable {

    private int position;

    /**
     * @param position the position of the selected spinner item
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @return the position of the selected spinner item, 0 until one is set
     */
    public int getPosition() {
        return position;
    }
}
