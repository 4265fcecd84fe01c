package com.lannotia.cromoterapia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.lannotia.cromoterapia.servicios.ConsejoDiaService;
import com.lannotia.cromoterapia.ui.activity.ColorWearActivity;
import com.lannotia.cromoterapia.ui.activity.ColoresWearActivity;
import com.lannotia.cromoterapia.ui.activity.ConsejoFavoritoWearActivity;
import com.lannotia.cromoterapia.ui.activity.HomeWearActivity;
import com.lannotia.cromoterapia.util.UtilCromo;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WearTest {

  @Test public void inicioMuestraChakrasYAbreSesionConConfirmacion() {
    HomeWearActivity home = Robolectric.buildActivity(HomeWearActivity.class).setup().get();
    idle();
    List<TextView> textos = textos(home.getWindow().getDecorView());
    List<String> chakras = new ArrayList<>();
    for (TextView t : textos) if (t.getText().toString().contains("º CHAKRA")) chakras.add(t.getText().toString());
    assertEquals(7, chakras.size());
    assertEquals("7º CHAKRA: Sahasrara", chakras.get(0));
    TextView personalizado = texto(textos, "SESIÓN PERSONALIZADA");

    ((View) texto(textos, "VERDE").getParent().getParent()).performClick();
    Intent color = shadowOf(home).getNextStartedActivity();
    assertEquals(ColorWearActivity.class.getName(), color.getComponent().getClassName());
    ((View) personalizado.getParent().getParent()).performClick();
    assertEquals(ColoresWearActivity.class.getName(),
        shadowOf(home).getNextStartedActivity().getComponent().getClassName());

    shadowOf(home).receiveResult(color, Activity.RESULT_OK, null);
    Intent confirma = shadowOf(home).getNextStartedActivity();
    assertEquals(ConfirmationActivity.class.getName(), confirma.getComponent().getClassName());
    assertEquals("Iniciando sesión en tu dispositivo...", confirma.getStringExtra(ConfirmationActivity.EXTRA_MESSAGE));
  }

  @Test public void consejoDelTelefonoSeMuestraYSeMarcaFavorito() {
    HomeWearActivity home = Robolectric.buildActivity(HomeWearActivity.class).setup().get();
    // what CromoComunitacionWearService puts for the watch
    PutDataMapRequest respuesta = PutDataMapRequest.createWithAutoAppendedId(Constantes.WEAR_RESPONSE_CONSEJO_DIA);
    respuesta.getDataMap().putLong(Constantes.EXTRA_CONSEJO_CODIGO, 20240105L);
    respuesta.getDataMap().putString(Constantes.EXTRA_CONSEJO_TITULO, "Respira");
    respuesta.getDataMap().putString(Constantes.EXTRA_CONSEJO_TEXTO, "Respira hondo tres veces.");
    respuesta.getDataMap().putString(Constantes.EXTRA_CONSEJO_AUTOR, "Ana");
    respuesta.getDataMap().putInt(Constantes.EXTRA_CONSEJO_FAVORITO, Consejo.FAV_NO);
    Robolectric.buildService(ConsejoDiaService.class).create().get()
        .onDataChanged(eventos(respuesta.asPutDataRequest()));
    idle();

    List<TextView> textos = textos(home.getWindow().getDecorView());
    texto(textos, "Respira hondo tres veces.");
    texto(textos, "Ana");

    home.findViewById(R.id.favoritoConsejo).performClick();
    Intent pedido = shadowOf(home).getNextStartedActivity();
    assertEquals(20240105L, pedido.getLongExtra(Constantes.EXTRA_CONSEJO_CODIGO, 0));
    ConsejoFavoritoWearActivity favorito =
        Robolectric.buildActivity(ConsejoFavoritoWearActivity.class, pedido).setup().get();
    TextView estado = favorito.findViewById(R.id.textoConsejoFavorito);
    assertEquals(favorito.getString(R.string.home_hacer_favorito), estado.getText().toString());
    favorito.findViewById(R.id.botonConsejoFavorito).performClick();
    assertEquals(favorito.getString(R.string.home_deshacer_favorito), estado.getText().toString());
    assertEquals(Activity.RESULT_OK, shadowOf(favorito).getResultCode());
    Intent resultado = shadowOf(favorito).getResultIntent();
    assertEquals(Consejo.FAV_SI, resultado.getIntExtra(Constantes.EXTRA_CONSEJO_FAVORITO, Consejo.FAV_NO));

    shadowOf(home).receiveResult(pedido, Activity.RESULT_OK, resultado);
    idle();
    assertEquals(R.drawable.ic_favorito_checked, shadowOf(((ImageView)
        home.findViewById(R.id.favoritoConsejo)).getDrawable()).getCreatedFromResId());
  }

  @Test public void sesionSinMinutosSeRechazaYConMinutosSePide() {
    Intent uno = new Intent().putExtra(Constantes.EXTRA_COLOR,
        UtilCromo.obtenerChakra(RuntimeEnvironment.getApplication(), "4"));
    for (Activity a : new Activity[] {
        Robolectric.buildActivity(ColorWearActivity.class, uno).setup().get(),
        Robolectric.buildActivity(ColoresWearActivity.class).setup().get()}) {
      a.findViewById(R.id.iniciarSesion).performClick();
      assertEquals(a.getString(R.string.color_aviso_tiempo), ShadowToast.getTextOfLatestToast());
      assertFalse(a.isFinishing());

      a.findViewById(R.id.masMinutos).performClick();
      a.findViewById(R.id.masMinutos).performClick();
      a.findViewById(R.id.menosMinutos).performClick();
      assertEquals("01", ((TextView) a.findViewById(R.id.tiempoTerapia)).getText().toString());
      if (a instanceof ColoresWearActivity) ((AppCompatCheckBox) a.findViewById(R.id.checkAzul)).setChecked(true);
      a.findViewById(R.id.iniciarSesion).performClick();
      assertTrue(a.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
  }

  /** A DataEventBuffer as Play services hands it: one changed item carrying the DataMap bytes. */
  private static DataEventBuffer eventos(PutDataRequest peticion) {
    DataItem item = new DataItem() {
      @Override public Uri getUri() { return peticion.getUri(); }
      @Override public byte[] getData() { return peticion.getData(); }
      @Override public DataItem setData(byte[] data) { return this; }
      @Override public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
      @Override public DataItem freeze() { return this; }
      @Override public boolean isDataValid() { return true; }
    };
    DataEvent evento = new DataEvent() {
      @Override public DataItem getDataItem() { return item; }
      @Override public int getType() { return DataEvent.TYPE_CHANGED; }
      @Override public DataEvent freeze() { return this; }
      @Override public boolean isDataValid() { return true; }
    };
    return new DataEventBuffer(DataHolder.empty(0)) {
      @Override public Iterator<DataEvent> iterator() { return Collections.singletonList(evento).iterator(); }
    };
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static TextView texto(List<TextView> textos, String texto) {
    for (TextView t : textos) if (t.isShown() && texto.contentEquals(t.getText())) return t;
    throw new AssertionError("no se ve: " + texto);
  }

  private static List<TextView> textos(View v) {
    List<TextView> out = new ArrayList<>();
    if (v instanceof TextView) out.add((TextView) v);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textos(((ViewGroup) v).getChildAt(i)));
    return out;
  }
}
