/*
 * Fills the home RecyclerView. Position 0 is a header showing the daily Consejo (image, text,
 * optional author, favorite icon), then one row per ChakraInfo, then a final custom-color row.
 * Data arrive through three independent setters, and each one refreshes the whole list with
 * notifyDataSetChanged, so they can be called in any order. Clicks go to an optional
 * OnHomeAdapterListener: a chakra row passes its ChakraInfo, the custom row passes null, and the
 * favorite icon passes the current Consejo.
 */
package com.lannotia.cromoterapia.ui.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.Consejo;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; they must stay distinct.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Null until setChakraInfos is called; while it is null, getItemCount shows only the header.
     */
    private ArrayList<ChakraInfo> chakraInfos;
    private Consejo consejo;
    /**
     * Set separately from consejo, so the header can show an image before or without any Consejo.
     */
    private Bitmap imagenConsejo;
    private OnHomeAdapterListener onHomeAdapterListener;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Any unknown view type falls through to the chakra row layout.
        switch (viewType) {
            case TYPE_HEADER:
                LayoutInflater layoutInflaterHeader = LayoutInflater.from(parent.getContext());
                View viewHeader = layoutInflaterHeader.inflate(R.layout.item_home_header, parent, false);
                holder = new ItemHeaderHomeViewHolder(viewHeader);
                break;
            case TYPE_ITEM:
            default:
                LayoutInflater layoutInflaterItem = LayoutInflater.from(parent.getContext());
                View viewItem = layoutInflaterItem.inflate(R.layout.item_home, parent, false);
                holder = new ItemHomeViewHolder(viewItem);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ItemHeaderHomeViewHolder itemHeaderHolder = (ItemHeaderHomeViewHolder) holder;
                // When no bitmap is set, nothing is assigned, so the view keeps whatever image it
                // already had.
                if (imagenConsejo != null) {
                    itemHeaderHolder.imagenConsejo.setImageBitmap(imagenConsejo);
                }
                if (consejo != null) {
                    itemHeaderHolder.textoConsejoDelDiaHome.setText(consejo.getDescripcionConsejo());

                    // TextUtils.isEmpty treats both null and "" as empty. GONE removes the author
                    // line from the layout so that it takes no space.
                    if (!TextUtils.isEmpty(consejo.getAutorConsejo())) {
                        itemHeaderHolder.autorConsejoDelDiaHome.setVisibility(View.VISIBLE);
                        itemHeaderHolder.autorConsejoDelDiaHome.setText(consejo.getAutorConsejo());
                    } else {
                        itemHeaderHolder.autorConsejoDelDiaHome.setVisibility(View.GONE);
                    }

                    itemHeaderHolder.favoritoConsejo.setVisibility(View.VISIBLE);
                    if (consejo.getFavorito() == Consejo.FAV_SI) {
                        itemHeaderHolder.favoritoConsejo.setImageResource(R.drawable.ic_favorito_checked);
                    } else {
                        itemHeaderHolder.favoritoConsejo.setImageResource(R.drawable.ic_favorito);
                    }

                    // The lambda reads the consejo field when the click happens, so it reports the
                    // Consejo current at that moment.
                    itemHeaderHolder.favoritoConsejo.setOnClickListener(view -> {
                        if (onHomeAdapterListener != null) {
                            onHomeAdapterListener.onHeaderSelected(consejo);
                        }
                    });

                } else {
                    // INVISIBLE keeps the icon's space in the layout. The listener is cleared so
                    // that a recycled header cannot report an earlier Consejo.
                    itemHeaderHolder.favoritoConsejo.setVisibility(View.INVISIBLE);
                    itemHeaderHolder.favoritoConsejo.setOnClickListener(null);
                }
                break;
            case TYPE_ITEM:
                ItemHomeViewHolder itemHomeHolder = (ItemHomeViewHolder) holder;
                // The header takes adapter position 0, so chakra rows are shifted by one: position
                // 1 reads chakraInfos index 0.
                int indiceChakra = position - 1;

                // One past the last chakra is the extra custom-color row added by getItemCount;
                // e.g. with 7 chakras, adapter position 8 gives indiceChakra 7.
                if (indiceChakra == chakraInfos.size()) {
                    itemHomeHolder.chakraNombre.setVisibility(View.GONE);
                    itemHomeHolder.chakraNombreColor.setText(R.string.item_color_personalizado_label);
                    itemHomeHolder.chakraNombreColor.setTextColor(ActivityCompat.getColor(itemHomeHolder.itemView.getContext(), R.color.colorPrimary));
                    itemHomeHolder.chakraImagen.setImageResource(R.drawable.ic_ying_yang);

                    // Adds 36 dp of bottom padding, converted to pixels by screen density; for
                    // example, density 2.0 gives 72 px. The chakra branch resets this padding
                    // because holders are recycled between both kinds of row.
                    itemHomeHolder.itemView.setPadding(0, 0, 0, (int) (36 * itemHomeHolder.itemView.getContext().getResources().getDisplayMetrics().density));
                    itemHomeHolder.itemView.setOnClickListener(view -> {
                        if(onHomeAdapterListener!=null) {
                            // Passing null is how the listener tells the custom-color row apart
                            // from a chakra row.
                            onHomeAdapterListener.onItemSelected(null);
                        }
                    });
                } else {
                    ChakraInfo chakraInfo = chakraInfos.get(indiceChakra);
                    StringBuilder stringBuilder = new StringBuilder();
                    // Numbering counts down from the list position: indiceChakra 0 is labelled 7,
                    // indiceChakra 6 is labelled 1.
                    stringBuilder.append(7 - indiceChakra).append("º CHAKRA: ").append(chakraInfo.getNombreChakra());
                    itemHomeHolder.chakraNombre.setVisibility(View.VISIBLE);
                    itemHomeHolder.chakraNombre.setText(stringBuilder);
                    itemHomeHolder.chakraNombreColor.setText(chakraInfo.getNombreColor().toUpperCase());
                    itemHomeHolder.chakraImagen.setImageResource(chakraInfo.getImagenChakra());
                    itemHomeHolder.chakraNombreColor.setTextColor(chakraInfo.getCodColor());
                    itemHomeHolder.chakraNombre.setTextColor(chakraInfo.getCodColor());
                    // The chakra is stored as the view's tag, and the click listener reads it back
                    // from the clicked view instead of capturing the bound position.
                    itemHomeHolder.itemView.setTag(chakraInfo);
                    // Clears the bottom padding the custom row may have left on this recycled
                    // view.
                    itemHomeHolder.itemView.setPadding(0, 0, 0, 0);
                    itemHomeHolder.itemView.setOnClickListener(view -> {
                        if(onHomeAdapterListener !=null) {
                            onHomeAdapterListener.onItemSelected((ChakraInfo) view.getTag());
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (chakraInfos != null) {
            // The count is the header, plus one row per chakra, plus the custom row; for example,
            // 7 chakras give 9 items. An empty list gives 2: the header and the custom row.
            return chakraInfos.size() + 2;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; every other position, including the custom row, uses the
        // chakra layout.
        if (position == 0)
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    /**
     * Keeps the caller's list reference. If the caller later changes that list without calling a
     * notify method, the RecyclerView falls out of step with it.
     */
    public void setChakraInfos(ArrayList<ChakraInfo> chakraInfos) {
        this.chakraInfos = chakraInfos;
        notifyDataSetChanged();
    }

    public void setConsejo(Consejo consejo) {
        this.consejo = consejo;
        notifyDataSetChanged();
    }

    public void setImagenConsejo(Bitmap imagenConsejo) {
        this.imagenConsejo = imagenConsejo;
        notifyDataSetChanged();
    }

    /**
     * Callback for home-list clicks. onItemSelected receives null for the custom-color row.
     */
    public interface OnHomeAdapterListener {
        void onItemSelected(ChakraInfo chakraInfo);
        void onHeaderSelected(Consejo consejo);
    }

    public void setOnHomeAdapterListener(OnHomeAdapterListener onHomeAdapterListener) {
        this.onHomeAdapterListener = onHomeAdapterListener;
    }

    /**
     * May return null if setConsejo has not been called or was given null.
     */
    public Consejo getConsejo() {
        return this.consejo;
    }

    /**
     * Holder shared by the chakra rows and the custom-color row; onBindViewHolder resets
     * visibility, padding and listener on each bind.
     */
    private class ItemHomeViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView chakraImagen;
        TextView chakraNombre;
        TextView chakraNombreColor;


        ItemHomeViewHolder(@NonNull View itemView) {
            super(itemView);
            chakraImagen = itemView.findViewById(R.id.chakraImagen);
            chakraNombreColor = itemView.findViewById(R.id.chakraNombreColor);
            chakraNombre = itemView.findViewById(R.id.chakraNombre);
        }
    }

    /**
     * Holder for the single header row at position 0.
     */
    private class ItemHeaderHomeViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView favoritoConsejo;
        private AppCompatImageView imagenConsejo;
        private TextView textoConsejoDelDiaHome;
        private TextView autorConsejoDelDiaHome;


        ItemHeaderHomeViewHolder(@NonNull View itemView) {
            super(itemView);
            imagenConsejo = itemView.findViewById(R.id.imagenConsejo);
            favoritoConsejo = itemView.findViewById(R.id.favoritoConsejo);
            textoConsejoDelDiaHome = itemView.findViewById(R.id.textoConsejoDelDiaHome);
            autorConsejoDelDiaHome = itemView.findViewById(R.id.autorConsejoDelDiaHome);
        }
    }
}
