// Stand-in for the PhotoEditor library's PhotoEditorView (a RelativeLayout), written from this tree's
// callers: shows the overlay its PhotoEditor draws and, in brush mode, takes touches as PointPaths.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ralberio.core.PointPath;

public class PhotoEditorView extends RelativeLayout
{
    PhotoEditor editor;
    private Bitmap overlay;
    private PointPath stroke;

    public PhotoEditorView(Context context)
    {
        this(context, null);
    }

    /**
     * Attributes reach only RelativeLayout here; the library's view also reads photo_src and adds
     * child views for the source image and brush.
     */
    public PhotoEditorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Shows the given overlay (null: nothing); callable from any thread. */
    void show(Bitmap bitmap)
    {
        overlay = bitmap;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if(editor != null)
            editor.draw();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Bitmap shown = overlay;
        if(shown != null)
            canvas.drawBitmap(shown, 0, 0, null);
        PointPath current = stroke;
        if(current != null)
            PhotoEditor.drawLine(canvas, current);
    }

    /**
     * This stub takes brush touches itself; the library leaves them to its child drawing view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(editor == null || !editor.brushOn || editor.exporting)
            return super.onTouchEvent(event);
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch(event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                stroke = new PointPath(editor.brushSize, editor.brushColor);
                stroke.addPoint(point);
                break;
            case MotionEvent.ACTION_MOVE:
                if(stroke != null)
                    stroke.addPoint(point);
                break;
            case MotionEvent.ACTION_UP:
                if(stroke != null)
                {
                    stroke.addPoint(point);
                    editor.addStroke(stroke);
                }
                stroke = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                stroke = null;
                break;
        }
        invalidate();
        return true;
    }
}
