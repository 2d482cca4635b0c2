/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.lorberix.app.camera_gallery;

import androidx.core.content.FileProvider;

public class ExtendedFileProvider extends FileProvider {
}
