/*
 * Feeds a chakra list to a RecyclerView with one extra trailing row. Positions 0 to size-1 are
 * chakra rows from item_color, and position size is the custom-therapy row from
 * item_color_personalizado. getItemCount and getItemViewType both rely on that last index. Only
 * chakra rows are bound, each storing its ChakraInfo as the row's tag for the click handler.
 */
package com.lannotia.cromoterapia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.ChakraInfo;

import java.util.ArrayList;

/**
 * Lista de colores de la home: una fila por chakra (su click, irInfoColor, lee el ChakraInfo del
 * tag) y una última fila para la terapia personalizada (irInfoColorPersonalizado).
 */
public class ItemColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_PERSONALIZADO = 1;

    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied; changes to the list show only after the adapter is notified.
     */
    private final ArrayList<ChakraInfo> chakraInfos;

    /**
     * Las filas se inflan con el contexto de la actividad, que recibe sus android:onClick.
     */
    public ItemColorAdapter(Context context, ArrayList<ChakraInfo> chakraInfos) {
        this.inflater = LayoutInflater.from(context);
        this.chakraInfos = chakraInfos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PERSONALIZADO) {
            // The custom row shows no per-row data, so an anonymous plain ViewHolder is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_color_personalizado, parent, false)) {};
        }
        return new ItemColorViewHolder(inflater.inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type check skips the custom row, whose position equals chakraInfos.size() and would
        // be out of range for get.
        if (holder instanceof ItemColorViewHolder) {
            ItemColorViewHolder itemColorHolder = (ItemColorViewHolder) holder;
            ChakraInfo chakraInfo = chakraInfos.get(position);
            // For order code 3 the text reads "3º CHAKRA: " followed by the chakra name.
            itemColorHolder.chakraNombre.setText(chakraInfo.getCodigoOrdenColor() + "º CHAKRA: " + chakraInfo.getNombreChakra());
            itemColorHolder.chakraNombreColor.setText(chakraInfo.getNombreColor().toUpperCase());
            itemColorHolder.chakraNombreColor.setTextColor(chakraInfo.getCodColor());
            itemColorHolder.chakraImagen.setImageResource(chakraInfo.getImagenChakra());
            // The tag is set on every bind, so a recycled row always carries the ChakraInfo of its
            // current position.
            itemColorHolder.itemView.setTag(chakraInfo);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the custom row: 7 chakras give 8 rows, and an empty list still shows the
        // custom row.
        return chakraInfos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index just past the last chakra is the custom row; every other position is a
        // chakra row.
        return position == chakraInfos.size() ? TYPE_PERSONALIZADO : TYPE_ITEM;
    }

    /**
     * Holds a row's views, found once at creation so that binding does not search the layout
     * again.
     */
    private static class ItemColorViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView chakraImagen;
        TextView chakraNombre;
        TextView chakraNombreColor;

        ItemColorViewHolder(@NonNull View itemView) {
            super(itemView);
            chakraImagen = itemView.findViewById(R.id.chakraImagen);
            chakraNombre = itemView.findViewById(R.id.chakraNombre);
            chakraNombreColor = itemView.findViewById(R.id.chakraNombreColor);
        }
    }
}
