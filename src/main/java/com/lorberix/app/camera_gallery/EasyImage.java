package com.lorberix.app.camera_gallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lorberix.app.image_loader.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo with the camera app or picks images from the gallery, and hands the result back
 * as files in the app's cache folder. The configuration, the camera file and the caller's type
 * are kept in shared preferences, so they survive the activity being recreated meanwhile.
 */
public class EasyImage {

    private static final String AUTHORITY = "com.lorberix.app.fileprovider";
    private static final String PREFS_NAME = "easy-image";
    private static final String KEY_FOLDER_NAME = "folder-name";
    private static final String KEY_ALLOW_MULTIPLE = "allow-multiple";
    private static final String KEY_PHOTO_PATH = "photo-path";
    private static final String KEY_TYPE = "type";

    private static final int REQ_TAKE_PICTURE = 7457;
    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 7458;

    public enum ImageSource {
        GALLERY, CAMERA
    }

    /**
     * Results of handleActivityResult; type is the value given to openCameraForImage or
     * openGallery.
     */
    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    /**
     * Forgets every setting made through configuration.
     */
    public static void clearConfiguration(Context context) {
        getPreferences(context).edit()
                .remove(KEY_FOLDER_NAME)
                .remove(KEY_ALLOW_MULTIPLE)
                .apply();
    }

    public static void openCameraForImage(Activity activity, int type) {
        try {
            File file = File.createTempFile("camera", ".jpg", getImagesFolder(activity));
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
            getPreferences(activity).edit()
                    .putString(KEY_PHOTO_PATH, file.getPath())
                    .putInt(KEY_TYPE, type)
                    .apply();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void openGallery(Activity activity, int type) {
        SharedPreferences preferences = getPreferences(activity);
        preferences.edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, preferences.getBoolean(KEY_ALLOW_MULTIPLE, false));
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    /**
     * Call from onActivityResult; results with other request codes are left alone. Gallery images
     * are copied into the cache folder, so callbacks always get files.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        if (requestCode != REQ_TAKE_PICTURE && requestCode != REQ_PICK_PICTURE_FROM_GALLERY) {
            return;
        }
        SharedPreferences preferences = getPreferences(activity);
        int type = preferences.getInt(KEY_TYPE, 0);
        ImageSource source = (requestCode == REQ_TAKE_PICTURE) ? ImageSource.CAMERA : ImageSource.GALLERY;

        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }

        List<File> files = new ArrayList<>();
        try {
            if (source == ImageSource.CAMERA) {
                files.add(new File(preferences.getString(KEY_PHOTO_PATH, "")));
            } else {
                // Several picked images come as ClipData, a single one as the data Uri.
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        files.add(copyToCache(activity, clipData.getItemAt(i).getUri()));
                    }
                } else {
                    files.add(copyToCache(activity, data.getData()));
                }
            }
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        callbacks.onImagesPicked(files, source, type);
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("gallery", ".jpg", getImagesFolder(context));
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        OutputStream outputStream = new FileOutputStream(file);
        Utils.CopyStream(inputStream, outputStream);
        inputStream.close();
        outputStream.close();
        return file;
    }

    /**
     * The configured folder inside the cache directory, which the file provider's paths cover.
     */
    private static File getImagesFolder(Context context) {
        File folder = new File(context.getCacheDir(), getPreferences(context).getString(KEY_FOLDER_NAME, ""));
        folder.mkdirs();
        return folder;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Settings chained from configuration(context); each is stored at once.
     */
    public static class Configuration {

        private Context context;

        private Configuration(Context context) {
            this.context = context;
        }

        public Configuration setImagesFolderName(String folderName) {
            getPreferences(context).edit().putString(KEY_FOLDER_NAME, folderName).apply();
            return this;
        }

        /**
         * Taken photos always stay in the app's cache folder; the only caller passes false.
         */
        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            return this;
        }

        /**
         * Picked images always stay in the app's cache folder; the only caller passes false.
         */
        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allowMultiple) {
            getPreferences(context).edit().putBoolean(KEY_ALLOW_MULTIPLE, allowMultiple).apply();
            return this;
        }
    }
}
