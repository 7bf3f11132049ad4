/*
 * Shows WhatsNewClass items as rows with a title, a description and a background drawn at random
 * from four gradient drawables on each bind. Each row's button opens an AlertDialog that repeats
 * that row's title and description and offers a single Back button. filterList replaces the whole
 * backing list and redraws, which is how the owning activity applies its search filter.
 */
package com.belrivo.wmc.WhatsNew;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.wmc.R;

import java.util.ArrayList;
import java.util.Random;

public class WhatsAppAdapter extends RecyclerView.Adapter<WhatsAppAdapter.ViewHolder> {


    private LayoutInflater inflater;
    ArrayList<WhatsNewClass> arrayList;
    Context context;

    public WhatsAppAdapter(ArrayList<WhatsNewClass> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public WhatsAppAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.custom_whatsapp, viewGroup, false);
        return new WhatsAppAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WhatsAppAdapter.ViewHolder holder, final int position) {

       final WhatsNewClass wnc = arrayList.get(position);
        holder.title.setText(wnc.title);
        // The description view shows the explaination field, which WhatsNewActivity fills from the
        // server's link value.
        holder.description.setText(wnc.explaination);
        int[] images = {R.drawable.grad1, R.drawable.grad2, R.drawable.grad3, R.drawable.grad4};
        Random random = new Random();

        int i= random.nextInt(4);
        // Because the gradient is chosen again on every bind, a recycled row may change background
        // when it scrolls back into view.
        holder.relativelayout.setBackground(context.getResources().getDrawable(images[i]));

        holder.imageButton1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.drawable.logo_1);
                // Title and message are read from the holder's views at click time, so the dialog
                // shows whatever item this holder is bound to at that moment.
                builder.setTitle(holder.title.getText().toString());
                builder.setMessage(holder.description.getText().toString());
                builder.setCancelable(true);

                builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size() ;
    }


    public void filterList(ArrayList<WhatsNewClass> item) {

        // The adapter keeps this exact list reference, so the caller's master list stays separate
        // from what is displayed.
        this.arrayList= item;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        TextView description;
        LinearLayout relativelayout;
        ImageButton imageButton1;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            imageButton1 = itemView.findViewById(R.id.imageButton1);
            relativelayout = itemView.findViewById(R.id.relativelayout);


        }
    }
}
