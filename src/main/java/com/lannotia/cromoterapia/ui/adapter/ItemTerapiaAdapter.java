/*
 * Fills a RecyclerView with a summary header followed by one row per stored therapy. Position 0 is
 * always the header, and position p shows list entry p - 1, so the count is the list size plus
 * one, or 1 while no list is set. getItemViewType picks the layout from the therapy's segment
 * count, and onCreateViewHolder inflates the matching holder. onBindViewHolder then casts the
 * holder back by that same type before filling it. setTerapias swaps the list and rebinds every
 * row, header included.
 */
package com.lannotia.cromoterapia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaSegmento;

import java.util.ArrayList;
import java.util.Locale;

public class ItemTerapiaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder;
     * TYPE_ITEM_MULTI is reached through the default branches, which would also catch any other
     * code.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ITEM_MULTI = 2;

    private LayoutInflater inflater;
    /**
     * Held by reference from setTerapias and null until then, which getItemCount treats as an
     * empty list.
     */
    private ArrayList<Terapia> terapias;
    private float density;

    /**
     * The inflater is built once from the given context and reused for every holder.
     */
    public ItemTerapiaAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type has its own layout and holder class; the casts in onBindViewHolder rely
        // on this pairing.
        switch (viewType) {
            case TYPE_ITEM:
                return new ItemTerapiaViewHolder(inflater.inflate(R.layout.item_terapia, parent, false));

            case TYPE_HEADER:
                return new ItemHeaderViewHolder(inflater.inflate(R.layout.item_terapia_header, parent, false));

            default:
                return new ItemTerapiaMultipleViewHolder(inflater.inflate(R.layout.item_terapia_multiple, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputing the type from the position selects the same branch onCreateViewHolder used,
        // so each cast below matches its holder.
        int itemType = getItemViewType(position);
        String tipoChakras = "";
        switch (itemType) {
            case TYPE_ITEM:
                ItemTerapiaViewHolder viewHolder = (ItemTerapiaViewHolder) holder;
                // Shifted by one because position 0 is the header. TYPE_ITEM means exactly one
                // segment, so the loop runs once and the image and text colours come from that
                // single chakra.
                Terapia terapia = terapias.get(position - 1);
                String duracion = UtilCromo.tiempoToFormatoHorasMinutosSegundos(terapia.getDuracion());
                StringBuffer nombresColor = new StringBuffer();
                StringBuffer nombresChakra = new StringBuffer();
                for (TerapiaSegmento segmento : terapia.getSegmentos()) {
                    // Segment chakras count from zero but are looked up one-based: a segment with
                    // chakra 2 asks for "3".
                    ChakraInfo chakra = UtilCromo.obtenerChakra(viewHolder.terapiaNombreColor.getContext(), String.valueOf(segmento.getChakra() + 1));
                    nombresColor.append(chakra.getNombreColor());
                    nombresColor.append(" ");
                    nombresChakra.append(chakra.getNombreChakra());
                    // Chakra names get no separator here, so multiple names would run
                    // together; with a single segment this makes no visible difference.
                    nombresColor.append(" ");
                    viewHolder.terapiaImagen.setImageResource(chakra.getImagenChakra());
                    viewHolder.terapiaNombreColor.setTextColor(chakra.getCodColor());
                    viewHolder.terapiaChackras.setTextColor(chakra.getCodColor());
                }
                viewHolder.terapiaNombreColor.setText(nombresColor);
                viewHolder.terapiaChackras.setText(nombresChakra);
                viewHolder.terapiaDuracion.setText(duracion);
                // Both buttons carry the bound therapy as their tag, so code that receives only
                // the clicked view can read back which therapy it belongs to.
                viewHolder.botonBorrarTerapia.setTag(terapia);
                viewHolder.botonRecuperarTerapia.setTag(terapia);
                break;
            case TYPE_HEADER:
                ItemTerapiaAdapter.ItemHeaderViewHolder headerViewHolder = (ItemTerapiaAdapter.ItemHeaderViewHolder) holder;
                // The header does not use the list; it reads the overall therapy time from the
                // repository on every bind.
                long total = AppRepositorioData.getInstance(headerViewHolder.itemView.getContext()).getTiempoTerapiaTotal();
                // The total is divided by 1000 into seconds, then cascaded into minutes, hours and
                // days, and each field below shows only its remainder. For 90,061,000 this gives
                // 90061 s, 1501 min, 25 h and 1 day, shown as 1 and 01, 01, 01.
                long segundos = (total/1000);
                long minutos = (segundos/60);
                long horas = (minutos/60);
                long dias = (horas/24);

                // Days are neither padded nor capped, while the other three fields are zero-padded
                // to two digits using the default locale.
                headerViewHolder.diasTotalesTerapia.setText(String.valueOf(dias));
                headerViewHolder.horasTotalesTerapia.setText(String.format(Locale.getDefault(),"%02d",(horas%24)));
                headerViewHolder.minutosTotalesTerapia.setText(String.format(Locale.getDefault(),"%02d",(minutos%60)));
                headerViewHolder.segundosTotalesTerapia.setText(String.format(Locale.getDefault(),"%02d",(segundos%60)));
                break;
            default:
                ItemTerapiaMultipleViewHolder mViewHolder = (ItemTerapiaMultipleViewHolder) holder;
                // This branch serves every row whose therapy has zero segments or more than one.
                Terapia mTerapia = terapias.get(position - 1);
                String mDuracion = UtilCromo.tiempoToFormatoHorasMinutosSegundos(mTerapia.getDuracion());
                // The seven icons are hidden first, so a recycled holder keeps no chakra icons from
                // an earlier therapy; values outside 0 to 6 show nothing.
                for (int id : new int[]{R.id.terapiaChakra1, R.id.terapiaChakra2, R.id.terapiaChakra3, R.id.terapiaChakra4, R.id.terapiaChakra5, R.id.terapiaChakra6, R.id.terapiaChakra7})
                    mViewHolder.itemView.findViewById(id).setVisibility(View.GONE);
                for (TerapiaSegmento segmento : mTerapia.getSegmentos()) {
                    // Each segment reveals the icon for its chakra, so chakras 0 and 3 show icons
                    // 1 and 4; a repeated chakra just sets the same icon visible again.
                    switch (segmento.getChakra()) {
                        case 0:
                            mViewHolder.itemView.findViewById(R.id.terapiaChakra1).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            mViewHolder.itemView.findViewById(R.id.terapiaChakra2).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mViewHolder.itemView.findViewById(R.id.terapiaChakra3).setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            mViewHolder.itemView.findViewById(R.id.terapiaChakra4).setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            mViewHolder.itemView.findViewById(R.id.terapiaChakra5).setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            mViewHolder.itemView.findViewById(R.id.terapiaChakra6).setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            mViewHolder.itemView.findViewById(R.id.terapiaChakra7).setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // The subtitle is the raw segment count with a fixed suffix, for example "3
                // chakras", and the title is a fixed string resource rather than chakra names.
                tipoChakras = mTerapia.getSegmentos().size() + " chakras";
                mViewHolder.terapiaNombreColor.setText(R.string.title_terapia_pesonalizada);
                mViewHolder.terapiaChackras.setText(tipoChakras);
                mViewHolder.terapiaDuracion.setText(mDuracion);
                mViewHolder.botonBorrarTerapia.setTag(mTerapia);
                mViewHolder.botonRecuperarTerapia.setTag(mTerapia);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is answered without touching the list, so the single header row shown while
        // terapias is null never reads it.
        if (position == 0)
            return TYPE_HEADER;
        // Exactly one segment selects the single-chakra layout; zero or several segments fall
        // through to the multi layout.
        if (terapias.get(position - 1).getSegmentos().size() == 1)
            return TYPE_ITEM;
        return TYPE_ITEM_MULTI;
    }

    @Override
    public int getItemCount() {
        // One slot is added for the header.
        if (terapias != null) {
            return terapias.size() + 1;
        }
        return 1;
    }

    /**
     * The list is stored without copying; later changes to it appear only after another
     * notification.
     */
    public void setTerapias(ArrayList<Terapia> terapias) {
        this.terapias = terapias;
        // Rebinds every row, so the header also re-reads the total time.
        notifyDataSetChanged();
    }

    /**
     * Holder for the one-segment layout, which has a chakra image and two colour-tinted texts.
     */
    private class ItemTerapiaViewHolder extends RecyclerView.ViewHolder {

        TextView terapiaNombreColor;
        TextView terapiaDuracion;
        TextView terapiaChackras;
        ImageView terapiaImagen;
        ImageView botonBorrarTerapia;
        ImageView botonRecuperarTerapia;

        public ItemTerapiaViewHolder(@NonNull View itemView) {
            super(itemView);
            terapiaNombreColor = itemView.findViewById(R.id.terapiaNombreColor);
            terapiaDuracion = itemView.findViewById(R.id.terapiaDuracion);
            terapiaChackras = itemView.findViewById(R.id.terapiaChackras);
            terapiaImagen = itemView.findViewById(R.id.terapiaImagen);
            botonBorrarTerapia = itemView.findViewById(R.id.botonBorrarTerapia);
            botonRecuperarTerapia = itemView.findViewById(R.id.botonRecuperarTerapia);
        }

    }

    /**
     * Holder for the multi-segment layout; the seven chakra icons are not cached here but are
     * found by id on every bind.
     */
    private class ItemTerapiaMultipleViewHolder extends RecyclerView.ViewHolder {

        private TextView terapiaNombreColor;
        private TextView terapiaDuracion;
        private TextView terapiaChackras;
        private ImageView botonBorrarTerapia;
        private ImageView botonRecuperarTerapia;

        public ItemTerapiaMultipleViewHolder(@NonNull View itemView) {
            super(itemView);
            terapiaNombreColor = itemView.findViewById(R.id.terapiaNombreColor);
            terapiaDuracion = itemView.findViewById(R.id.terapiaDuracion);
            terapiaChackras = itemView.findViewById(R.id.terapiaChackras);
            botonBorrarTerapia = itemView.findViewById(R.id.botonBorrarTerapia);
            botonRecuperarTerapia = itemView.findViewById(R.id.botonRecuperarTerapia);
        }

    }

    /**
     * Holder for the header's four time fields.
     */
    private class ItemHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView diasTotalesTerapia;
        private TextView horasTotalesTerapia;
        private TextView minutosTotalesTerapia;
        private TextView segundosTotalesTerapia;

        public ItemHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            diasTotalesTerapia = itemView.findViewById(R.id.diasTotalesTerapia);
            horasTotalesTerapia = itemView.findViewById(R.id.horasTotalesTerapia);
            minutosTotalesTerapia = itemView.findViewById(R.id.minutosTotalesTerapia);
            segundosTotalesTerapia = itemView.findViewById(R.id.segundosTotalesTerapia);
        }

    }

}
