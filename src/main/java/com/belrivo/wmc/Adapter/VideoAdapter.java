/*
 * Fills a RecyclerView with video rows built from a list of VideoClass, each showing the name and
 * link over one of four gradient backgrounds chosen at random on every bind. Tapping a row's
 * button starts a LoadVideo task, which shows a blocking progress dialog and posts the video id
 * and VideoListActivity.Global_user to the VideoCountLink URL through VideoListActivity.queue.
 * Only a reply of exactly "true" opens YouTubePage with the title and link, and any other reply is
 * shown as a toast. filterList swaps the backing list wholesale, so later counts and binds read
 * the new list.
 */
package com.belrivo.wmc.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrivo.wmc.AdapterClass.VideoClass;
import com.belrivo.wmc.R;
import com.belrivo.wmc.VideoListActivity;
import com.belrivo.wmc.Youtube.YouTubePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {


    private LayoutInflater inflater;
    /**
     * Replaced by filterList rather than copied into, so getItemCount and onBindViewHolder always
     * read whichever list was set last.
     */
    ArrayList<VideoClass> arrayList1;
    Context context;

    public VideoAdapter(ArrayList<VideoClass> arrayList1, Context context) {
        this.arrayList1 = arrayList1;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.custom_video, viewGroup, false);
        return new VideoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoAdapter.ViewHolder holder, int position) {

        final VideoClass video= arrayList1.get(position);
        holder.video_title.setText(video.name);
        holder.video_link.setText(video.link);
        // The gradient is picked again on each bind, so a row that scrolls away and back may
        // return with a different background; nextInt(4) yields 0 to 3, one index per entry.
        int[] images = {R.drawable.grad1, R.drawable.grad2, R.drawable.grad3, R.drawable.grad4};
        Random random = new Random();

        int i= random.nextInt(4);
        holder.relativelayout.setBackground(context.getResources().getDrawable(images[i]));




        holder.imageButton1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // A new task is built per tap because an AsyncTask instance can be executed only
                // once.
                new LoadVideo(video.id,video.name,video.link).execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList1.size() ;
    }


    public void filterList(ArrayList<VideoClass> item) {

        arrayList1 = item;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView video_title;
        TextView video_link;
        LinearLayout relativelayout;
        ImageButton imageButton1;

        public ViewHolder(View itemView) {
            super(itemView);

            video_title = itemView.findViewById(R.id.pdf_title);
            video_link = itemView.findViewById(R.id.link);
            imageButton1 = itemView.findViewById(R.id.imageButton1);
            relativelayout = itemView.findViewById(R.id.relativelayout);





        }
    }

    public class LoadVideo extends AsyncTask<Void, Void, Void> {

        /**
         * Created with the adapter's context when the task is constructed. It is dismissed in the
         * Volley callbacks, not in onPostExecute, because doInBackground returns as soon as the
         * request is queued.
         */
        ProgressDialog pre = new ProgressDialog(context);
        String videoid="";
        String title="";
        String link="";


        LoadVideo(String videoid,String title,String link){
            this.videoid=videoid;
            this.title=title;
            this.link=link;
        }

        @Override
        protected void onPreExecute() {
            pre.setMessage("Please Wait");
            pre.setTitle("Loading");
            pre.setCancelable(false);
            pre.setCanceledOnTouchOutside(false);
            pre.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This only enqueues the request. Volley runs the network call on its own threads and
            // delivers onResponse or onErrorResponse on the main thread, where the dialog, toast
            // and activity start take place.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, context.getString(R.string.VideoCountLink), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    pre.dismiss();

                    // The match is exact and case-sensitive, so "true" with surrounding
                    // whitespace, or any other text, falls to the toast, which shows the server's
                    // reply unchanged.
                    if (response.equals("true")) {


                        Intent i = new Intent(context, YouTubePage.class);
                        i.putExtra("title",title);
                        i.putExtra("link",link);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);

                    } else {
                        Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pre.dismiss();
                    Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }


            }) {

                // Sent as form fields with the POST. videoid comes from the clicked VideoClass,
                // and userid is read from the static VideoListActivity.Global_user when the
                // request is sent.
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("videoid", videoid);
                    params.put("userid", VideoListActivity.Global_user);
                    return params;
                }
            };
            VideoListActivity.queue.add(stringRequest);

            return null;
        }
    }
}
