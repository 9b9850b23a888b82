/*
 * Shows a greeting card image above the user's saved profile details on a background colour passed
 * in the launching intent, then saves or shares a capture of that view. onCreate reads the intent
 * extras through initView, fills the profile through getInfo, and loads the card while a progress
 * dialog waits. Every button goes through btnAction, which first makes sure storage write
 * permission is held, builds the share text, then either saves the capture, shares it through a
 * chooser, or sends it to one named app package. The captured bitmap is kept in a field, so the
 * first capture is reused by every later save or share.
 */
package com.hp.hpbw;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;

import java.io.File;
import java.io.FileOutputStream;

public class GreetingSet extends AppCompatActivity {
        /**
         * Card image URL and background colour string, both copied from intent extras in initView;
         * each stays null when its extra is absent or empty.
         */
        String greetingCard ,gColor;
        User user ;
        /**
         * Holds the output folder, then is reassigned to the saved file itself inside
         * downloadGreeting.
         */
        File dir ;
        /**
         * File name for saved captures, derived from the GName extra in initView.
         */
        String img_name;
      TextView name,email,mob,profession;
      LinearLayout greetingimg;
      ScrollView greetingshot;
      ImageView profile,image;
      /**
       * Text sent with each share; rebuilt on every btnAction call once permission is confirmed.
       */
      String shareMsg ;
      ProgressDialog dialog ;
      RelativeLayout user_container ;
      /**
       * The last clicked button, kept so onRequestPermissionsResult can replay that click.
       */
      View view ;
      /**
       * Cache for the captured card; once set it is never cleared, so all later actions in this
       * activity reuse the first capture.
       */
      Bitmap bitmap = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_set);

        // initView must run first: getInfo needs the views it binds and the gColor it reads from
        // the intent.
        initView();
        getInfo();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait");

        // The dialog stays up until the card load ends either way, since both listener methods
        // dismiss it.
        dialog.show();
       Glide.with(this)
                .load(greetingCard)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("GreetingCArd","onLoadFailed");
                        dialog.dismiss();
                        image.setImageResource(R.drawable.error_img);
                        // Returning false lets Glide still apply the error drawable given below;
                        // returning true would mean the listener had handled the target itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("GreetingCArd","onResourceReady");
                        dialog.dismiss();
                        return false;
                    }
                })
                .error(R.drawable.error_img)
                .into(image);

    }
    private void initView() {


        greetingimg = findViewById(R.id.greetingframe) ;
        greetingshot = findViewById(R.id.greetingshot) ;
        image = findViewById(R.id.image);
        profile = findViewById(R.id.profile_pic) ;
        name = findViewById(R.id.your_name) ;
        email = findViewById(R.id.your_email) ;
        mob = findViewById(R.id.your_number) ;
        profession =  findViewById(R.id.your_profession) ;
        user_container = findViewById(R.id.details) ;

        // The toolbar sits inside an included layout, so it is looked up within that container.
        Toolbar toolbar = findViewById(R.id.toolbar_grtg).findViewById(com.hp.hpbw.R.id.newLayout_toolbar);
        toolbar.setTitle("Greetings");
        setSupportActionBar(toolbar);
        Intent intent=getIntent() ;

        // For GName "Diwali/Wishes" the subtitle is "Diwali" and img_name becomes
        // "DiwaliWishes.jpg"; removing every slash keeps downloadGreeting from reading part of the
        // name as a subfolder when it appends it to the folder path.
        if((intent.getStringExtra("GName")!=null)&&(!intent.getStringExtra("GName").isEmpty()))
        {
            toolbar.setSubtitle(intent.getStringExtra("GName").split("/")[0]);

            img_name = intent.getStringExtra("GName").replace("/","") +".jpg";
        }
        if((intent.getStringExtra("GUrl")!=null)&&(!intent.getStringExtra("GUrl").isEmpty()))
        {
            greetingCard = intent.getStringExtra("GUrl");
        }
        if((intent.getStringExtra("GColor")!=null)&&(!intent.getStringExtra("GColor").isEmpty()))
        {
            gColor = intent.getStringExtra("GColor");
        }


    }
    private void getInfo() {
        user = new DataHouse(this).getUserInfo() ;
        name.setText(user.getName());
        mob.setText(user.getMobile());
        email.setText(user.getEmail());
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        user_container.setBackgroundColor(Color.parseColor(gColor));
        // The profession row is hidden when the value is null or empty, and shows the text
        // otherwise.
        if(user.getProfession()!=null) {
            if(user.getProfession().isEmpty()){
                profession.setVisibility(View.GONE);
            }
            else{
            profession.setText(user.getProfession()); }
        }else {
            profession.setVisibility(View.GONE);
        }

        Glide.with(this)
                .load(user.getAvatar())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // A failed avatar load only warns; the profile_pic drawable set through
                        // error() below still fills the view.
                        GlobalData.makeToast("Your Profile Not Found.\nUse Website Feature to Save Profile",GreetingSet.this,Toast.LENGTH_LONG);
                        Log.d("GreetingCArd","onLoadFailed");

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("GreetingCArd","onResourceReady");

                        return false;
                    }
                })
                .error(R.drawable.profile_pic)
                .into(profile);

    }

    public void btnAction(View vw) {
        view = vw ;
        // While the permission is missing, the click ends after the request and
        // onRequestPermissionsResult replays it once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                       requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                       return;
                    }
                }
                // The link ends with the trimmed text of the mobile view that getInfo filled, so
                // the message follows the stored user record.
                shareMsg="With Best Regards From *"+user.getName()+"*" +
                        "Meet Me at \n" +
                        "https://greetings-share.example/"+mob.getText().toString().trim() ;

                // The button id picks the action; an id not listed here does nothing beyond
                // building shareMsg.
                switch(vw.getId())
                {
                    case R.id.save_btn:
                        {
                            downloadGreeting();
                            break;
                        }
                    case R.id.share_btn:
                        {
                            shareGreeting();
                            break ;
                        }
                    case R.id.send_btn:
                        {
                            GlobalData.makeToast("Wait For this",this,Toast.LENGTH_SHORT);
                            break ;
                        }
                    case R.id.wap_btn:
                        {

                           sendToWhatsApp("com.whatsapp") ;
                            break ;
                        }
                    case R.id.bwap_btn:
                             {

                                sendToWhatsApp("com.whatsapp.w4b");
                                break ;
                             }
                }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the only one btnAction uses. Only one permission is asked for, so
        // grantResults[0] is the answer; an interrupted request brings none and counts as refused.
        if(requestCode==0)
        {
             if(grantResults.length==0 || grantResults[0]!= PackageManager.PERMISSION_GRANTED)
             {
                 // A refusal only shows a warning and does not replay the click, so the user has
                 // to tap the button again.
                 GlobalData.customDialogWarning(this,"Storage Permission Required","Permission Request","Okay");
             }
             else
             {
                 btnAction(view);
             }

        }
    }

    private void sendToWhatsApp(String packageName)
    {
        try {
            // This captures the scroll view greetingshot, whereas shareGreeting and
            // downloadGreeting capture greetingimg; whichever action runs first decides the cached
            // image used by all later ones.
            if(bitmap==null)
            {
                bitmap = GlobalData.saveScreenshot(this,greetingshot);
            }
            // insertImage adds a new copy to the shared media store on each call and returns its
            // content URI as a string, which becomes the shared stream.
            Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            // Limiting the intent to one package skips the chooser; if that app is not installed
            // startActivity throws ActivityNotFoundException, which lands in the catch below along
            // with any other failure.
            shareIntent.setPackage(packageName);
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            GlobalData.makeToast("App You Choose is Missing from device",this,Toast.LENGTH_SHORT);
        }
    }
        /**
         * Same payload as sendToWhatsApp, but it lets the user pick the app. A failure is logged
         * and shown in a toast.
         */
        private void shareGreeting()
        {
            try {
                if(bitmap==null)
                {
                    bitmap = GlobalData.saveScreenshot(this,greetingimg);
                }
                // As in sendToWhatsApp, every call inserts one more copy of the image into the
                // media store.
                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch (Exception e) {
                e.printStackTrace();
                GlobalData.makeToast("Unable to share the greeting",this,Toast.LENGTH_SHORT);
            }
        }

    private void downloadGreeting()
        {
                       // Each exit path below dismisses the dialog: the failed mkdir, success, and
                       // any exception.
                       dialog.show();
                      try {
                        // The folder sits directly under the external storage root; mkdir creates
                        // only this last level.
                        String root = Environment.getExternalStorageDirectory()+"/GBW";
                        dir=new File(root);
                        Log.d("Path of Directory",root);
                        if(!dir.isDirectory())
                        {
                            boolean isdircreated=dir.mkdir() ;
                            if(!isdircreated)
                            {
                                dialog.dismiss();
                                Toast.makeText(this, "Failed to create Dir", Toast.LENGTH_SHORT).show();
                                return ;
                            }
                        }

                        if(bitmap==null)
                        {
                            bitmap = GlobalData.saveScreenshot(this,greetingimg);
                        }

                        // dir now names the JPEG file itself; saving again under the same img_name
                        // overwrites the earlier file.
                        dir=new File(dir.getPath()+"/"+img_name);
                        try (FileOutputStream fileOutputStream = new FileOutputStream(dir)) {
                            // Quality 100 is the highest JPEG setting; the try-with-resources
                            // block closes the stream even when compress or flush throws, and the
                            // outer catch then shows the exception message.
                            bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
                            fileOutputStream.flush();
                        }
                        GlobalData.makeToast("Greeting Saved in storage/GBW/"+img_name,this,Toast.LENGTH_LONG);
                        dialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        dialog.dismiss();
                        Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

        }
}
