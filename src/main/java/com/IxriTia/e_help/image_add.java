/*
 * Lets the user load a gallery image into an ImageView. The choose button first checks
 * read-storage permission on Android 6 and later. If the permission is missing, the request's
 * answer arrives in onRequestPermissionsResult, which calls pickImageFromGallery on success;
 * otherwise the picker opens directly. The pick result comes back through onActivityResult under
 * IMAGE_PICK_CODE and is shown in the image. The screen also fills a spinner from the predmeti
 * array and has a menu with logout and mail entries. A color dialog can recolor the layout and
 * status bar, and addToDB renders the shown image into JPEG bytes.
 */
package com.IxriTia.e_help;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

public class image_add extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Button choose ;
    ImageView image;


    /**
     * Two distinct request codes let the two callbacks tell the permission reply apart from the
     * pick result.
     */
    private static final int PERMISSION_CODE = 1001;

    private static final int IMAGE_PICK_CODE = 1000;

    LinearLayout linearLayout;

    /**
     * Last color chosen in the dialog, starting at 0; it is passed back as the dialog's initial
     * color, so the dialog reopens on the previous choice.
     */
    private int colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_add);

        choose= findViewById(R.id.buttonimage);
        image= findViewById(R.id.imageset);
        linearLayout= findViewById(R.id.linear);


        Spinner spinner= findViewById(R.id.spinonja);
        ArrayAdapter<CharSequence> arrayAdapter= ArrayAdapter.createFromResource(this, R.array.predmeti ,android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23, permissions are granted at install time, so the picker is opened
                // without asking.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_DENIED)
                    {
                        String[] permission={Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permission,PERMISSION_CODE);
                    }
                    else
                    {
                        pickImageFromGallery();
                    }
                }else
                {
                    pickImageFromGallery();
                }
            }
        });


    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main , menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // Logout only starts LogInActivity; this activity is not finished, so it stays on the
            // back stack.
            case R.id.logout:
                startActivity(new Intent(this, LogInActivity.class));

                return true;

            case R.id.meil:
                startActivity(new Intent(this, MailActivity.class));
                return true;
        }
        // Items other than the two handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }




    private void pickImageFromGallery (){
        Intent intent=new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICK_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
        switch(requestCode){
            case PERMISSION_CODE:{
                // grantResults can be empty if the request was interrupted; only index 0 is
                // checked because a single permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    pickImageFromGallery();
                }else{
                    // A denied permission shows a short toast, and the picker is not opened.
                    Toast.makeText(this, "Rokaaaaaam", Toast.LENGTH_SHORT).show();
                }
        }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled pick returns a result other than RESULT_OK and
        // leaves the current image unchanged.
        if(resultCode== RESULT_OK && requestCode==IMAGE_PICK_CODE){
            image.setImageURI(data.getData());
        }
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * supportAlpha is passed to the dialog to set whether an alpha value can be chosen; onCancel
     * does nothing, so cancelling keeps the old color.
     */
    private void openDialog (boolean supportAlpha){

        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(image_add.this, colors, supportAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                colors = color;
                linearLayout.setBackgroundColor(color);
                Window window = image_add.this.getWindow();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take
                // effect, and that method exists only from API 21, hence the version check.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(color);
                }
            }
        });
        ambilWarnaDialog.show();
    }


    /**
     * The View parameter fits the signature of an XML onClick handler. The drawing cache captures
     * the ImageView as it is rendered, so the bitmap has the view's size rather than the source
     * image's size, and quality 100 is the highest JPEG setting.
     */
    public void addToDB(View view){
        image.setDrawingCacheEnabled(true);
        image.buildDrawingCache();
        Bitmap bitmap = image.getDrawingCache();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
    }

}
