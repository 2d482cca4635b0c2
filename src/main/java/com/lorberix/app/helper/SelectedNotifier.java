package com.lorberix.app.helper;

/**
 * Called by LocalityAdapter once a locality has been picked.
 */
public interface SelectedNotifier {
    void isSelected(boolean isSelected);
}
