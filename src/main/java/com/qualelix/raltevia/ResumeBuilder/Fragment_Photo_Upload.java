/*
 * Lets the user attach one photo to the resume being built, then moves on to the preview step. The
 * photo can come from four sources: an earlier Base64 photo in the shared ResumeData, a stored
 * profile picture chosen by checkbox, the camera, or a gallery pick. Each source replaces
 * finalBitmap, which is the single image the Next button saves. Camera and gallery results come
 * back through onActivityResult, keyed by the two request codes, and are shrunk by resizeBitmap
 * before display. Next encodes finalBitmap as a Base64 JPEG into ResumeData and saves it through
 * the host activity, while Skip clears the photo instead.
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.ResumeData;
import com.qualelix.raltevia.Utilities.Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The host activity must implement both OnToolbarNameChanged and OnResumeDataChanged, because
 * onCreateView casts getActivity() to each of them.
 */
public class Fragment_Photo_Upload extends Fragment implements View.OnClickListener {

    CustomTextView tv_text;
    ImageView iv_photo;
    CustomButton bt_select, bt_capture;
    CustomTextView bt_next, bt_skip;
    OnToolbarNameChanged onToolbarNameChanged;
    OnResumeDataChanged onResumeDataChanged;
    CustomProgressDialog pd;
    ResumeData resumeData;
    AppCompatCheckBox cb_use_pic;

    /**
     * Holds the last Base64 string built by the Next handler, which is the only place it is
     * assigned.
     */
    String base64;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick (101) from a camera shot (102).
     */
    private static final int CHOOSE_PHOTO = 101;
    private static final int CAPTURE_PHOTO = 102;

