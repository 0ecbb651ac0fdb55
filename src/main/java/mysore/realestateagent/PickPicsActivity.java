/*
 * Lets the user take a photo with the camera or pick one from the gallery, previews it, and saves
 * it to shared preferences as Base64 PNG text with a timestamped file name for later screens.
 * ffromcam and fromstoreage launch the picker with request codes 0 and 1, and onActivityResult
 * turns either result into a Bitmap, shows it and passes it to makeimageString. When preferences
 * hold a "ptbupdated" JSON text, its image address is first loaded into the preview with Glide.
 * goToLast moves on to HouseDetailsActivity.
 */
package mysore.realestateagent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PickPicsActivity extends AppCompatActivity {
    ImageView imageView;
    SharedPreferences sharedPreferences;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_pics);
        button = (Button) findViewById(R.id.gotoloas);
        imageView = (ImageView) findViewById(R.id.housepic);
        sharedPreferences = getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.picpicstoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Choose image :");
        // The empty default and any value of 50 characters or fewer skip the preload.
        if (sharedPreferences.getString("ptbupdated", "").length() > 50) {
            updateforoldvalues(sharedPreferences.getString("ptbupdated", ""));
        }
    }

    private void updateforoldvalues(String ptbupdated) {
        try {

            JSONObject updatepropjsonObject = new JSONObject(ptbupdated);
            // Every backslash is removed from the address before Glide loads it. A JSON parse
            // error is only printed and the preview stays blank.
            Glide.with(this).load(updatepropjsonObject.getString("property_image").replace("\\", "")).into(imageView);
            Log.d("qw12",updatepropjsonObject.getString("property_image").replace("\\", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void ffromcam(View view) {
        // Both launchers take a View so they can serve as click handlers; the request code tells
        // onActivityResult which source answered.
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePicture, 0);
    }

    public void fromstoreage(View v) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 0:
                // A cancelled or failed result leaves the preview, button text and stored image
                // unchanged.
                if (resultCode == RESULT_OK) {
                    // With no output location given, the camera returns only a small bitmap in the
                    // "data" extra.
                    Bitmap photo = (Bitmap) imageReturnedIntent.getExtras().get("data");
                    imageView.setImageBitmap(photo);
                    button.setText("Send this pic");
                    makeimageString(photo);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // A picked image comes back as a content Uri, not as a "data" extra
                    Uri selectedImage = imageReturnedIntent.getData();
                    try {
                        // Reads the full-size image from the content resolver; if that fails the
                        // user sees the error in a toast and nothing is stored.
                        Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        imageView.setImageBitmap(photo);
                        button.setText("Send this pic");
                        makeimageString(photo);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    private void makeimageString(Bitmap selectedImage) {
        // A full-size photo is scaled down to at most 1024 pixels on its longer side, so the
        // stored text stays small.
        float scale = Math.min(1f, 1024f / Math.max(selectedImage.getWidth(), selectedImage.getHeight()));
        // For a 4000x3000 photo the scale is 1024/4000 = 0.256, giving 1024x768; for 800x600 the
        // min caps the scale at 1, so the size stays the same.
        selectedImage = Bitmap.createScaledBitmap(selectedImage, Math.round(selectedImage.getWidth() * scale), Math.round(selectedImage.getHeight() * scale), true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        selectedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String propImage = Base64.encodeToString(b, Base64.DEFAULT);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("property_image", propImage);
        // The name follows the pattern yyyyMMdd_HHmmss from the device's current time, so two
        // saves within the same second get the same name.
        editor.putString("filename", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
        // commit writes synchronously, so both values are stored before the user can move to the
        // next screen.
        editor.commit();
    }

    public void goToLast(View view) {
        // Moves on whether or not an image has been chosen; the values stored earlier, if any,
        // remain in preferences.
        startActivity(new Intent(PickPicsActivity.this, HouseDetailsActivity.class));
    }

}
