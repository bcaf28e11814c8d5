/*
 * Drives a fixed grid of 30 numbered image slots. The first slots hold images decoded from the
 * file paths in the list, and the rest show an add-photo placeholder. Tapping a cell reports its
 * current adapter position through onItemClick. Tapping the minus icon of a filled cell reports
 * the bound position through onItemDeleteClick. setdata swaps in a new path list and redraws every
 * cell.
 */
package com.syrelio.AllINOneSticker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrelio.AllINOneSticker.R;

import java.util.ArrayList;

public class AddGridAdapter extends RecyclerView.Adapter<AddGridAdapter.MyViewHolder> {

    private Context context;

    ArrayList<String> strings;
    private OnItemClickListener listener;

    /**
     * Replaces the list reference and redraws all cells. Slots past the new list size fall back to
     * placeholders.
     */
    public void setdata(ArrayList<String> strings)
    {
        this.strings = strings;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemDeleteClick(int position);
    }
    public AddGridAdapter(Context context, ArrayList<String>strings,OnItemClickListener listener) {
        this.context = context;
        this.strings=strings;
        this.listener=listener;
    }
    @Override
    public AddGridAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_addimage,viewGroup, false);

        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(AddGridAdapter.MyViewHolder holder, final int position) {
        // Positions below the list size show the decoded file with a delete icon, and the rest
        // show the placeholder. With 4 paths, cells 0–3 show images and cells 4–29 show
        // placeholders.
        if (position < strings.size()) {
            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(strings.get(position)));
            holder.ic_minus.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.twotone_add_photo_alternate_black_24));
            holder.ic_minus.setVisibility(View.GONE);
        }

        // Labels are one-based, so position 0 shows 1 and position 29 shows 30.
        holder.textView.setText(String.valueOf(position + 1));

        // Uses the position captured at bind time. The icon is hidden on placeholder cells, so
        // only filled cells can report a delete.
        holder.ic_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemDeleteClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 30 whatever the list size, so paths past index 29 are never shown.
        return 30;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView textView;
        ImageView ic_minus;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            textView = view.findViewById(R.id.txt_no);
            ic_minus = view.findViewById(R.id.txt_img);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

}