    /**
     * Set just before the camera is launched and read back in onActivityResult, because the camera
     * writes the image to this location instead of returning it in the result intent.
     */
    Uri outputFileUri;
    /**
     * The one image that Next will save. Null means nothing has been chosen yet, and Next then
     * shows a toast and stays on this screen. It is written by the decode thread, the checkbox and
     * onActivityResult, so whichever runs last wins.
     */
    Bitmap finalBitmap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resume_photo, container, false);
        onToolbarNameChanged = (OnToolbarNameChanged) getActivity();
        onToolbarNameChanged.onToolbarNameChanged(getString(R.string.resume_builder_nine_nine));
        onResumeDataChanged = (OnResumeDataChanged) getActivity();
        // resumeData is the activity's shared object, so changes made here are seen by later steps
        // such as the preview.
        resumeData = onResumeDataChanged.getResumeData();

        pd = new CustomProgressDialog(getActivity());
        // The dialog cannot be cancelled and is shown around the Base64 encoding in the Next
        // handler.
        pd.setMessage(getString(R.string.encoding_photo));
        pd.setCancelable(false);

        tv_text = view.findViewById(R.id.tv_resume_photo_text);
        iv_photo = view.findViewById(R.id.tv_resume_photo_image);

        bt_select = view.findViewById(R.id.tv_resume_photo_upload);
        bt_select.setTransformationMethod(null);

        cb_use_pic = view.findViewById(R.id.cb_use_profile_pic);
        // The checkbox is offered only when a profile picture for the current USER_ID already
        // exists on external storage.
        File imgFile = new File(Environment.getExternalStorageDirectory() + "/.LProfile/Profile_" + Model.USER_ID + ".jpg");
        if (imgFile.exists()) {
            cb_use_pic.setVisibility(View.VISIBLE);
        }

        else cb_use_pic.setVisibility(View.GONE);


        bt_capture = view.findViewById(R.id.tv_resume_photo_capture);
        bt_capture.setTransformationMethod(null);
        bt_next = view.findViewById(R.id.tv_resume_photo_next);
        bt_skip = view.findViewById(R.id.tv_resume_photo_skip);

        bt_skip.setOnClickListener(this);
        bt_select.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        bt_capture.setOnClickListener(this);

        // An earlier saved photo, stored as Base64, is decoded off the main thread, and only the
        // image view update is posted back to the UI thread, since views may be touched only
        // there. An empty string, as Skip stores, means no photo.
        if (resumeData.getPhoto() != null && !resumeData.getPhoto().isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] decodedString = Base64.decode(resumeData.getPhoto(), Base64.DEFAULT);
                    final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    finalBitmap = decodedByte;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_photo.setImageBitmap(decodedByte);
                        }
                    });
                }
            }).start();
        }

        cb_use_pic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box does anything; unchecking leaves the current finalBitmap
                // and image as they are. The file is checked again here, and unlike camera and
                // gallery images this picture is not passed through resizeBitmap.
                if (isChecked) {
                    try {
                        File imgFile = new File(Environment.getExternalStorageDirectory() + "/.LProfile/Profile_" + Model.USER_ID + ".jpg");
                        if (imgFile.exists()) {
                            finalBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            iv_photo.setImageBitmap(finalBitmap);
                        }

                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resume_photo_skip:
                // Skip stores an empty string, which the photo guard in onCreateView treats as no
                // photo if this screen is shown again.
                resumeData.setPhoto("");
                Fragment_Preview fragment_preview = new Fragment_Preview();
                Model.setResumeFragment(getActivity(), fragment_preview, "Fragment_Preview");
                break;

            case R.id.tv_resume_photo_capture:
                Intent intentCamera = new Intent();
                intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera writes its image into MyPhoto.jpg at the external storage root,
                // overwriting any earlier shot.
                File file = new File(Environment.getExternalStorageDirectory(), "MyPhoto.jpg");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    outputFileUri = FileProvider.getUriForFile(getActivity(), "in.ac.wbnsou.android.provider", file);
                else
                    outputFileUri = Uri.fromFile(file);

                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(intentCamera, CAPTURE_PHOTO);
                break;

            case R.id.tv_resume_photo_upload:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Photo"), CHOOSE_PHOTO);
                break;

            //Save to resume data
            case R.id.tv_resume_photo_next:
                if(finalBitmap!=null) {
                    pd.show();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Encoding runs on the main thread at JPEG quality 100. Camera and gallery
                    // images were already shrunk to about 150 pixels, but a profile picture or an
                    // earlier photo is encoded at its own size.
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                    resumeData.setPhoto(base64);
                    // Saved before switching to the preview, which reads the same ResumeData from
                    // the activity.
                    onResumeDataChanged.saveResumeData(resumeData);
                    pd.dismiss();
                    Fragment_Preview fragment_preview_next = new Fragment_Preview();
                    Model.setResumeFragment(getActivity(), fragment_preview_next, "Fragment_Preview");
                }

                else
                    Toast.makeText(getActivity(), R.string.please_upload_a_photo, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results are handled only on RESULT_OK, so a cancelled camera or picker leaves
            // finalBitmap as it was.
            if (requestCode == CAPTURE_PHOTO && resultCode == Activity.RESULT_OK) {
                if (outputFileUri != null) {
                    // getBitmap reads the image the camera wrote to outputFileUri; if that field
                    // is null, the toast below is shown instead.
                    finalBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), outputFileUri);
                    finalBitmap = resizeBitmap(finalBitmap);
                    BitmapDrawable d = new BitmapDrawable(getResources(), finalBitmap);
                    iv_photo.setImageDrawable(d);
                } else {
                    Toast.makeText(getActivity(), R.string.unable_to_find_photo, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == CHOOSE_PHOTO && resultCode == Activity.RESULT_OK) {
                // From KitKat the picker's URI is read through the content resolver; on older
                // versions the URI path is used directly as a file path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Uri uri = data.getData();
                    try {
                        // decodeStream returns null for data that is not an image. resizeBitmap
                        // passes that null on, and Next will then ask for a photo.
                        finalBitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                        finalBitmap = resizeBitmap(finalBitmap);
                        iv_photo.setImageBitmap(finalBitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    finalBitmap = BitmapFactory.decodeFile(data.getData().getPath());
                    finalBitmap = resizeBitmap(finalBitmap);
                    BitmapDrawable d = new BitmapDrawable(getResources(), finalBitmap);
                    iv_photo.setImageDrawable(d);
                }
            }
        } catch (IOException e) {
            // An IOException from either branch is only logged, and finalBitmap keeps whatever was
            // last assigned to it.
            e.printStackTrace();
        }
    }

    // Scales the bitmap down so that its longer side is about 150 pixels
    private Bitmap resizeBitmap(Bitmap bitmap)
    {
        if (bitmap == null)     // the picked file is no picture
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Examples: 600x400 (wider) becomes width 150 and height 400*150/600 = 100; 300x600
        // becomes height 150 and width 75; 200x200 counts as not taller and becomes 150x150;
        // 100x120 is returned unchanged.
        int standardSize = 150;

        if(height >= width && height <= standardSize)
            return bitmap;

        else if(height < width && width <= standardSize)
            return bitmap;

        int newWidth, newHeight;

        // The longer side is set to 150 and the other is left at 0 to mark which side still needs
        // computing. A square takes the else branch.
        if(height > width) {
            newHeight = standardSize;
            newWidth = 0;
        }

        else {
            newHeight = 0;
            newWidth = standardSize;
        }

        try {
            // Integer division truncates, so a 1000x5 bitmap gives a height of 5*150/1000 = 0.
            // createScaledBitmap rejects a zero size, and the catch then returns the unscaled
            // bitmap.
            if(newHeight != 0)
                newWidth = width * newHeight / height;

            else
                newHeight = height * newWidth / width;

            // filter=false picks nearest-neighbour sampling, which is faster but can look blocky
            // when shrinking.
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            return bitmap;
        }

        catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }
}
