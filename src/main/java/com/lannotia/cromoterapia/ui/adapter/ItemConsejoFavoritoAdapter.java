package com.lannotia.cromoterapia.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotia.android.core.manager.ManagerImageCache;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.Consejo;

import java.util.ArrayList;

/**
 * Tarjetas de los consejos favoritos. La fila se infla con el contexto de la Activity, asi los
 * android:onClick del layout (irCompartirRedesSociales, irEnlace, quitarFavorito) llegan a ella;
 * cada boton lleva el Consejo como tag.
 */
public class ItemConsejoFavoritoAdapter extends RecyclerView.Adapter<ItemConsejoFavoritoAdapter.ItemConsejoViewHolder> {

    private final Activity activity;
    private ArrayList<Consejo> consejos;

    public ItemConsejoFavoritoAdapter(Activity activity, ArrayList<Consejo> consejos) {
        this.activity = activity;
        this.consejos = consejos;
    }

    @NonNull
    @Override
    public ItemConsejoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_consejo_favorito, parent, false);
        return new ItemConsejoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemConsejoViewHolder holder, int position) {
        Consejo consejo = consejos.get(position);

        holder.tituloConsejo.setText(consejo.getTituloConsejo());
        holder.textoConsejo.setText(consejo.getDescripcionConsejo());

        // Sin autor la etiqueta no ocupa sitio, como en el detalle del consejo
        if (!TextUtils.isEmpty(consejo.getAutorConsejo())) {
            holder.autorConsejo.setText(consejo.getAutorConsejo());
            holder.autorConsejo.setVisibility(View.VISIBLE);
        } else {
            holder.autorConsejo.setVisibility(View.GONE);
        }

        // El enlace solo se ofrece cuando el consejo lo tiene
        holder.botonEnlace.setVisibility(TextUtils.isEmpty(consejo.getEnlaceConsejo()) ? View.GONE : View.VISIBLE);

        holder.botonCompartir.setTag(consejo);
        holder.botonEnlace.setTag(consejo);
        holder.botonQuitar.setTag(consejo);

        ManagerImageCache.loadImagen(activity, Uri.parse(consejo.getImagenConsejo()), new ManagerImageCache.ImageOptions().setImageView(holder.imagenConsejo));
    }

    @Override
    public int getItemCount() {
        return consejos.size();
    }

    public void setConsejos(ArrayList<Consejo> consejos) {
        this.consejos = consejos;
        notifyDataSetChanged();
    }

    static class ItemConsejoViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imagenConsejo;
        TextView tituloConsejo;
        TextView textoConsejo;
        TextView autorConsejo;
        View botonCompartir;
        View botonEnlace;
        View botonQuitar;

        ItemConsejoViewHolder(@NonNull View itemView) {
            super(itemView);
            imagenConsejo = itemView.findViewById(R.id.imagenConsejoFavorito);
            tituloConsejo = itemView.findViewById(R.id.tituloConsejoFavorito);
            textoConsejo = itemView.findViewById(R.id.textoConsejoFavorito);
            autorConsejo = itemView.findViewById(R.id.autorConsejoFavorito);
            botonCompartir = itemView.findViewById(R.id.botonCompartirConsejoFavorito);
            botonEnlace = itemView.findViewById(R.id.botonEnlaceConsejoFavorito);
            botonQuitar = itemView.findViewById(R.id.botonQuitarConsejoFavorito);
        }
    }
}
