/*
 * Stand-in for PickImage: PickImageDialog, a plain dialog that lets the user take a picture with
 * the camera app or choose one from the gallery, then hands the decoded image to an IPickResult.
 */
package com.vansuita.pickimage.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The setup's title, a camera and a gallery button, and a cancel button that closes. The dialog
 * stays open while the camera or gallery app is shown and closes once an image came back; the
 * image is decoded (at most 2048 pixels a side) and handed to the listener.
 */
public class PickImageDialog extends DialogFragment {

    private static final String TAG = "PickImageDialog";
    private static final String ARG_SETUP = "setup";
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    private static final int MAX_SIDE = 2048;

    private IPickResult onPickResult;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SETUP, setup);
        dialog.setArguments(args);
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog show(FragmentActivity activity) {
        return show(activity.getSupportFragmentManager());
    }

    public PickImageDialog show(FragmentManager manager) {
        show(manager, TAG);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PickSetup setup = (PickSetup) getArguments().getSerializable(ARG_SETUP);
        if (setup == null) {
            setup = new PickSetup();
        }
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(setup.getButtonOrientation());
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        buttons.setPadding(padding, padding, padding, 0);
        buttons.addView(newButton(setup.getCameraButtonText(), setup.getButtonOrientation(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        }));
        buttons.addView(newButton(setup.getGalleryButtonText(), setup.getButtonOrientation(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        }));
        return new AlertDialog.Builder(getActivity())
                .setTitle(setup.getTitle())
                .setView(buttons)
                .setNegativeButton(setup.getCancelText(), null)
                .create();
    }

    private Button newButton(String text, int orientation, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        if (orientation == LinearLayout.HORIZONTAL) {
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        } else {
            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return button;
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    /** The app declares the CAMERA permission, so the camera app may be asked only once it is granted. */
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    private void start(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No app can provide an image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    /** A cancelled pick leaves the dialog open; an image (or a failed read) closes it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) {
            return;
        }
        Bitmap bitmap = null;
        String path = null;
        if (requestCode == REQUEST_GALLERY) {
            Uri uri = data == null ? null : data.getData();
            bitmap = decode(uri);
            if (bitmap != null) {
                path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            }
        } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // The camera intent carries no EXTRA_OUTPUT, so the camera app returns only a small
            // thumbnail bitmap in the "data" extra, and that thumbnail is what gets cached and
            // reported; the PickImage library instead has the camera write a full-size picture to
            // a file.
            bitmap = (Bitmap) data.getExtras().get("data");
            path = saveInCache(bitmap);
        }
        if (onPickResult != null) {
            onPickResult.onPickResult(new PickResult(bitmap, path));
        }
        dismissAllowingStateLoss();
    }

    /** Decodes the image at uri, halving its size until no side is above MAX_SIDE; null if it cannot be read. */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = getActivity().getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps a camera picture as a JPEG in the cache dir; its path, or null if it cannot be written. */
    private String saveInCache(Bitmap bitmap) {
        File file = new File(getActivity().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
