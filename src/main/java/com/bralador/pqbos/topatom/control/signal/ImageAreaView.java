/*
 * Shows a decoded image and lets the user drag a rectangular selection over it, then crops that
 * selection out of the source bitmap and writes it as a JPEG. A touch listener records the press
 * point and which part of the selection was hit. Moves then rebuild the live rectangle
 * (m_rcTempArea) from the committed one (m_rcArea) plus the drag delta, and lifting the finger
 * commits it. onDraw snaps the selection once to the fit-centred image bounds while the check flag
 * is set, then outlines the live rectangle. getSaveImageFile reverses the same fit-centre scale to
 * find source pixels, and onDestroyProc releases the bitmaps, so it must come after any drawing or
 * saving.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageAreaView extends ImageView
{
    /**
     * Supplies the content resolver for loading files and the window for display metrics.
     */
    private Activity m_objActivity;

    /**
     * Handle images drawn by drawTouchButton: this one sits on the left and right edges, the
     * vertical one on the top and bottom edges.
     */
    private Bitmap m_objHorzImage;
    private Bitmap m_objVertImage;
    private float  m_fScanRatio;

    public ImageAreaView(Activity objActivity, float fScanRatio)
    {
        super(objActivity.getApplicationContext());

        m_objActivity = objActivity;
        setEventHandler();

        m_objHorzImage = BitmapFactory.decodeResource(objActivity.getResources(), R.drawable.button_image_horz);
        m_objVertImage = BitmapFactory.decodeResource(objActivity.getResources(), R.drawable.button_image_vert);

        m_fScanRatio = fScanRatio;
    }


    /**
     * Recycles and nulls each bitmap, so a second call does nothing; onDraw with the area enabled
     * and getSaveImageFile read m_bitmapSource, so neither may run after this.
     */
    public void onDestroyProc()
    {

        if(m_bitmapSource != null)
        {
            m_bitmapSource.recycle();
            m_bitmapSource = null;
        }

        if(m_objHorzImage != null)
        {
            m_objHorzImage.recycle();
            m_objHorzImage = null;
        }

        if(m_objVertImage != null)
        {
            m_objVertImage.recycle();
            m_objVertImage = null;
        }
    }


    /**
     * Source bitmap shared by drawing, the fit-centre calculations and cropping; either setImage
     * overload replaces it.
     */
    private Bitmap m_bitmapSource;
    private byte[] m_arNewBytes;

    private boolean m_bEnableArea = false;
    /**
     * -1 means no gesture on the selection, 0 the interior (move), and 1 to 4 the left, top, right
     * or bottom edge (resize).
     */
    private int m_nHitTest = -1;
    /**
     * Press point; move and resize deltas are measured from here against the committed rectangle,
     * not step by step.
     */
    private int m_nTouchPosX = 0;
    private int m_nTouchPosY = 0;
    /**
     * Committed selection, in view coordinates; m_rcTempArea is the one drawn and edited while a
     * finger is down.
     */
    private Rect m_rcArea;
    private Rect m_rcTempArea;

    /**
     * While true, the next onDraw resets the selection to the displayed image bounds and clears
     * the flag.
     */
    private boolean m_ImageAreaCheck = true;

    /**
     * Returns the field itself, so changes made by the caller alter the live selection.
     */
    public Rect getImageAreaRect()
    {
        return m_rcArea;
    }

    /**
     * Unlike the file overload, this one leaves m_rcArea and m_rcTempArea as they were;
     * undecodable bytes give a null bitmap from BitmapFactory.
     */
    public void setImage(byte[] arBytes)
    {
        m_arNewBytes = arBytes;
        try
        {
            Bitmap bmp = BitmapFactory.decodeByteArray(arBytes, 0, arBytes.length);
            setImageBitmap(bmp);
            m_bitmapSource = bmp;
        }
        catch(Exception ex)
        {
            Log.d("setImage", ex.getMessage());
        }
    }

    /**
     * If loading throws IOException, the earlier m_bitmapSource (if any) is still shown and used
     * below.
     */
    public void setImage(String fileName)
    {
        try
        {
            File file = new File(fileName);

            Uri imageUri = Uri.fromFile(file);
            Bitmap srcBitmap = MediaStore.Images.Media.getBitmap(m_objActivity.getContentResolver(), imageUri);

            m_bitmapSource = srcBitmap;
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        if(m_bitmapSource != null)
        {
            setImageBitmap(m_bitmapSource);

            // The starting selection is the full-width band from getDisplayViewRect; the separate
            // copy keeps drags from touching the committed rectangle until release.
            m_rcArea = getDisplayViewRect(m_objActivity);
            m_rcTempArea = GraphicLib.getClone(m_rcArea);
        }
    }

    public void setImageAreaCheck(boolean bAreaCheck)
    {
        m_ImageAreaCheck = bAreaCheck;
    }

    /**
     * FIT_CENTER matches the min-scale letterbox maths in onDraw and getSaveImageFile; passing
     * false leaves the scale type unchanged and makes touches pass through.
     */
    public void setEnableArea(boolean nEnable)
    {
        m_bEnableArea = nEnable;

        if(nEnable == true)
            setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Scales the bitmap to the display width and centres it vertically. Example: a 2000x1500
     * bitmap on a 1080x1920 display gives a scale of 0.54, a height of 810 and a top of 555, so
     * the rectangle is (0,555,1080,1365).
     */
    protected Rect getDisplayViewRect(Activity activity)
    {
        int width = m_bitmapSource.getWidth();
        int height = m_bitmapSource.getHeight();
        int displayWidth;
        int displayHeight;

        Window win;

        win = activity.getWindow();
        displayWidth = win.getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = win.getWindowManager().getDefaultDisplay().getHeight();

        float rasio = ((float)displayWidth/ (float)width); // View 해상도를 바탕으로 종횡비 계산.

        int realheight = (int)(height*rasio);

        int top = (displayHeight - realheight) / 2;

        Rect rc = new Rect(0, 0, 0, 0);

        rc.set(0, top, displayWidth, top + realheight);

        return rc;
    }

    protected void setEventHandler()
    {
        setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false lets the touch reach other listeners while selection editing is
                // off.
                if(m_bEnableArea == false)
                    return false;

                int nAction = event.getAction();

                if(MotionEvent.ACTION_DOWN == nAction)
                {
                    m_nTouchPosX = (int)event.getX();
                    m_nTouchPosY = (int)event.getY();
                    // The hit test is taken only on press, so it fixes move or resize mode for the
                    // whole gesture.
                    m_nHitTest = getHitTest((int)event.getX(), (int)event.getY());

                    invalidate();
                }
                else if(MotionEvent.ACTION_MOVE == nAction)
                {
                    // A press outside the selection (-1) makes moves do nothing.
                    if(m_nHitTest == 0)
                        moveImageArea((int)event.getX(), (int)event.getY());
                    else if(m_nHitTest> 0)
                        resizeImageArea((int)event.getX(), (int)event.getY());
                }
                else if(MotionEvent.ACTION_UP == nAction)
                {
                    // Commits only gestures that began on the selection.
                    if(-1 != m_nHitTest)
                        updateImageArea();

                    m_nHitTest = -1;
                    invalidate();
                }

                // Consuming the press is what delivers the later MOVE and UP events to this
                // listener.
                return true;
            }
        });
    }

    /**
     * Builds a one-pixel strip on each edge, widened 20 pixels to both sides across the edge but
     * not along it. Example: for (100,200,500,600), rcLeft is (80,200,121,600), so a touch at
     * (110,400) returns 1. Edges are tested before the interior, and left and top win where strips
     * overlap at corners.
     */
    protected int getHitTest(int x, int y)
    {
        int nAddtion = 20;
        Rect rcLeft = GraphicLib.getClone(m_rcArea);
        rcLeft.right = rcLeft.left + 1;
        rcLeft.inset(-nAddtion, 0);

        Rect rcTop = GraphicLib.getClone(m_rcArea);
        rcTop.bottom = rcTop.top + 1;
        rcTop.inset(0, -nAddtion);

        Rect rcRight = GraphicLib.getClone(m_rcArea);
        rcRight.left = rcRight.right - 1;
        rcRight.inset(-nAddtion, 0);

        Rect rcBottom = GraphicLib.getClone(m_rcArea);
        rcBottom.top = rcBottom.bottom - 1;
        rcBottom.inset(0, -nAddtion);

        if(rcLeft.contains(x, y))
            return 1;
        else if(rcTop.contains(x, y))
            return 2;
        else if(rcRight.contains(x, y))
            return 3;
        else if(rcBottom.contains(x, y))
            return 4;
        else if(m_rcArea.contains(x, y))
            return 0;
        else
            return -1;
    }

    protected void moveImageArea(int x, int y)
    {
        // Offsetting the committed rectangle by the total delta from the press recomputes the
        // position from scratch on every move.
        int dx = x - m_nTouchPosX;
        int dy = y - m_nTouchPosY;

        Rect rc = GraphicLib.getClone(m_rcArea);
        rc.offset(dx, dy);

        m_rcTempArea = rc;

        invalidate();
    }

    /**
     * Only the grabbed edge moves; dragging it past the opposite edge inverts the rectangle, which
     * getSaveImageFile later sorts.
     */
    protected void resizeImageArea(int x, int y)
    {
        Rect rc = GraphicLib.getClone(m_rcArea);

        int dx = x - m_nTouchPosX;
        int dy = y - m_nTouchPosY;
        float fx = m_fScanRatio;
        float fy = m_fScanRatio;

        switch (m_nHitTest)
        {
            case 1:
                rc.left += dx;
                break;
            case 2:
                rc.top += dy;
                break;
            case 3:
                rc.right += dx;
                break;
            case 4:
                rc.bottom += dy;
                break;
        }

        m_rcTempArea = rc;

        invalidate();
    }

    protected void updateImageArea()
    {
        // A clone, so later edits to m_rcTempArea do not alias the committed rectangle.
        m_rcArea = GraphicLib.getClone(m_rcTempArea);
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(m_bEnableArea == false)
            return;

        if(m_rcArea == null)
            return;

        if(m_rcArea.isEmpty())
            return;

        // Uses getRight and getBottom as the view size and the smaller axis scale, as FIT_CENTER
        // does. Example: a 2000x1500 bitmap in a 1080x1920 view scales by 0.54 to 1080x810, giving
        // (0,555,1080,1365).
        if(m_ImageAreaCheck == true) {
            int width = m_bitmapSource.getWidth();
            int height = m_bitmapSource.getHeight();
            int displayWidth = getRight();
            int displayHeight = getBottom();

            float rasio = Math.min((float) displayWidth / (float) width, (float) displayHeight / (float) height); // View 해상도를 바탕으로 종횡비 계산.

            int realheight = (int) (height * rasio);
            int left = (displayWidth - (int) (width * rasio)) / 2;

            int top = (displayHeight - realheight) / 2;

            m_rcArea.left   = left;
            m_rcArea.top    = top;
            m_rcArea.right  = left + (int) (width * rasio);
            m_rcArea.bottom = top + realheight;

            m_rcTempArea.left   = 0;
            m_rcTempArea.top    = top;
            m_rcTempArea.right  = displayWidth;
            m_rcTempArea.bottom = top + realheight;

            // The live rectangle restarts as a copy of the snapped selection.
            m_rcTempArea = GraphicLib.getClone(m_rcArea);

            // Cleared so later draws keep the user's edits; setImageAreaCheck(true) re-arms the
            // snap.
            m_ImageAreaCheck = false;
        }

        Paint paint = new Paint();

        // Drawing the live rectangle shows drags as they happen; after release it equals the
        // committed one.
        drawRectangle(canvas, paint, m_rcTempArea);

        // Handles appear only during an edge drag, not while moving or idle.
        if(m_nHitTest > 0)
            drawTouchButton(canvas, paint, m_rcTempArea);
    }

    protected void drawRectangle(Canvas canvas, Paint paint, Rect rcArea)
    {
        // Opaque magenta as ARGB, drawn as a 3-pixel outline.
        int color = 0xffff00ff;
        int width = 3;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);

        canvas.drawRect(rcArea, paint);
    }

    protected void drawTouchButton(Canvas canvas, Paint paint, Rect rect)
    {
        // Each handle image is centred on the midpoint of one edge.
        canvas.drawBitmap(m_objVertImage, rect.left + (rect.width()-m_objVertImage.getWidth())/2, rect.top - m_objVertImage.getHeight()/2, paint);
        canvas.drawBitmap(m_objVertImage, rect.left + (rect.width()-m_objVertImage.getWidth())/2, rect.bottom - m_objVertImage.getHeight()/2, paint);

        canvas.drawBitmap(m_objHorzImage, rect.left - m_objHorzImage.getWidth()/2, rect.top + (rect.height()-m_objHorzImage.getHeight())/2, paint);
        canvas.drawBitmap(m_objHorzImage, rect.right - m_objHorzImage.getWidth()/2, rect.top + (rect.height()-m_objHorzImage.getHeight())/2, paint);
    }

    /**
     * Recomputes the same fit-centre bounds as onDraw, maps the selection to source pixels and
     * writes the crop; it returns the file path, or an empty string when the crop is empty or
     * closing the stream fails.
     */
    public String getSaveImageFile(Resources objResource)
    {
        int width = m_bitmapSource.getWidth();
        int height = m_bitmapSource.getHeight();
        int displayWidth = getRight();
        int displayHeight = getBottom();

        float rasio = Math.min((float) displayWidth / (float) width, (float) displayHeight / (float) height); // View 해상도를 바탕으로 종횡비 계산.

        Rect rcDisplay = new Rect();
        rcDisplay.left = (displayWidth - (int) (width * rasio)) / 2;
        rcDisplay.top = (displayHeight - (int) (height * rasio)) / 2;
        rcDisplay.right = rcDisplay.left + (int) (width * rasio);
        rcDisplay.bottom = rcDisplay.top + (int) (height * rasio);

        Rect rcRealArea = new Rect();
        // Maps the view-space selection back to source-bitmap pixels by removing the letterbox
        // offset and dividing by the same fit-centre scale. For example, with a 2000-pixel-wide
        // bitmap in a 1000-pixel view the scale is 0.5, so a selection 100 pixels wide becomes 200
        // source pixels.
        rcRealArea.left = (int)((m_rcArea.left - rcDisplay.left)/rasio);
        // The int casts truncate, so edges can shift by up to one source pixel.
        rcRealArea.top = (int)((m_rcArea.top - rcDisplay.top)/rasio);

        rcRealArea.right = rcRealArea.left + (int)(m_rcArea.width()/rasio);
        rcRealArea.bottom = rcRealArea.top + (int)(m_rcArea.height()/rasio);

        // The mapped rectangle must lie inside the bitmap and have a positive width and height.
        // Bitmap.createBitmap throws IllegalArgumentException otherwise, so the selection is
        // ordered and clamped to the image, and an empty result returns an empty string.
        rcRealArea.sort();
        if(!rcRealArea.intersect(0, 0, width, height) || rcRealArea.isEmpty())
            return "";

        Bitmap saveBitmap = Bitmap.createBitmap(m_bitmapSource, rcRealArea.left, rcRealArea.top, rcRealArea.width(), rcRealArea.height());

        String strFilePath = FileLib.getTempPath();

        // A fixed name, so each save overwrites the previous temp image.
        String strFile = strFilePath + "/" + "tempimage" + ".jpeg";
        File fileCacheItem = new File(strFile);

        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(fileCacheItem);
            // JPEG at quality 60 out of 100.
            saveBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);

            try
            {
                out.flush();
                out.close();
            }
            catch (IOException e)
            {
                strFile = "";
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        // Only the crop is recycled; m_bitmapSource stays for further saves or drawing.
        saveBitmap.recycle();

        return strFile;
    }
}
