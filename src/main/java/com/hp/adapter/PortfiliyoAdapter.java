/*
 * Shows a portfolio of images as RecyclerView cards, with one card per entry of the parallel lists
 * imagelist (image sources) and imageid (portfolio ids). Binding loads the image with Glide on the
 * UI thread and swaps the spinner for the image once loading ends. It also sets a save icon from
 * the id. Delete sends the card's id to the remote service through HpClient, and only a "true"
 * reply removes the entry from both lists. Share writes the shown bitmap to the media store and
 * sends it with an ACTION_SEND intent. GlobalData's progress indicator is hidden after the last
 * row binds and after each delete reply.
 */
package com.hp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hp.connection.HpClient;
import com.hp.data.Database;
import com.hp.data.RunPermission;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;

import java.io.File;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PortfiliyoAdapter extends RecyclerView.Adapter<PortfiliyoAdapter.PortfoliyoViewholder> {


    /**
     * Parallel to imageid: index i of each list describes the same card, so any removal must
     * happen at the same index in both.
     */
    ArrayList<String> imagelist;
    ArrayList<String> imageid;
    Context context;
    GlobalData globalData;
    private Database database;
    private String phone;
    private String id;
    Bitmap bitmap;
    private ArrayList<String> imagepath;


    public PortfiliyoAdapter(Context context, ArrayList<String> imagelist,
                             ArrayList<String> imageid, ArrayList<String> imagepath,
                             String phone, Database database, GlobalData globalData) {
        this.context=context;
        this.imagelist=imagelist;
        this.imageid=imageid;
        this.imagepath = imagepath;
        this.phone = phone;
        this.database = database;
        this.globalData=globalData;
    }

    @Override
    public PortfoliyoViewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the card without attaching it to the parent, because the RecyclerView attaches
        // the views that onCreateViewHolder returns.
        View itemView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.frag_layout_portfolio, parent, false);

        return new PortfoliyoViewholder(itemView);
    }


    @Override
    public void onBindViewHolder(PortfoliyoViewholder pHolder, int position) {

        // Hides the shared progress indicator once the last row binds. With 5 ids this happens
        // when position 4 is bound. Because imageid's size is used here while getItemCount uses
        // imagelist, the two lists must stay the same length.
        if (position == imageid.size() - 1){
            globalData.stopProgress();
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                .load(imagelist.get(position))
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide go on and put the error drawable into the view.
                    // The listener only swaps the spinner for the image view.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pHolder.progress.setVisibility(View.GONE);
                        pHolder.imageView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    // Returning false again leaves the loaded drawable for Glide to set. The
                    // listener just ends the loading state.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pHolder.progress.setVisibility(View.GONE);
                        pHolder.imageView.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .error(R.drawable.ic_image_not_found)
                .into(pHolder.imageView);

            }
        });

        pHolder.portid.setText(imageid.get(position));

        // Ids containing "local" get a grey ic_done tick and all others a green ic_done_all. Alpha
        // 100 out of 255 makes either tint about 39% opaque.
        if(imageid.get(position).contains("local")){
            pHolder.save.setColorFilter(Color.argb(100, 153,153,153));
            pHolder.save.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_done));
        }else {
            pHolder.save.setColorFilter(Color.argb(100, 0,200,83));
            pHolder.save.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_done_all));
        }


        pHolder.delete.setOnClickListener(view -> {
            globalData.showProgress();
            // The id sent to the server is read back from the card's portid text, which was set
            // from imageid at bind time.
            HpClient.getToken().deletePortfoliyo("delete_portfoliyo", pHolder.portid.getText().toString(), phone, new Callback<RunPermission>() {

                        @Override
                        public void success(RunPermission runPermission, Response response) {
                            globalData.stopProgress();
                            // The reply counts as a success only when its message equals "true",
                            // ignoring case; any other text is shown in the error dialog.
                            if(runPermission.getMsg().equalsIgnoreCase("true")){
                                // Removes the same index from both parallel lists so they stay
                                // aligned. notifyDataSetChanged then rebinds every visible card.
                                imagelist.remove(position);
                                imageid.remove(position);
                                if(imageid.size()==0){
                                    GlobalData.makeToast("Your Portfolio is empty",context,Toast.LENGTH_SHORT);
                                }
                                notifyDataSetChanged();
                                GlobalData.customDialogWarning((Activity)context,"Deleted","Success","Okay");
                            }else{
                                globalData.stopProgress();
                                GlobalData.customDialogWarning((Activity)context,"Oops "+runPermission.getMsg()+"\nUnable to delete\n"
                                        +pHolder.portid.getText().toString(),"Error","Okay");
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network or conversion failure still hides the progress indicator
                            // before the retry dialog, so the UI is not left blocked.
                            globalData.stopProgress();
                            GlobalData.customDialogWarning((Activity)context,"Ooops Try Again","Error","Okay");

                        }
                    });

        });


        pHolder.share.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          // Takes the bitmap from whatever drawable Glide last put into the image
                          // view, and casts it to BitmapDrawable.
                          BitmapDrawable draw = (BitmapDrawable) pHolder.imageView.getDrawable();
                          Intent share = new Intent(Intent.ACTION_SEND);
                          share.setType("image/*");
                          // insertImage saves the bitmap into the shared image store under the
                          // title "title" and returns a content URI string, which is parsed and
                          // attached as the stream extra.
                          share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), draw.getBitmap(), "title", null)));
                          context.startActivity(share);
                      }
                  });

    }

    private boolean deleteFile(String imagepath) {
        File file = new File(imagepath);
        if(file.exists()){
            return file.delete();
        }
        return false;
    }

    private boolean renameFile(String imagepath,String name) {
        File file = new File(imagepath);
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/GBW";
        File dir = new File(filepath);
        if(!dir.exists())
            dir.mkdir();
        File file2 = new File(filepath,"/"+name+".jpg");

        if(file.exists()){
            return file.renameTo(file2);
        }
        return false;
    }


    private String encodeToBase64(Drawable drawable) {

        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return android.util.Base64.encodeToString(GlobalData.getBitmapAsByteArray(bitmapDrawable.getBitmap()), android.util.Base64.DEFAULT);
    }

    /**
     * Holds the card's views, looked up once per inflated card so that rebinding does not repeat
     * findViewById.
     */
    class PortfoliyoViewholder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageButton delete,share,save;
        TextView portid;
        ProgressBar progress;
        PortfoliyoViewholder(View itemView) {
            super(itemView);
            imageView= itemView.findViewById(R.id.image);
            delete=itemView.findViewById(R.id.delete);
            share=itemView.findViewById(R.id.share);
            save= itemView.findViewById(R.id.save);
            portid=itemView.findViewById(R.id.portid);
            progress= itemView.findViewById(R.id.progress);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows imagelist, so onBindViewHolder must be able to index imageid for
        // every position below this count.
        return imagelist.size();
    }

}
