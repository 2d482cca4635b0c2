package com.lorberix.app.helper;

/**
 * Called by MultiImageAdapter when the add-image tile is tapped.
 */
public interface DummyImage {
    void dummySelected(boolean isSelected);
}
