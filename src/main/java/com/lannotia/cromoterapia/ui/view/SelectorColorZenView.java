/*
 * Animates a zen screen of chakra colours: a figure drawn over a coloured wave that grows from the
 * centre, with icons for codes "1" to "7" placed in six equal horizontal strips, "7" at the top
 * and "1" at the bottom. A repeating animator invalidates the view, and each draw paints the wave,
 * the figure and the icons, then advances frame, which drives both the wave size and the spin of
 * the halo behind each selected icon. setColor shows one fixed, selected colour, and setColores
 * shows a list the user can tap. The tapped colour reaches the listener as the view's tag. Icons
 * are loaded once per colour code into caches, which are recycled when the view leaves its window
 * and rebuilt on the next draw.
 */
package com.lannotia.cromoterapia.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilBitmaps;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapiacore.model.ChakraInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectorColorZenView extends View {
	
	private static final int RADIUS_ONDA = 60;

	/**
	 * Content size. alto excludes vertical padding, so every y computed from it is shifted down by
	 * getPaddingTop() when drawn.
	 */
	private int ancho, alto;
	private float densidad = 1;
	/**
	 * Half the diagonal of the content area, the largest radius the wave reaches before it starts
	 * again from zero.
	 */
	private int radioOndas;
	/**
	 * onTouchEvent looks for a touched colour only when this is true; setColores turns it on and
	 * setColor turns it off.
	 */
	private boolean seleccionableView = false;
	/**
	 * Colour under the finger during the current gesture; it is handed over as the tag on
	 * ACTION_UP and then cleared.
	 */
	private ChakraInfo colorSeleccionado = null;
	private ArrayList<ChakraInfo> colores = null;
	/**
	 * Selected state per colour code. Drawing unboxes get() for every code in colores, so each
	 * code needs an entry; setColor and setColores build the map that way, and
	 * setColorSeleccionado never adds keys.
	 */
	private HashMap<String, Boolean> coloresSeleccionados = null;
	private HashMap<String, Bitmap> chakrasBitmapRoll = new HashMap<>();
	private HashMap<String, Bitmap> chakrasBitmapBlanco = new HashMap<>();
	/**
	 * The white and coloured icon maps are always filled together, so pintarChakras checks only
	 * this one.
	 */
	private HashMap<String, Bitmap> chakrasBitmap = new HashMap<>();
	private Bitmap menRelaxBitmap;
	private float frame = 0;
	/**
	 * Kept here instead of being passed to View, so View's own click handling never calls it; only
	 * onTouchEvent does, after setting the tag.
	 */
	private OnClickListener onClickListener;
	/**
	 * Takes the place of a View background: it fills the canvas each frame and supplies the
	 * unselected and edge stops of the wave gradient.
	 */
	private int backgroundColor = Color.WHITE;
	private ValueAnimator mAnimator;

	public SelectorColorZenView(Context context) {
		super(context);
		inicializaVista();
	}

	public SelectorColorZenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inicializaVista();
	}

	public SelectorColorZenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inicializaVista();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SelectorColorZenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inicializaVista();
	}

	/**
	 * Builds a 30 s animator whose only job is to call invalidate() on every update. When it ends,
	 * this method runs again and starts a fresh animator, so redraws never stop while the view is
	 * in its window.
	 */
	public void inicializaVista() {
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(30000);
		mAnimator.setTarget(this);
		mAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation, boolean isReverse) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// An animator cancelled when the view left its window is no longer mAnimator
				if (animation == mAnimator) {
					inicializaVista();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation, boolean isReverse) {
				// From API 26 the framework calls this overload only
				onAnimationEnd(animation);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
			
		});
		mAnimator.addUpdateListener(animation -> invalidate());
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		densidad = getResources().getDisplayMetrics().density;
		// Measured height grows by the vertical padding, which onSizeChanged takes back out when
		// it computes alto.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight()+getPaddingBottom()+getPaddingTop());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		ancho = w;
		alto = h-(getPaddingBottom()+getPaddingTop());
		// e.g. w=400, h=600, no padding: sqrt(200*200+300*300)=360.55, kept as 360.
		radioOndas = (int) Math.sqrt((ancho/2)*(ancho/2)+(alto/2)*(alto/2));
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Does not call super, so no View background is set; the colour reaches the screen only
	 * through pintarFondoZen and the wave gradient.
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * The background and wave are painted first so the icons lie on top; frame advances only when
	 * a canvas was drawn.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			super.draw(canvas);
			pintarFondoZen(canvas);
			pintarChakras(canvas);
			// frame rises by one per drawn frame. The wave size and the rotation both follow it.
			frame = frame + 1;
		}
	}

	@Override	
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored unless colours are set and the view is selectable;
		// super.onTouchEvent runs either way.
		if (colores != null && colores.size() > 0 && seleccionableView) {
			int pos_y = (int)event.getY();
			ChakraInfo colSel = null;
			// Stops at the first colour whose band holds the touch, so where bands overlap the
			// earlier entry in colores wins.
			for (int i=0, size = colores.size(); i<size && colSel == null; i++) {
				ChakraInfo ci = colores.get(i);
				// Each band starts 4dp above its strip position and is altoChakra + paddingTop
				// tall. e.g. alto=600, densidad=2: altoChakra=100; "1" gives y=492, "5" gives 142,
				// "6" gives 92 and "7" gives 8.
				int altoChakra = (alto/6);
				int y = 0;
				switch (ci.getCodigoOrdenColor()) {
					case "1": {
						y = (int) ((5*altoChakra)+(altoChakra/2)-(altoChakra/2)-(4*densidad));
						break;
					}
					case "2": {
						y = (int) ((4*altoChakra)+(altoChakra/2)-(altoChakra/2)-(4*densidad));
						break;
					}
					case "3": {
						y = (int) ((3*altoChakra)+(altoChakra/2)-(altoChakra/2)-(4*densidad));
						break;
					}
					case "4": {
						y = (int) ((2*altoChakra)+(altoChakra)-(altoChakra/2)-(4*densidad));
						break;
					}
					case "5": {
						y = (int) ((2*altoChakra)-(altoChakra/2)-(4*densidad));
						break;
					}
					case "6": {
						y = (int) ((altoChakra)*3/2-(altoChakra/2)-(4*densidad));
						break;
					}
					case "7": {
						y = (int) (4*densidad);
						break;
					}
				}
				if (pos_y > y && pos_y < y + altoChakra + getPaddingTop()) {
					// Se devuelve el color tocado, esté o no seleccionado
					colSel = ci;
				}
			}
			// DOWN and MOVE track the colour under the finger; any other action, such as
			// ACTION_CANCEL, clears it.
			switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		        colorSeleccionado = colSel;
	        	break;
		    case MotionEvent.ACTION_MOVE:
		    	colorSeleccionado = colSel;
		        break;
		    case MotionEvent.ACTION_UP:
		    	// The listener reads the result with getTag(); it is null when the finger was
		    	// lifted outside every band.
		    	if (onClickListener != null) {
		    		setTag(colorSeleccionado);
		    		onClickListener.onClick(this);
		    	} else {
		    		performClick();
		    	}
		    	colorSeleccionado = null;
		        break;
		    default:
				if (colorSeleccionado != null) {
					colorSeleccionado = null;
				}
				break;
		    }
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void pintarChakras(Canvas canvas) {
		Resources r = getResources();
		if (colores != null && colores.size() > 0) {
			for (int i=0, size = colores.size(); i<size; i++) {
				ChakraInfo ci = colores.get(i);
				
				int altoFranja = alto/6;
				
				// Icons are sized from the strip height when a code is first drawn and reused on
				// every later frame.
				if (!chakrasBitmap.containsKey(ci.getCodigoOrdenColor())) {
					int idChakra = ci.getImagenChakra();
					int idChakraBlanco = UtilCromo.obtenerImagenChakraBlanco(ci.getCodigoOrdenColor());
					
					Bitmap bmpChakraBlanco = UtilBitmaps.getResizedBitmapFromResource(r, idChakraBlanco, (int) (altoFranja-8*densidad), altoFranja);
					chakrasBitmapBlanco.put(ci.getCodigoOrdenColor(), bmpChakraBlanco);
					
					Bitmap bmpChakra = UtilBitmaps.getResizedBitmapFromResource(r, idChakra, (int) (altoFranja-8*densidad), altoFranja);
					chakrasBitmap.put(ci.getCodigoOrdenColor(), bmpChakra);
				}
				
				Bitmap bmpChakra;
				if (coloresSeleccionados.get(ci.getCodigoOrdenColor())) {
					bmpChakra = chakrasBitmap.get(ci.getCodigoOrdenColor());
				} else {
					bmpChakra = chakrasBitmapBlanco.get(ci.getCodigoOrdenColor());
				}
				
				Bitmap bmpColorMagia;
				// Halos are cached for every colour, selected or not, since this runs before the
				// selection check.
				if (!chakrasBitmapRoll.containsKey(ci.getCodigoOrdenColor())) {
					int idMagia = UtilCromo.obtenerColorMagia(ci.getCodigoOrdenColor());
					bmpColorMagia = UtilBitmaps.getResizedBitmapFromResource(getResources(), idMagia, altoFranja, altoFranja);
					chakrasBitmapRoll.put(ci.getCodigoOrdenColor(), bmpColorMagia);
				} else {
					bmpColorMagia = chakrasBitmapRoll.get(ci.getCodigoOrdenColor());
				}
				
				Paint paint = new Paint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				
				String orden = ci.getCodigoOrdenColor();
				if (coloresSeleccionados.get(ci.getCodigoOrdenColor())) {
				    // Angle in degrees: e.g. densidad=2, frame=100 gives (50 % 360)*5 = 250. The
				    // rotated copy is only local; the map entry is not replaced.
				    bmpColorMagia = UtilBitmaps.getRotatedBitmap(bmpColorMagia, ((frame / densidad) % 360) * 5);
				    int y = 0;
				    // Centres the halo on its strip using its current height; "1" is raised 24dp,
				    // and "7" is centred on the top strip and then lowered 24dp.
				    switch (orden) {
						case "1": {
							y = ((int)((5*altoFranja)+(altoFranja/2)-(bmpColorMagia.getHeight()/2)-(4*densidad)))-((int)(24*densidad));
							break;
						}
						case "2": {
							y = (int)((4*altoFranja)+(altoFranja/2)-(bmpColorMagia.getHeight()/2)-(4*densidad));
							break;
						}
						case "3": {
							y = (int)((3*altoFranja)+(altoFranja/2)-(bmpColorMagia.getHeight()/2)-(4*densidad));
							break;
						}
						case "4": {
							y = (int)((2*altoFranja)+(altoFranja)-(bmpColorMagia.getHeight()/2)-(4*densidad));
							break;
						}
						case "5": {
							y = (int)((2*altoFranja)-(bmpColorMagia.getHeight()/2)-(4*densidad));
							break;
						}
						case "6": {
							y = (int)((altoFranja*3/2)-(bmpColorMagia.getHeight()/2)-(4*densidad));
							break;
						}
						case "7": {
							y = ((altoFranja)/2)-(bmpColorMagia.getHeight()/2)+((int)(24*densidad));
							break;
						}
				    }
				    canvas.drawBitmap(bmpColorMagia, (ancho/2)-(bmpColorMagia.getWidth()/2), y+getPaddingTop(), paint);
				}
				
				int y = 0;
				// Icon top per code, e.g. altoFranja=100, icon height 100, densidad=2: "2" gives
				// 400+50-50-8=392, "5" gives 200-50-8=142, "7" gives 48+8=56.
				switch (orden) {
					case "1": {
						y = ((int)((5*altoFranja)+(altoFranja/2)-(bmpChakra.getHeight()/2)-(4*densidad)))-((int)(24*densidad));
						break;
					}
					case "2": {
						y = (int)((4*altoFranja)+(altoFranja/2)-(bmpChakra.getHeight()/2)-(4*densidad));
						break;
					}
					case "3": {
						y = (int)((3*altoFranja)+(altoFranja/2)-(bmpChakra.getHeight()/2)-(4*densidad));
						break;
					}
					case "4": {
						y = (int)((2*altoFranja)+(altoFranja)-(bmpChakra.getHeight()/2)-(4*densidad));
						break;
					}
					case "5": {
						y = (int)((2*altoFranja)-(bmpChakra.getHeight()/2)-(4*densidad));
						break;
					}
					case "6": {
						y = (int)((altoFranja*3/2)-(bmpChakra.getHeight()/2)-(4*densidad));
						break;
					}
					case "7": {
						y = ((int)(24*densidad))+((int)(4*densidad));
						break;
					}
				}
				canvas.drawBitmap(bmpChakra, (ancho/2)-(bmpChakra.getWidth()/2), y+getPaddingTop(), paint);
			}
		}
	}

	private void pintarFondoZen(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		// Runs once with i=0, so the size is frame % radioOndas: with radioOndas=360, frame 400
		// gives 40 and frame 360 gives 0, which draws nothing. Before onSizeChanged radioOndas is
		// 0, float % 0 is NaN, and the int cast gives 0, so no wave is drawn.
		for (int i=0, total = 1; i<total; i++) {
			float onda = frame - (radioOndas*i/total);
			int tamanioOnda = (int) (onda%radioOndas - (radioOndas*i/total));
			if (tamanioOnda > 0) {
				pintarOndaEnergia(canvas, tamanioOnda, coloresDegradadoOnda(tamanioOnda, radioOndas));
			}
		}
		// Loaded once at the content width and 96dp less than the content height, then centred in
		// the content area.
		if (menRelaxBitmap == null) {
			menRelaxBitmap = UtilBitmaps.getResizedBitmapFromResource(getResources(), R.drawable.ic_man_relax, ancho, (int) (alto-96*densidad));
		}
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		int left = (ancho/2)-(menRelaxBitmap.getWidth()/2);
		int top = (alto/2)-(menRelaxBitmap.getHeight()/2)+getPaddingTop();
		canvas.drawBitmap(menRelaxBitmap, left, top, paint);
	}

	/**
	 * With colores set, this returns one stop per colour in reverse list order plus an edge stop
	 * at each end, so three colours yield five stops; the first array is kept only when colores is
	 * null.
	 */
	private int[] coloresDegradadoOnda(int tamanioOnda, int radioOscilacion) {
		int[] arreColor = new int[4];
		if (coloresSeleccionados.size() == 1) {
			arreColor[0] = ActivityCompat.getColor(
					getContext(), UtilCromo.obtenerColorTransluz(colores.get(0).getCodigoOrdenColor()));
			arreColor[1] = ActivityCompat.getColor(
					getContext(), UtilCromo.obtenerColorTransluz(colores.get(0).getCodigoOrdenColor()));
		} else {
			arreColor[0] = arreColor[1] = backgroundColor;
		}
		if (colores != null) {
			arreColor = new int[colores.size()+2];
			for (int i=0, last=colores.size(); i<last; i++) {
				ChakraInfo ci = colores.get(last-1-i);
				int color = backgroundColor;
				if (coloresSeleccionados.get(ci.getCodigoOrdenColor())) {
					int c = ci.getCodColorSession();
					// Selected colours fade as the wave grows: size 180 of radius 360 gives 255 -
					// 45900/360 = 255 - 127 = 128. Unselected colours stay backgroundColor.
					int alpha = 0xFF - (0xFF*tamanioOnda/radioOscilacion);
					color = Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c));
				}
				arreColor[1+i] = color;
			}
			// Exactly one tracked code, as after setColor, gives edges in that colour's
			// translucent shade; otherwise the edges blend into backgroundColor.
			if (coloresSeleccionados.size() == 1) {
				arreColor[0] = ActivityCompat.getColor(
						getContext(), UtilCromo.obtenerColorTransluz(colores.get(0).getCodigoOrdenColor()));
				arreColor[arreColor.length-1] = ActivityCompat.getColor(
						getContext(), UtilCromo.obtenerColorTransluz(colores.get(0).getCodigoOrdenColor()));
			} else {
				arreColor[0] = arreColor[arreColor.length - 1] = backgroundColor;
			}
		}
		return arreColor;
	}

	/**
	 * Draws a ring of radius onda with stroke width 2+onda; the gradient radius is half the stroke
	 * with REPEAT tiling, so with onda=100 the stops cycle every 51 px.
	 */
	private void pintarOndaEnergia(Canvas canvas, int onda, int[] arreColor) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 + onda);
		paint.setShader(new RadialGradient(ancho/2, alto/2+getPaddingTop(), (2+onda)/2, arreColor, null, Shader.TileMode.REPEAT));
		canvas.drawCircle(ancho/2, alto/2+getPaddingTop(), onda, paint);
	}

	/**
	 * Returns the single colour after setColor, or the first list entry; null when no list is set
	 * or it is empty.
	 */
	public ChakraInfo getColor() {
		if (colores != null && colores.size() > 0) {
			return colores.get(0);
		}
		return null;
	}
	
	/**
	 * Replaces any list with this one colour, marked selected, and turns tapping off so the view
	 * only displays it.
	 */
	public void setColor(ChakraInfo color) {
		colores = new ArrayList<>();
		coloresSeleccionados = new HashMap<>();
		colores.add(color);
		coloresSeleccionados.put(color.getCodigoOrdenColor(), true);
		setSeleccionableView(false);
		setClickable(false);
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy. Each colour starts unselected, and codes
	 * that appear twice share one map entry.
	 */
	public void setColores(ArrayList<ChakraInfo> colores) {
		this.colores = colores;
		coloresSeleccionados = new HashMap<>();
		for (int i=0, size = colores.size(); i<size; i++) {
			coloresSeleccionados.put(colores.get(i).getCodigoOrdenColor(), false);
		}
		setSeleccionableView(true);
		setClickable(true);
	}
	
	/**
	 * Unknown codes are ignored. No invalidate is needed, since the running animator redraws
	 * anyway.
	 */
	public void setColorSeleccionado(String orden, boolean seleccionado) {
		if (coloresSeleccionados != null && coloresSeleccionados.containsKey(orden)) {
			coloresSeleccionados.put(orden, seleccionado);
		}
	}
	
	public boolean isSeleccionadoColor(String codigoOrden) {
		if (coloresSeleccionados != null && coloresSeleccionados.containsKey(codigoOrden)) {
			return coloresSeleccionados.get(codigoOrden);
		}
		return false;
	}
	
	public void setSeleccionableView(boolean seleccionable) {
		this.seleccionableView  = seleccionable;
	}

	@Override
	public void setOnClickListener(final OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Needs setColor or setColores first, since colores is iterated directly; an empty list yields
	 * true.
	 */
	public boolean isTodosSeleccionados() {
		boolean seleccionados = true;
		for (ChakraInfo ci : colores) {
			seleccionados = coloresSeleccionados.get(ci.getCodigoOrdenColor());
			if (!seleccionados) {
				break;
			}
		}
		return seleccionados;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor already started the animator, so it is null here only after a detach;
		// reattaching restarts the redraw loop.
		if (mAnimator == null) {
			inicializaVista();
		}
	}

	/**
	 * The animator stops and the cached bitmaps are recycled and dropped when the view leaves the
	 * window; they are made again when it comes back.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Animator animator = mAnimator;
		// Cleared before cancel() because cancelling fires onAnimationEnd, which would otherwise
		// start a new animator.
		mAnimator = null;
		animator.cancel();
		if (menRelaxBitmap != null) {
			menRelaxBitmap.recycle();
			menRelaxBitmap = null;
		}
		liberacionMemoria(chakrasBitmap);
		liberacionMemoria(chakrasBitmapRoll);
		liberacionMemoria(chakrasBitmapBlanco);
	}

	/**
	 * Recycles every bitmap in the map and then empties it, so pintarChakras finds no key and
	 * loads fresh bitmaps.
	 */
	private void liberacionMemoria(HashMap<String, Bitmap> listaBitmap) {
		if (listaBitmap != null) {
			for (String key : listaBitmap.keySet()) {
				Bitmap bmp = listaBitmap.get(key);
				bmp.recycle();
			}
			listaBitmap.clear();
		}
	}
}
