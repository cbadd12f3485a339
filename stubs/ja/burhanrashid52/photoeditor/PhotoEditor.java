// Stand-in for the app's fork of the PhotoEditor library, written from this tree's
// callers: draws the given lines and texts into a bitmap of the PhotoEditorView's size and hands it
// to the listener; brush strokes taken by the view are added to the lines.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

import com.ralberio.core.FontRegistry;
import com.ralberio.core.MediaItem;
import com.ralberio.core.PointPath;
import com.ralberio.core.TextShadow;

import java.util.concurrent.CopyOnWriteArrayList;

public class PhotoEditor
{
    /** Receives each newly drawn overlay; returns whether it took it. */
    public interface OverlayListener
    {
        boolean onOverlay(Bitmap overlay);
    }

    private final PhotoEditorView view;
    private final FontRegistry fontRegistry = new FontRegistry();
    private OverlayListener listener;
    private CopyOnWriteArrayList<PointPath> paths;
    private CopyOnWriteArrayList<MediaItem> texts;
    boolean exporting;
    boolean brushOn;
    int brushColor;
    float brushSize;

    public PhotoEditor(PhotoEditorView view)
    {
        this.view = view;
        view.editor = this;
    }

    public void setOverlayListener(OverlayListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the lines and texts to draw (the live lists of the clip's key frame; brush strokes are
     * added to paths) and draws them; the view shows the overlay over the video. The third flag
     * (MediaRendererGL passes false) is of no use to this stand-in; while exporting the view takes
     * no brush strokes.
     */
    public void drawOverlay(CopyOnWriteArrayList<PointPath> paths, CopyOnWriteArrayList<MediaItem> texts,
                  boolean unused, boolean exporting)
    {
        this.paths = paths;
        this.texts = texts;
        this.exporting = exporting;
        draw();
    }

    /** Brush mode: touches on the view become lines of this colour and width. */
    public void setBrush(boolean on, int color, float size)
    {
        brushOn = on;
        brushColor = color;
        brushSize = size;
    }

    void addStroke(PointPath stroke)
    {
        if(paths == null)
            return;
        paths.add(stroke);
        draw();
    }

    /** Draws the overlay at the view's size; nothing is drawn until the view has a size. */
    void draw()
    {
        int width = view.getWidth();
        int height = view.getHeight();
        if(width <= 0 || height <= 0)
            return;
        Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        if(paths != null)
            for(PointPath path : paths)
                drawLine(canvas, path);
        if(texts != null)
            for(MediaItem text : texts)
                drawText(canvas, text, width, height);
        view.show(overlay);
        if(listener != null)
            listener.onOverlay(overlay);
    }

    static void drawLine(Canvas canvas, PointPath line)
    {
        if(line.getPointCount() == 0)
            return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(line.color);
        paint.setStrokeWidth(line.width);
        Path path = new Path();
        Point start = line.getPoint(0);
        path.moveTo(start.x, start.y);
        // A single point still gives a dot.
        path.lineTo(start.x, start.y);
        for(int i = 1; i < line.getPointCount(); i++)
            path.lineTo(line.getPoint(i).x, line.getPoint(i).y);
        canvas.drawPath(path, paint);
    }

    /**
     * A text is centred in the view, then moved by transform x/y, scaled by scaleX/scaleY and
     * rotated by rotation degrees about its centre (the transform of a centred text view).
     */
    private void drawText(Canvas canvas, MediaItem text, int width, int height)
    {
        if(text.text == null)
            return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(text.color);
        paint.setTextSize(text.textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface(text.fontName));
        TextShadow t = text.transform;
        canvas.save();
        canvas.translate(width / 2f, height / 2f);
        if(t != null)
        {
            canvas.translate(t.translateX, t.translateY);
            canvas.rotate(t.rotation);
            canvas.scale(t.scaleX, t.scaleY);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text.text, 0, -(metrics.ascent + metrics.descent) / 2, paint);
        canvas.restore();
    }

    private Typeface typeface(String fontName)
    {
        Integer[] ids = fontRegistry.getIds();
        for(int i = 0; i < ids.length; i++)
            if(fontRegistry.getFontName(i).equals(fontName))
            {
                Context context = view.getContext();
                return ResourcesCompat.getFont(context, ids[i]);
            }
        return Typeface.DEFAULT;
    }
}
