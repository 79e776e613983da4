/*
 * Contract for building a list row's view and id from a position.
 */
package de.ms4.deinteam.ui.news;

import android.view.View;
import android.view.ViewGroup;

interface IConverter {
    View getView(int position, View view, ViewGroup parent);
    long getId(int position);
}
