package de.ms4.deinteam.event.actionbar;

/**
 * An event to be broadcasted when a menu action is set
 */
public class MenuActionSetEvent {}
