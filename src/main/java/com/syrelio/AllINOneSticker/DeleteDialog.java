/*
 * Builds a dimmed, untitled confirmation dialog with yes and no cards and a native ad frame,
 * configured through chained setters that each return the same instance. createRateDialog must run
 * first, since it creates the Dialog and looks up every view that setCancelable, setColor and show
 * use. A yes tap dismisses the dialog and calls the listener's yesClicked, or, with no listener
 * set, finishes the context, which then must be an Activity. A no tap dismisses the dialog and
 * calls noClicked only when a listener exists.
 */
package com.syrelio.AllINOneSticker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import paradva.nikunj.nikads.view.handling.Native;
import paradva.nikunj.nikads.view.i.DialogClicker;

public class DeleteDialog {
    Context context;
    AppCompatButton yesexit,nothanks;
    CardView card_yes,card_no;
    DialogClicker clicker;
    LottieAnimationView dialog_lottie;
    Dialog dialog;
    public DeleteDialog createRateDialog(Context context1) {
        context=context1;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(0.7f);
        // The transparent window background lets only the layout's content draw, without the
        // default dialog backdrop behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dilog_delete);
        RelativeLayout admob_native_frame_164=dialog.findViewById(R.id.frame_native_164);
        Native.Aani_164(context,admob_native_frame_164);
        card_yes=dialog.findViewById(R.id.card_yes);
        card_no=dialog.findViewById(R.id.card_no);
        dialog_lottie=dialog.findViewById(R.id.dialog_lottie);
        yesexit=dialog.findViewById(R.id.yesexit);
        nothanks=dialog.findViewById(R.id.nothanks);
        card_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(clicker!=null){
                    clicker.yesClicked();
                }else{
                    ((Activity)context).finish();

                }
            }
        });
        card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(clicker!=null){
                    clicker.noClicked();
                }

            }
        });
        return this;
    }
    public DeleteDialog setCancelable(boolean can){
        dialog.setCancelable(can);
        return this;
    }
    public DeleteDialog setButtonListner(DialogClicker clicker1){
        this.clicker=clicker1;
        return this;
    }
    public DeleteDialog setColor(int color){
        // The argument is a color resource id, not a color value; it is resolved once and applied
        // to the animation background, both cards and both buttons.
        int finalColor = context.getResources().getColor(color);


        dialog_lottie.setBackgroundColor(finalColor);

        card_no.setCardBackgroundColor(finalColor);
        card_yes.setCardBackgroundColor(finalColor);

        yesexit.setBackgroundColor(finalColor);
        nothanks.setBackgroundColor(finalColor);
        return this;
    }
    public void show(){
        dialog.show();
    }

}
