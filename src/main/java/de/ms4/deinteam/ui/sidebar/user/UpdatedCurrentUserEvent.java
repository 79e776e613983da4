package de.ms4.deinteam.ui.sidebar.user;

/**
 * Has no fields. It is posted only after a changed current team user is saved.
 */
public class UpdatedCurrentUserEvent {
    // EventBus event posted when the current user's data has been modified
}
