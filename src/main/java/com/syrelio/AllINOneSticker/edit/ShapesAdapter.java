/*
 * The selection is one index kept in the adapter, starting at the first shape. A tap marks the
 * cells for the old and the new choice to be bound again, so only one ImageView has setSelected
 * true, and then tells the listener.
 */
package com.syrelio.AllINOneSticker.edit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrelio.AllINOneSticker.R;

/**
 * Row of crop shapes (drawable ids); the chosen one is framed, and a tap reports its position.
 */
public class ShapesAdapter extends RecyclerView.Adapter<ShapesAdapter.Holder> {
    private final Context context;
    private final Integer[] shapes;
    private OnItemClickListener onItemClickListener;
    /**
     * Index into shapes. 0 marks the first shape before any tap; with an empty array no cell
     * binds, so nothing is marked.
     */
    private int selected = 0;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public ShapesAdapter(Context context, Integer[] shapes) {
        this.context = context;
        this.shapes = shapes;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.edit_shape_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setImageResource(shapes[position]);
        holder.image.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return shapes.length;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The old cell must be refreshed too, because binding it with the new index clears its
            // frame. Tapping the chosen shape again just refreshes that one cell twice.
            notifyItemChanged(selected);
            selected = position;
            notifyItemChanged(selected);
            // The listener hears every tap, even one on the shape that is already chosen.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        }
    }
}
