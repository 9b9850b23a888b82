/*
 * Renders option rows from two parallel arrays, one of titles and one of drawable ids, and turns
 * each tap into navigation. The host context decides the route. Inside NewLayout, newlayout
 * matches the tapped title against fixed positions of names. Any other host goes through
 * bulkWhatsapp, which matches literal titles and either opens a screen or passes a key to the
 * activity through HandleActions. Many routes first show an interstitial ad held by the host and
 * navigate either at once, when no ad is loaded, or from the ad's close callback. openGreeting and
 * openWeb refresh the stored user profile from the server before opening their screen.
 */
package com.hp.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.hp.connection.HpClient;
import com.hp.data.DataCenter;
import com.hp.data.SharedData;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.hpbw.BulkWhatsapp;
import com.hp.hpbw.DirectWhatsapp;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.Greetings;
import com.hp.hpbw.GroupScrapper;
import com.hp.hpbw.NewLayout;
import com.hp.hpbw.PrepareWeb;
import com.hp.hpbw.ProfileActivity;
import com.hp.hpbw.R;
import com.hp.hpbw.Records;
import com.hp.payment.PaymentForm;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionsViewHolder> {


    /**
     * The host activity. Besides inflating rows, it is cast to NewLayout, BulkWhatsapp, Activity
     * and HandleActions, so each route needs a host of the matching type.
     */
    Context context;
    /**
     * Row titles, parallel to icons: icons needs at least names.length entries, and newlayout
     * treats positions 0 to 4 as route keys.
     */
    String[] names;
    int[] icons;
    DataCenter dataCenter;
    /**
     * Local store that supplies the user profile and status, and that updateLTC writes back to.
     */
    DataHouse dataHouse;
    HandleActions handleActions;
    public OptionsAdapter(Context context,String[] names,int[] icons){
        this.context = context;
        this.names = names;
        this.icons = icons;
        dataCenter = new DataCenter(context);
        dataHouse = new DataHouse(context);
        // The host must implement HandleActions. If the cast fails, the error is only logged and
        // handleActions stays null, while the Import CSV, Manual Contacts and Contact Book taps
        // call through it.
        try {
            handleActions = (HandleActions)context;
        } catch (ClassCastException e) {
            Log.e("MyAdapter","Must implement the CallbackInterface in the Activity", e);
        }
    }
    @Override
    public OptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.options_layout, parent, false);
        return new OptionsViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Row count follows names alone; icons is indexed with the same positions.
        return names.length;
    }

    @Override
    public void onBindViewHolder(OptionsViewHolder holder, final int position) {
        holder.title.setText(names[position]);
        holder.icon.setImageDrawable(context.getResources().getDrawable(icons[position]));
        // Every icon except ic_whatsapp is tinted white with SRC_IN, which keeps the drawable's
        // shape and replaces its colours.
        if(!(icons[position] == R.drawable.ic_whatsapp)) {
            holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            // Recycled holders keep their previous filter, so it is cleared explicitly; otherwise
            // a reused row could show a tinted ic_whatsapp icon.
            holder.icon.clearColorFilter();
        }
        // The title is read at tap time and dispatched by host type. Hosts other than NewLayout go
        // to bulkWhatsapp, whose ad cases cast the context to BulkWhatsapp.
        holder.view.setOnClickListener(view -> {
            if(context instanceof NewLayout)
                newlayout(holder.title.getText().toString());
            else
                bulkWhatsapp(holder.title.getText().toString());
        });
    }

    /**
     * Routes by position: the tapped title is compared, ignoring case, with names[0] through
     * names[4] in order, and the first match wins. Reordering the names array changes which screen
     * each row opens. A title matching none of them and not equal to Share App does nothing.
     */
    private void newlayout(String name) {
        if(name.equalsIgnoreCase(names[0]))
        {
         // Shows the host's preloaded interstitial if it is ready; otherwise BulkWhatsapp opens
         // right away. The listener below opens the same screen once a shown ad is closed, so the
         // screen opens either now or after the ad.
         if(((NewLayout)context).mInterstitialAd.isLoaded()) {
                ((NewLayout)context).mInterstitialAd.show();
            } else {
             GlobalData.goTo(context,BulkWhatsapp.class,null);
            }
         ((NewLayout)context).mInterstitialAd.setAdListener(new AdListener() {
             @Override
             public void onAdClosed() {
                 GlobalData.goTo(context,BulkWhatsapp.class,null);
             }
         });
        }
         else if(name.equalsIgnoreCase(names[1]))
         {
             // Same ad-then-navigate pattern, leading to DirectWhatsapp.
             if(((NewLayout)context).mInterstitialAd.isLoaded()) {
                 ((NewLayout)context).mInterstitialAd.show();
             } else {
                 GlobalData.goTo(context,DirectWhatsapp.class,null);
             }
             ((NewLayout)context).mInterstitialAd.setAdListener(new AdListener() {
                 @Override
                 public void onAdClosed() {
                     GlobalData.goTo(context,DirectWhatsapp.class,null);
                 }
             });
         }
         else if(name.equalsIgnoreCase(names[2]))
         {
               // From API 23 the storage write permission is a runtime grant. Without it, the
               // request is issued with request code 0 and nothing opens on this tap, so the user
               // taps again after granting.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                   if(context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
                   {
                       if(((NewLayout)context).mInterstitialAd.isLoaded()) {
                           ((NewLayout)context).mInterstitialAd.show();
                       } else {
                           openWeb();
                       }
                       ((NewLayout)context).mInterstitialAd.setAdListener(new AdListener() {
                           @Override
                           public void onAdClosed() {
                               openWeb();
                           }
                       });
                   }
                   else
                   {
                       ((Activity)context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
                   }
               }
               else
               {

                   // Before API 23 the permission is granted at install, so the ad and openWeb
                   // path runs directly.
                   if(((NewLayout)context).mInterstitialAd.isLoaded()) {
                       ((NewLayout)context).mInterstitialAd.show();
                   } else {
                       openWeb();
                   }
                   ((NewLayout) context).mInterstitialAd.setAdListener(new AdListener() {
                       @Override
                       public void onAdClosed() {
                           openWeb();
                       }
                   });
               }

         }
         else if(name.equalsIgnoreCase(names[3]))
         {
             // A stored non-empty email sends the user straight to Greetings. A null or empty
             // email goes through openGreeting, which fetches the profile first.
             User user = dataHouse.getUserInfo();
             if(user.getEmail()!=null) {
                 if(user.getEmail().isEmpty())
                     openGreeting(user);
                 else
                     GlobalData.goTo(context,Greetings.class,null);
             }
             else
                 openGreeting(user);
         }
         else if(name.equalsIgnoreCase(names[4]))
         {
             GlobalData.goTo(context,GroupScrapper.class,null);
         }
         else if(name.equalsIgnoreCase("Share App"))
         {
             // Shares a fixed plain-text message through the system chooser, so the user picks any
             // app that accepts text/plain.
             Intent sendIntent = new Intent();
             sendIntent.setAction(Intent.ACTION_SEND);
             sendIntent.putExtra(Intent.EXTRA_TEXT, "Your Friend Send you Something Interesting,\n" +
                     "Check That out https://play.google.com/store/apps/details?id=com.hp.hpbw");
             sendIntent.setType("text/plain");
             context.startActivity(Intent.createChooser(sendIntent, "Choose App"));
         }
    }


    /**
     * Looks up the profile by the user's mobile number and routes on the returned msg. A msg
     * containing true copies address, email, profession and avatar onto user, saves it and opens
     * Greetings. The not-registered message blanks those fields, saves them and sends the user to
     * ProfileActivity. Any other msg is shown in a warning dialog. The progress indicator shown
     * first is stopped on every path.
     */
    public void openGreeting(User user){
        GlobalData globalData = new GlobalData(context);
        globalData.showProgress();
        SharedData.setWeblink(context, "get_user_info", "false");
        // The mobile number is the lookup key, so user must already hold it.
        HpClient.getToken().getUserinfo("get_user_info", user.getMobile(), "gbw", "5.1", new Callback<User>() {
            @Override
            public void success(User fetched, Response response) {
                Log.i("Login", response.getReason());
                // contains, not equals, so any msg with true anywhere in it counts as success.
                if (fetched.getMsg().contains("true")) {
                    user.setAddress(fetched.getAddress());
                    user.setEmail(fetched.getEmail());
                    user.setProfession(fetched.getProfession());
                    user.setAvatar(fetched.getUserprofile());
                    ((NewLayout) context).runOnUiThread(() -> {
                        dataHouse.updateLTC(user);
                        GlobalData.goTo(context, Greetings.class, null);
                        globalData.stopProgress();
                    });
                } else if (fetched.getMsg().equalsIgnoreCase("user is not registerd with us")) {
                    globalData.stopProgress();
                    // Empty strings are saved, so on the next tap newlayout sees an empty email
                    // and fetches again.
                    user.setAddress("");
                    user.setEmail("");
                    user.setProfession("");
                    user.setAvatar("");
                    dataHouse.updateLTC(user);
                    GlobalData.makeToast("Save Missing Information First", context, Toast.LENGTH_SHORT);
                    GlobalData.goTo(context, ProfileActivity.class, null);
                } else {
                    globalData.stopProgress();
                    GlobalData.customDialogWarning((Activity) context, fetched.getMsg(), "Oops", "Okay");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                globalData.stopProgress();
                Log.i("Login Failure", error.toString());
                // Network errors carry no response
                if (error.getResponse() != null) {
                    Log.i("Login Failure", error.getResponse().getReason());
                }
                // The error is classified by substring of its text. A host-resolve failure or an
                // Internal Error message gets the connection dialog, and anything else gets a
                // generic one. Both paths clear the stored validity flag.
                if (error.toString().contains("unable to resolve host") || error.toString().contains("Internal Error")) {
                    SharedData.setValidity(context, false);
                    GlobalData.customDialogWarning((Activity) context, "Connection Refused\nUnable to connect at the moment \ntry After some time..", "error", "Okay");
                } else {
                    SharedData.setValidity(context, false);
                    SharedData.setValidity(context, false);
                    GlobalData.customDialogWarning((Activity) context, "Ooops..\nTry After sometime \n" + "Error Ouccered...", "error", "Okay");
                }
            }
        });
    }
    /**
     * Same fetch-and-route flow as openGreeting, except that it loads the stored user itself and
     * opens PrepareWeb on success. The not-registered and error branches behave the same way.
     */
    public void openWeb(){
        User user = dataHouse.getUserInfo();
        GlobalData globalData = new GlobalData(context);
        globalData.showProgress();
        SharedData.setWeblink(context,"get_user_info","false");
        HpClient.getToken().getUserinfo("get_user_info",user.getMobile(),"gbw","5.1",new Callback<User>(){
            @Override
            public void success(User fetched, Response response) {
                Log.i("Login",response.getReason());
                if(fetched.getMsg().contains("true")) {
                    user.setAddress(fetched.getAddress());
                    user.setEmail(fetched.getEmail());
                    user.setProfession(fetched.getProfession());
                    user.setAvatar(fetched.getUserprofile());
                    ((NewLayout)context).runOnUiThread(()->{
                        dataHouse.updateLTC(user);
                        GlobalData.goTo(context,PrepareWeb.class,null);
                        globalData.stopProgress();
                    });
                }
                else if(fetched.getMsg().equalsIgnoreCase("user is not registerd with us"))
                {
                    globalData.stopProgress();
                    user.setAddress("");
                    user.setEmail("");
                    user.setProfession("");
                    user.setAvatar("");
                    // Persists the blanked fields before ProfileActivity opens, so that screen
                    // reads empty values.
                    dataHouse.updateLTC(user);
                    GlobalData.makeToast("Save Missing Information First",context,Toast.LENGTH_SHORT);
                    GlobalData.goTo(context,ProfileActivity.class,null);
                }
                else
                {
                    globalData.stopProgress();
                    GlobalData.customDialogWarning((Activity) context,fetched.getMsg(),"Oops","Okay");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                globalData.stopProgress();
                Log.i("Login Failure",error.toString());
                // Network errors carry no response
                if(error.getResponse()!=null) {
                    Log.i("Login Failure",error.getResponse().getReason());
                }
                if(error.toString().contains("unable to resolve host") || error.toString().contains("Internal Error")){
                    SharedData.setValidity(context,false);
                    GlobalData.customDialogWarning((Activity)context,"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                }else {
                    SharedData.setValidity(context,false);
                    SharedData.setValidity(context,false);
                    GlobalData.customDialogWarning((Activity)context,"Ooops..\nTry After sometime \n"+"Error Ouccered...","error","Okay");
                }
            }
        });
    }

    /**
     * Routes by exact, case-sensitive title text, so these literals must match the names given to
     * this host. Unmatched titles fall through with no action.
     */
    private void bulkWhatsapp(String name) {
         switch (name)
         {
             case "History":
                 // Shows the host's importcsv interstitial if it is loaded; otherwise it opens
                 // Records with type Records. The listener opens the same screen after the ad
                 // closes.
                 if(((BulkWhatsapp)context).importcsv.isLoaded()) {
                     ((BulkWhatsapp)context).importcsv.show();
                 } else {
                     Intent intent = new Intent(context, Records.class);
                     intent.putExtra("type","Records");
                     context.startActivity(intent);
                 }
                 ((BulkWhatsapp)context).importcsv.setAdListener(new AdListener() {
                     @Override
                     public void onAdClosed() {
                         Intent intent = new Intent(context, Records.class);
                         intent.putExtra("type","Records");
                         context.startActivity(intent);
                     }
                 });
                 break;
             case "Contact Groups":
                 // Users whose status is not Full User, ignoring case, get an ad and then an
                 // upgrade dialog. Full users go straight to Records with type Groups.
                 if(!dataHouse.getUserStatus().equalsIgnoreCase("Full User"))
                 {
                          if(((BulkWhatsapp)context).contact_group.isLoaded()) {
                              ((BulkWhatsapp)context).contact_group.show();
                          } else {
                              // The dialog's button is identified by its label. Text containing
                              // Buy hides the dialog and opens PaymentForm. Any other label shows
                              // the cancel interstitial if one is loaded, then hides the dialog.
                              GlobalData.customDialogWarning((Activity)context,"Be Pro For create & use your personal Groups","Goyral BW PRO","Buy Pro").setOnClickListener(view -> {
                                  AppCompatButton btn = (AppCompatButton)view;
                                  if(btn.getText().toString().contains("Buy")) {
                                      GlobalData.hideCustomDialogWarning();
                                      GlobalData.goTo(context,PaymentForm.class,null);
                                  }
                                  else {
                                      if(((BulkWhatsapp)context).mInterstitialAd_cancel.isLoaded()){
                                          ((BulkWhatsapp)context).mInterstitialAd_cancel.show();
                                      }
                                      GlobalData.hideCustomDialogWarning();
                                  }
                              });
                          }
                     ((BulkWhatsapp)context).contact_group.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdClosed() {

                                     GlobalData.customDialogWarning((Activity)context,"Be Pro For create & use your personal Groups","Goyral BW PRO","Buy Pro").setOnClickListener(view -> {
                                         AppCompatButton btn = (AppCompatButton)view;
                                         if(btn.getText().toString().contains("Buy")) {
                                             GlobalData.hideCustomDialogWarning();
                                             GlobalData.goTo(context,PaymentForm.class,null);
                                         }
                                         else {
                                             if(((BulkWhatsapp)context).mInterstitialAd_cancel.isLoaded()){
                                                 ((BulkWhatsapp)context).mInterstitialAd_cancel.show();
                                             }
                                             GlobalData.hideCustomDialogWarning();
                                         }
                                     });

                                 }
                             });
                 }
                 else
                 {
                     Intent intent = new Intent(context, Records.class);
                     intent.putExtra("type","Groups");
                     context.startActivity(intent);
                 }
                 break;
             case "Import CSV":
                  // These three cases only pass a key to the host activity, which carries out the
                  // action.
                  handleActions.performActions("ImportCSV");
                 break;
             case "Manual Contacts":
                 handleActions.performActions("manual");
                 break;
             case "Contact Book":
                 handleActions.performActions("ContactBook");
                 break;
         }
    }

    /**
     * Caches the views of one options_layout row, looked up once per holder; view is the card that
     * receives taps.
     */
    public class OptionsViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView desc;
        ImageView icon;
        CardView view;
        public OptionsViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            icon = itemView.findViewById(R.id.icon);
            view = itemView.findViewById(R.id.option_card);
        }
    }
    /**
     * Implemented by the host activity to receive action keys from bulkWhatsapp: ImportCSV, manual
     * or ContactBook.
     */
    public interface HandleActions {
        void performActions(String type);
    }
}
