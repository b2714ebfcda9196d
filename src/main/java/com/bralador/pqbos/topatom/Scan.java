/*
 * Binds a scripted form element to an image-holding ScanofAtom view. It creates the view, routes
 * numbered property reads, writes and actions to it, and paints it for reports. Calls without an
 * index work on the single view held in m_wndImage, which createControl creates. Calls that take
 * an index look up a per-row view through the Scrollable returned by getScrollAtom. Images arrive
 * as bytes, image-server objects or paths that getFilePath resolves against the project or deploy
 * folder, and actions can resize the held image or save it as PNG, JPEG or a hand-encoded
 * one-bit-per-pixel BMP.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/////////////////////////////////////////////////////////////
public class Scan extends Touch implements ScrollType {
    // member variable for user
    protected	ScanofAtom m_wndImage;
    /**
     * Holds the query last stored by setValue with a query or by setScrollQuery, and
     * getScrollQuery returns it; setValue overwrites it only with a non-empty query, so an empty
     * one keeps the previous value.
     */
    public		String	   m_strQuery;

    // constructor
    public Scan() {
        // Stays null until createControl runs, so any method that dereferences it needs the
        // control to be created first.
        m_wndImage = null;
        m_strQuery = "";
    }

    // serialize proc
    public void	serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    // create control
    protected View createControl(Context context) {
        // The view is kept in m_wndImage, which the non-indexed getters and setters work on; it is
        // built with the document's activity context rather than the context argument.
        m_wndImage = new ScanofAtom(m_objDoc.getActivityCtx(), getVarName(), this);
        m_wndImage.setLandStyle (getAttrib());

        return m_wndImage;
    }

    /**
     * Builds a separate view for a scroll-container row; unlike the other overload it is returned
     * but not stored, so m_wndImage keeps pointing at the main control. w and h go to
     * setScrollPosition unchanged.
     */
    protected View createControl(Context context, int w, int h) {
        ScanofAtom atom = new ScanofAtom(m_objDoc.getActivityCtx(), getVarName(), this);
        atom.setIsScroll(true);
        atom.setLandStyle (getAttrib());
        atom.setScrollPosition(w, h);
        return atom;
    }

    public void setDualViewLayout(View view) {
        super.setDualViewLayout(view);
    }

    /**
     * Expects a ScanofAtom; the view is made visible and the layout reset before its owner
     * activity is cleared.
     */
    public void restoreLayout(View view) {
        view.setVisibility(View.VISIBLE);
        resetLayout(false);

        ((ScanofAtom)view).setOwnerActivity(null);
    }

    /**
     * The superclass teardown runs first, then the control's own, which needs m_wndImage to have
     * been created.
     */
    public void onDestroyProc() {
        super.onDestroyProc();

        m_wndImage.onDestroyProc();
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    // create control interface
    ///////////////////////////////////////////////////////////////////////////////////////
    public View getAlterView() {
        return m_wndImage;
    }

    /**
     * Unlike drawItem, which only adds a border, this paints the held image bytes into the scaled
     * rectangle; nothing is drawn when hidden, when the element sits in a scroll container, or
     * when there are no bytes.
     */
    public void drawItemReport(Paint jPaint, Canvas jCanvas) {
        // super class
        super.drawItem(jPaint, jCanvas);

        // base check
        if (m_pAttrib.isHidden() || null != getScrollAtom())
            return;

        Rect jRect = GraphicLib.getScaleRect (getRect());

        byte[] btData = m_wndImage.getImage();
        if (null != btData && 0 < btData.length) {
            // The bytes are decoded afresh on each call; no bitmap is kept between draws.
            Bitmap bitmap = BitmapFactory.decodeByteArray(btData, 0, btData.length);
            GraphicLib.drawImageRect(jPaint, jCanvas, bitmap, jRect);
        }
    }

    public void setFocusAtom() {
        m_wndImage.setFocusControl();

        return;
    }
    public void clearEmptyImage() {
        m_wndImage.clearEmptyImage();
    }

    // next atom
    public void moveNextAtom(int dwRetVal) {
        moveNextTabAtom(dwRetVal);

        return;
    }

    // value
    public void setValue(byte[] btData) {
        // A null array clears the control instead of being passed on.
        if (null != btData)
            m_wndImage.setImage(btData);
        else
            m_wndImage.clearEmptyImage();
    }

    /**
     * Writes into the row view at nIndex of the scroll container; without a container, or with
     * null bytes, no view is changed and only the stored query may be updated.
     */
    public void setValue(byte[] btData, int nIndex, String strQuery) {
        // Only a non-empty query replaces m_strQuery, yet the row view below receives strQuery as
        // given, empty or not.
        if (false==StringLib.isEmpty(strQuery))
            m_strQuery = strQuery;

        if (null != btData) {
            Scrollable jScroll = getScrollAtom();

            if (null != jScroll) {
                // Runs before getAtomView so the container can prepare the row at nIndex before
                // its view is fetched.
                jScroll.checkScrollViewItem(nIndex);

                ScanofAtom wndAtom = (ScanofAtom)jScroll.getAtomView(this, nIndex);
                if (null != wndAtom)
                    wndAtom.setImage(btData, strQuery);
            }
        }
        return ;
    }

    public String getScrollQuery() {
        return m_strQuery;
    }

    public void setScrollQuery(String strData) {
        m_strQuery = strData;
    }
    /**
     * A non-empty path is resolved through getFilePath; an empty one is passed to the control
     * unchanged.
     */
    public void setValue(String strPath) {
        // image file full path
        if (false==StringLib.isEmpty(strPath))
            m_wndImage.setImage(getFilePath(strPath));
        else
            m_wndImage.setImage(strPath);

        return;
    }
    public String getPathValue() {
        return m_wndImage.getValue();
    }
    public byte[] getImageValue() {
        return m_wndImage.getImage();
    }
    /**
     * Inside a scroll container the row view at nIndex is read; otherwise nIndex is ignored and
     * the main control's bytes are returned.
     */
    public byte[] getImageValue(int nIndex) {
        Scrollable jScroll = getScrollAtom();
        if (null != jScroll) {
            ScanofAtom wndAtom = (ScanofAtom)jScroll.getAtomView(this, nIndex);
            return wndAtom.getImage();
        }
        return m_wndImage.getImage();
    }
    /**
     * Produces a fresh 1x1 ARGB bitmap compressed to PNG, independent of the control's content;
     * PNG is lossless on Android, so the quality value 60 has no effect.
     */
    public byte[] getDumpImageValue() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
        return out.toByteArray();
    }

    /**
     * With bClearGid set nothing is cleared; otherwise bClearAll decides whether the image is
     * emptied. bInvalidate is not read, and every path returns true.
     */
    public boolean clearContent(boolean bInvalidate, boolean bClearAll, boolean bClearGid) {
        // check gid
        if (true == bClearGid)
            return true;

        // set default
        if (true == bClearAll)
            clearEmptyImage();

        return true;
    }

    // refresh
    public boolean refresh() {
        // A refresh is the same as a full clear without invalidation or grid handling.
        return clearContent(false, true, false);
    }

    /**
     * Uses the same guards as drawItemReport, but calls only the border overload, so the image
     * itself is not painted here.
     */
    public void drawItem(Paint jPaint, Canvas jCanvas) {
        // super class
        super.drawItem(jPaint, jCanvas);

        // base check
        if (m_pAttrib.isHidden() || null != getScrollAtom())
            return;

        Rect jRect = GraphicLib.getScaleRect (getRect());
        drawItem(jPaint, jCanvas, jRect);
    }

    public void drawItem(Paint jPaint, Canvas jCanvas, Rect jRect) {
        // draw border
        ScanAttrib jAttr = (ScanAttrib)getAttrib();
        // Any non-zero border style draws the same 1-pixel dark grey outline.
        if (0 != jAttr.getBorderStyle()) {
            // Growing by one on each side, then pulling right and bottom back by one, moves the
            // stroke outward on the left and top only; for (10,10,110,60) the outline lands at
            // (9,9,110,60). jRect is changed in place.
            jRect.inset(-1, -1);
            jRect.right = jRect.right - 1;
            jRect.bottom = jRect.bottom - 1;

            Paint jBrush = new Paint();
            jBrush.setColor(0xFF444444);
            jBrush.setStyle(Paint.Style.STROKE);
            jBrush.setStrokeWidth(1);
            jCanvas.drawRect(jRect, jBrush);
        }

    }
    public String getImagePath() {
        return m_wndImage.getReadImageFile();
    }
    public void openActionImageView() {
        m_wndImage.openActionImageView();

        return;
    }
    /**
     * Checks m_wndImage for null, so it can be called before createControl.
     */
    public void setEnabled(boolean bValue) {
        if (null != m_wndImage)
            m_wndImage.setEnabledScan(bValue);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // GetProperty interface
    ///////////////////////////////////////////////////////////////////////////////////////
    public int getProperty(int nPropID, CVariantX[] pParam, CVariantX pRetVal) {
        // Each case pairs a small ID with a larger one and hands the larger one to a group
        // handler; for example, 2 and 308 both become get_FieldProperty(308). Any other ID returns
        // 3.
        switch (nPropID) {
            case 0:
            case 203:
                return get_ImageProperty(203, pParam, pRetVal);

            case 1:
            case 307:
                return get_FieldProperty(307, pParam, pRetVal);

            case 2:
            case 308:
                return get_FieldProperty(308, pParam, pRetVal);
            case 3:
            case 309:
                return get_FieldProperty(309, pParam, pRetVal);

            case 4:
            case 342:
                return get_FieldProperty(342, pParam, pRetVal);

            case 17:
            case 251:
                return get_AtomProperty(251, pParam, pRetVal);
            case 18:
            case 300:
                return get_AtomProperty(300, pParam, pRetVal);
            case 19:
            case 301:
                return get_AtomProperty(301, pParam, pRetVal);

            case 12:
            case 253:
                return get_GdiProperty(253, pParam, pRetVal);

            case 14:
            case 302:
                return get_RefProperty(302, pParam, pRetVal);
            case 15:
            case 303:
                return get_RefProperty(303, pParam, pRetVal);
            case 16:
            case 304:
                return get_RefProperty(304, pParam, pRetVal);

            case 10: case 286: {
                return get_GdiProperty(286, pParam, pRetVal);
            }
            case 11: case 287: {
                return get_GdiProperty(287, pParam, pRetVal);
            }
        }
        return 3;
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    // SetProperty raw list interface
    ///////////////////////////////////////////////////////////////////////////////////////
    public int setProperty(int nPropID, CVariantX[] pParam, CVariantX pValue) {
        // Mirrors getProperty for writes, but the ID sets differ: field IDs and 14/302 have no
        // setter here, while 20/245 and 24/325 do. Unmatched IDs return 3.
        switch (nPropID) {
            case 0:
            case 203:
                return set_ImageProperty(203, pParam, pValue);

            case 7: case 283: {
                return set_ImageProperty(286, pParam, pValue);
            }
            case 10: case 286: { // atom/common
                return set_ImageProperty(286, pParam, pValue);
            }
            case 11: case 287: { // atom/common
                return set_GdiProperty(287, pParam, pValue);
            }
            case 12:
            case 253:
                return set_GdiProperty(253, pParam, pValue);

            case 15:
            case 303:
                return set_RefProperty(303, pParam, pValue);
            case 16:
            case 304:
                return set_RefProperty(304, pParam, pValue);

            case 17:
            case 251:
                return set_AtomProperty(251, pParam, pValue);
            case 18:
            case 300:
                return set_AtomProperty(300, pParam, pValue);
            case 19:
            case 301:
                return set_AtomProperty(301, pParam, pValue);
            case 20:
            case 245:
                return set_AtomProperty(245, pParam, pValue);
            // etc
            case 24:
            case 325: {
                return set_EtcProperty(325, pParam, pValue);
            }
        }

        return 3;
    }

    /**
     * Per-row variant: the row view and the row's attribute come from the scroll container, so
     * changes apply to one row rather than the main control. Returns 0 without touching anything
     * when there is no container, and 3 for IDs other than 0/203, 10/286 and 12/253.
     */
    public int setProperty(int nPropID, CVariantX[] pParam, CVariantX pValue, int nIndex) throws PQScriptException {
        Scrollable jScroll = getScrollAtom();
        if (null != jScroll) {
            ScanofAtom wndAtom = (ScanofAtom)jScroll.getAtomView(this, nIndex);
            Attrib pAttr = jScroll.getLookAtomAttrib(this, nIndex);
            switch (nPropID) {
                case 0: case 203: { // image
                    return set_ImageProperty(wndAtom, 203, pParam, pValue, (ScanAttrib)pAttr);
                }
                case 10: case 286: { // common
                    return set_ImageProperty(wndAtom, 286, pParam, pValue, (ScanAttrib)pAttr);
                }
                case 12: case 253: {
                    return set_ImageProperty(wndAtom, 253, pParam, pValue, (ScanAttrib)pAttr);
                }
            }
            return 3;
        }
        return 0;
    }

    /**
     * Only the image ID is readable per row, and the result is an image server built from that
     * row's bytes; returns 0 without a container and 3 for other IDs.
     */
    public int getProperty(int nPropID, CVariantX[] pParam, CVariantX pValue, int nIndex) throws PQScriptException {
        Scrollable jScroll = getScrollAtom();
        if (null != jScroll) {
            ScanofAtom wndAtom = (ScanofAtom)jScroll.getAtomView(this, nIndex);
            Attrib pAttr = jScroll.getLookAtomAttrib(this, nIndex);
            switch (nPropID) {
                case 0: case 203: { // image
                    return get_ImageProperty(wndAtom, 203, pParam, pValue, (ScanAttrib)pAttr);
                }
            }
            return 3;
        }
        return 0;
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    // properties - etc
    ///////////////////////////////////////////////////////////////////////////////////////
    public int set_EtcProperty(int nPropID, CVariantX[] pParam, CVariantX pValue) {
        // variable
        int nRet = 0;

        // Returns 7 before touching the control when there is no attribute object.
        ScanAttrib	pAttr = (ScanAttrib)getAttrib();
        if (null == pAttr) {
            nRet = 7;
            return nRet;
        }

        switch (nPropID) {
            case 325: {
                // A true value both hides the toolbar and marks the attribute read-only, so the
                // two stay in step.
                boolean bValue = pValue.toBoolean();
                m_wndImage.setVisibleToolBar(!bValue);
                pAttr.setReadOnly(bValue);
                nRet = 0;
                break;
            }
            default: {
                nRet = 3;
                break;
            }
        }

        return nRet;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // properties - image
    ///////////////////////////////////////////////////////////////////////////////////////
    public int set_ImageProperty(int nPropID, CVariantX[] pParam, CVariantX pValue) {
        // Both non-indexed image handlers pass the main control and this element's attribute to
        // the shared overloads, so indexed and non-indexed calls run the same code.
        return set_ImageProperty(this.m_wndImage, nPropID, pParam, pValue, (ScanAttrib)this.m_pAttrib);
    }
    public int get_ImageProperty(int nPropID, CVariantX[] pParam, CVariantX pRetVal) {
        return get_ImageProperty(this.m_wndImage, nPropID, pParam, pRetVal, (ScanAttrib)this.m_pAttrib);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // action interface
    ///////////////////////////////////////////////////////////////////////////////////////
    public int action(int nActID, CVariantX[] pParam, CVariantX pRetVal) {
        // 20 and 245, 21 and 306, 22 and 344, and 23 and 345 are handled alike. Any other ID falls
        // through to getProperty, so action can also read properties, and it returns 3 when
        // neither matches.
        switch (nActID) {
            case 245:	return raw_ImageAction(pParam, pRetVal);
            case 20:	return raw_ImageAction(pParam, pRetVal); // compatible

            case 22:	return raw_LandAction(344, pParam, pRetVal);
            case 23:	return raw_LandAction(345, pParam, pRetVal);

            case 306:	return raw_MoveAtom(pParam, pRetVal);
            case 21: 	return raw_MoveAtom(pParam, pRetVal);

            case 344:	return raw_LandAction(344, pParam, pRetVal);
            case 345:	return raw_LandAction(345, pParam, pRetVal);
        }
        return getProperty(nActID, pParam, pRetVal);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // actions
    ///////////////////////////////////////////////////////////////////////////////////////
    public int raw_ImageAction(CVariantX[] pParam, CVariantX pRetVal) {
        // variable
        int nRet = 0;
        int nType;

        // A missing attribute or parameter array returns 7, and fewer than three parameters return
        // 9; pParam[1] selects the operation, pParam[2] holds its main argument, and pParam[0] is
        // not read.
        ScanAttrib	pAttr = (ScanAttrib)getAttrib();
        if (null == pAttr || null == pParam) {
            nRet = 7;
            return nRet;
        }

        // check parameter
        if (3 > pParam.length)
            return 9;

        // action
        nType = pParam[1].toInt();
        // 1009 loads an image path, 1134 saves the image to a file and 1197 resizes it; other
        // values return 3.
        switch (nType) {
            // add to image
            case 1009: {
                // An empty path returns 9 rather than clearing the image.
                String strImage = pParam[2].toStringX();
                if (StringLib.isEmpty(strImage))
                    return 9;

                setValue(strImage);
                break;
            }
            // capture
            case 1134: {
                String strSave;

                // An empty target returns 9 before any path handling.
                strSave = pParam[2].toStringX();
                if (StringLib.isEmpty(strSave))
                    return 9;

                // is save file path
                if (strSave.indexOf("@PATH:\\")==0 || strSave.indexOf("@PATH:/")==0 || strSave.indexOf("@HTTP:\\")==0 || strSave.indexOf("@HTTP:/")==0) {
                    // treat relative path
                    String strRoot = StringLib.removePQPath(strSave);
                    // A prefixed path has its prefix removed through removePQPath and
                    // getPathString, then is placed under the running project's folder.
                    strRoot = StringLib.getPathString(strRoot);
                    String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
                    strSave =  FileLib.getProjectPath(strProjectName) + "/" + strRoot;
                } else if (strSave.startsWith("/mnt") || strSave.startsWith("/MNT")) {
                    // Drops the first four characters, so "/mnt/sdcard/a.bmp" becomes
                    // "/sdcard/a.bmp"; other paths are saved as given.
                    strSave = strSave.substring(4);
                }

                saveProc(strSave);
                break;
            }
            // transform image
            case 1197: {
                int nWidth, nHeight;
                BitmapFactory.Options jOption = new BitmapFactory.Options();

                // This case reads pParam[3], so it needs a fourth parameter.
                if (4 > pParam.length)
                    return 9;
                // Target width and height come from the second and third parameters and go to
                // createScaledBitmap without a range check.
                nWidth = pParam[2].toInt();
                nHeight = pParam[3].toInt();

                // Reads the main control's bytes, and a null result returns 7.
                byte[] imageArr = getImageValue();
                if (null == imageArr)
                    return 7;

                // Picks a decode subsample: above 4000 it decodes at a quarter size, and above
                // 2000, or above twice the target width, at half size. For example, a value of
                // 1000 with a target width of 400 gives 800 < 1000, so the image is decoded at
                // half size before being scaled to 400.
                int orignalDimension = BitmapLib.getBitmapOfWidth(imageArr, 0, imageArr.length);
                if (4000 < orignalDimension)
                    jOption.inSampleSize = 4;
                else if (2000 < orignalDimension || (nWidth*2 < orignalDimension))
                    jOption.inSampleSize = 2;

                Bitmap orignalBMP = BitmapFactory.decodeByteArray(imageArr, 0, imageArr.length, jOption);
                // Filtered scaling to exactly the requested size, without keeping the original
                // aspect ratio.
                Bitmap resized = Bitmap.createScaledBitmap(orignalBMP, nWidth, nHeight, true);
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.PNG, 60, blob);
                byte[] imageBytes = blob.toByteArray();
                // Both bitmaps are recycled right after compression because only the PNG bytes are
                // kept.
                orignalBMP.recycle();
                resized.recycle();

                // The resized PNG replaces the control's image through setValue, so later reads
                // return the new size.
                setValue(imageBytes);
                break;
            }
            default:
                nRet = 3;
                break;
        }
        return nRet;
    }

    /**
     * Decodes the main control's image, redraws it on a white ARGB canvas and encodes it by the
     * extension of strSave. BMP targets are written straight to disk as one bit per pixel and
     * return null, while PNG and JPEG return bytes for the caller to write. Returns null when
     * there are no image bytes.
     */
    public byte[] captureScan(String strSave) {
        byte[] imageArr = m_wndImage.getImage();
        if (null != imageArr && 0 < imageArr.length) {
            // BMP output uses this fixed 300x240 size; for other formats the next branch replaces
            // it with the decoded image's own size.
            int width = 300;
            int height = 240;

            Bitmap originalBMP =  BitmapFactory.decodeByteArray(imageArr, 0, imageArr.length);
            if (false==strSave.endsWith("bmp") && false==strSave.endsWith("BMP")) {
                width = originalBMP.getWidth();
                height = originalBMP.getHeight();
            }

            // Filling with white first makes transparent areas white; the BMP encoder depends on
            // this, since it sets a bit for every pixel that is not pure white.
            Bitmap jResultBMP = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas jCanvas = new Canvas(jResultBMP);
            // Unfiltered scaling; for non-BMP targets the size is unchanged.
            Bitmap resized = Bitmap.createScaledBitmap(originalBMP, width, height, false);
            jCanvas.drawColor(Color.WHITE);
            jCanvas.drawBitmap(resized, 0f, 0f, null);

            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            // The png and jpg/jpeg checks are case-sensitive, unlike the bmp check; an extension
            // that matches none of them leaves the stream empty and returns an empty array.
            if (true == strSave.endsWith("png")) {
                jResultBMP.compress(Bitmap.CompressFormat.PNG, 60, blob);
            } else if (true == strSave.endsWith("jpg") || true == strSave.endsWith("jpeg")) {
                jResultBMP.compress(Bitmap.CompressFormat.JPEG, 60, blob);
            } else if (true==strSave.endsWith("bmp") || true==strSave.endsWith("BMP")) {
                // bmp is written directly to the file
                create1Bitmap(jResultBMP, strSave);
                // Null tells saveProc there is nothing left to write, because create1Bitmap has
                // already written the file.
                return null;
            }

            return blob.toByteArray();
        }
        return null;
    }

    /**
     * Writes the bytes from captureScan to strPath; a null result, as for BMP or for no image,
     * writes nothing here. An IOException shows a short toast instead of propagating.
     */
    public void saveProc(String strPath) {
        byte[] tempArray;

        tempArray = captureScan(strPath);
        if (null != tempArray) {
            File saveFile = new File(strPath);
            try {
                FileLib.writeFile(saveFile, tempArray);
            } catch (IOException e) {
                Toast.makeText(m_wndImage.getContext(), m_wndImage.getContext().getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns 7 without an attribute. ID 203 wraps the form's bytes in a new CImageServer and sets
     * null when objForm is null; 266 and 282 to 284 return 0 without touching pRetVal, and other
     * IDs return 3.
     */
    public int get_ImageProperty(ScanofAtom objForm, int nPropID, CVariantX[] pParam, CVariantX pRetVal, ScanAttrib pAttr) {
        if (null == pAttr) {
            return 7;
        }

        switch (nPropID) {
            case 203: {	// picture
                CImageServer jImage = null;
                if (null != objForm) {
                    byte[] btData = objForm.getImage();
                    jImage = new CImageServer(m_objDoc);
                    // A null byte array still yields an image server, just with no binary set.
                    if (null != btData)
                        jImage.setLongBinary(btData);
                }
                pRetVal.setValue(jImage);
                break;
            }
            case 266: {
                break;
            }
            case 282: case 283:
            case 284: {
                break;
            }
            default:
                return 3;
        }
        return 0;
    }

    /**
     * Shared by indexed and non-indexed calls, so objForm is either the main control or a row
     * view; only the image case checks it for null.
     */
    public int set_ImageProperty(ScanofAtom objForm, int nPropID, CVariantX[] pParam, CVariantX pValue, ScanAttrib pAttr) {
        // variable
        int nRet = 0;

        if (null == pAttr) {
            nRet = 7;
            return nRet;
        }

        boolean isDisable;

        switch (nPropID) {
            case 203: {	// picture
                if (null == objForm)
                    return 7;

                // 4: image server, 3: string
                if (4 == pValue.getType()) {
                    // An image-server value copies its binary into the control, and a null server
                    // leaves the image unchanged.
                    CImageServer jImage = (CImageServer)pValue.toExeServer();
                    if (null != jImage) {
                        byte[] baValue = jImage.getLongBinary();
                        objForm.setImage(baValue);
                    }
                } else if (3 == pValue.getType()) {
                    // For strings, an empty value clears the image, a value starting with "http"
                    // is passed as is, and anything else is resolved through getFilePath.
                    if (false == StringLib.isEmpty(pValue.toStringX())) {
                        if (true==pValue.toStringX().startsWith("http")) {
                            objForm.setImage(pValue.toStringX());
                        } else {
                            objForm.setImage(getFilePath(pValue.toStringX()));
                        }
                    } else {
                        objForm.clearEmptyImage();
                    }
                } else {
                    // Any other value type must hold a byte array to be stored as the image.
                    objForm.setImage((byte[])pValue.toObject());
                }
                break;
            }
            case 253: {		// enable
                // The attribute stores the disabled flag, and the control receives the opposite as
                // its enabled state.
                isDisable = pValue.toBoolean();
                pAttr.setDisable(isDisable);
                if (true == isDisable) {
                    objForm.setEnabledScan(false);
                }
                else {
                    objForm.setEnabledScan(true);
                }
                break;
            }
            case 266: {
                break;
            }
            case 282: case 283: case 284: {
                break;
            }
            case 286: {	// visible
                // The integer form picks the effect; for 0 and 1 the same value read as a boolean
                // becomes the hidden flag, and the model view is invalidated before the control's
                // visibility changes.
                int nType = pValue.toInt();
                switch (nType) {
                    case 0:
                    case 1:
                        boolean isHidden = pValue.toBoolean();
                        pAttr.setHidden(isHidden);
                        fireModelViewInvalidate();
                        // GONE rather than INVISIBLE, so a hidden control takes up no layout
                        // space.
                        objForm.setVisibility((true == isHidden) ? View.GONE : View.VISIBLE);
                        break;
                    case 2: {
                        // Fades from transparent to opaque over two seconds after a 300 ms delay,
                        // without changing the hidden flag.
                        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                        animation.setDuration(2000);
                        animation.setStartOffset(300);
                        objForm.startAnimation(animation);
                        break;
                    }
                    case 3:
                        // Values 3 to 10 go to getAni, which animates m_wndImage; values outside 0
                        // to 10 do nothing and still return 0.
                        getAni(3);
                        break;
                    case 4:
                        getAni(4);
                        break;
                    case 5:
                        getAni(5);
                        break;
                    case 6:
                        getAni(6);
                        break;
                    case 7:
                        getAni(7);
                        break;
                    case 8:
                        getAni(8);
                        break;
                    case 9:
                        getAni(9);
                        break;
                    case 10:
                        getAni(10);
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                nRet = 3;
                break;
        }
        return nRet;
    }

    /**
     * Maps an effect number to an animation resource and plays it on the main control for one
     * second after a 300 ms delay; 10 and unknown numbers leave the ID at 0, so nothing plays.
     */
    public void getAni (int nType) {
        int nAniId = 0;
        switch (nType) {
            case 3:
                nAniId = R.anim.form_fade_in;
                break;
            case 4:
                nAniId = R.anim.form_rotate_in;
                break;
            case 5:
                nAniId = R.anim.form_zoom_enter;
                break;
            case 6:
                nAniId = R.anim.form_slide_left_in;
                break;
            case 7:
                nAniId = R.anim.form_slide_right_in;
                break;
            case 8:
                nAniId = R.anim.form_push_up_in;
                break;
            case 9:
                nAniId = R.anim.form_push_down_in;
                break;
            case 10:
                nAniId = 0;
                break;
        }

        if (0 != nAniId) {
            Animation animation = AnimationUtils.loadAnimation(m_wndImage.getContext(), nAniId);
            // The resource's own duration and offset are overridden, so every effect runs the same
            // length.
            animation.setDuration(1000);
            animation.setStartOffset(300);
            m_wndImage.startAnimation(animation);
        }
    }

    /**
     * Encodes the bitmap as a one-bit BMP at strEnc and returns that path, or an empty string when
     * the bitmap is null, the path is empty or writing throws an IOException.
     */
    private String create1Bitmap(Bitmap bitmap, String strEnc) {
        if ((null != bitmap ) && (false == StringLib.isEmpty(strEnc))) {
            File file = new File(strEnc);
            int imgHeight = bitmap.getHeight();
            int imgWidth  = bitmap.getWidth();

            int[] pixels = new int[imgHeight * imgWidth];

            // Pixels are read in one call as ARGB ints, row by row from the top.
            bitmap.getPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                FileChannel fileChannel = outputStream.getChannel();
                // At four bytes per pixel, a 300x240 image gets 288000 bytes, of which the header
                // uses 62 and the packed rows 9600.
                int bytesPerPixel = 4;
                int arraySize = imgWidth * imgHeight * bytesPerPixel;
                ByteBuffer byteBuffer = null;

                try {
                    // Write bitmap file header.
                    byteBuffer = ByteBuffer.allocate(arraySize);
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                    // Gives 216062 for 300x240: the padding term is 0 because 300 % 4 is 0, 3 *
                    // 300 * 240 adds 216000, and 62 is added on top. The result goes into the
                    // header's total-size field.
                    int bitmapFileSize = (((4 - imgWidth % 4) % 4 * imgHeight) + 3 * imgWidth * imgHeight) + 62;
                    encode1BMPHeader(byteBuffer, imgWidth, imgHeight, bitmapFileSize);

                    byte jChar = 0;
                    // Rows are written from bottom to top, the order a BMP with a positive height
                    // expects.
                    for (int y = imgHeight - 1; y >= 0; y--) {
                        // The excess of 32 bits should always be appended, even if it is not necessary
                        for ( int x = 0; x < imgWidth; x++ ) {
                            int color = pixels[x + y * imgWidth];
                            // Eight pixels share a byte, with the leftmost in the highest bit; the
                            // byte is reset at the start of each row and of each group of eight.
                            int nIdx = x % 8;

                            if ( x == 0 || nIdx == 0)
                                jChar = 0;

                            // An opaque ARGB int is negative, and -1 is opaque pure white, so any
                            // other opaque colour falls below -1 and sets its bit; pixels with
                            // alpha below 0x80 are non-negative and stay clear.
                            if ( color < -1 ) {
                                switch(nIdx) {
                                    case 0:     jChar |= 0x80; break;
                                    case 1:     jChar |= 0x40; break;
                                    case 2:     jChar |= 0x20; break;
                                    case 3:     jChar |= 0x10; break;
                                    case 4:     jChar |= 0x08; break;
                                    case 5:     jChar |= 0x04; break;
                                    case 6:     jChar |= 0x02; break;
                                    case 7:     jChar |= 0x01; break;
                                }
                            }

                            // A full byte is stored after its eighth pixel, and a shorter last
                            // group is stored at the row's end.
                            if (nIdx==7)
                                byteBuffer.put(jChar);

                            // store is right
                            if (x+1 == imgWidth) {
                                if (nIdx != 7) byteBuffer.put(jChar);

                                // Padding depends on width % 32 and is added only when the width
                                // is at least 32. For width 300, 38 bytes plus a short (300 % 32 =
                                // 12) give 40; for width 40, 5 bytes plus a short and a byte give
                                // 8.
                                if (imgWidth / 32 != 0) {
                                    // about 32 word units, overflow occurs
                                    if (imgWidth % 32 > 24) {
                                        // do nothing
                                    } else if (imgWidth % 32 > 16) {
                                        byteBuffer.put((byte)0);
                                    } else if (imgWidth % 32 > 8) {
                                        byteBuffer.putShort((short)0);
                                    } else {
                                        byteBuffer.putShort((short)0);
                                        byteBuffer.put((byte)0);
                                    }
                                }
                            }
                        }
                    }

                    // flip limits the write to the bytes actually put, not the whole allocation.
                    byteBuffer.flip();
                    fileChannel.write(byteBuffer);
                    outputStream.close();
                } catch (IOException e) {
                    // A write failure is printed and turns the returned path into an empty string.
                    e.printStackTrace();
                    strEnc = "";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            strEnc = "";
        }

        return strEnc;
    }

    /**
     * Writes a 14-byte file header, a 40-byte info header and two 4-byte colour-table entries, 62
     * bytes in all, which equals the offset written at the start; values are little-endian because
     * the caller set that order.
     */
    private static void encode1BMPHeader(ByteBuffer byteBuffer, int width, int height, int bitmapFileSize) throws IOException {
        //bitmap file
        byteBuffer.put((byte) 0x42);
        byteBuffer.put((byte) 0x4D);
        // Receives the total computed by create1Bitmap, 216062 for a 300x240 image.
        byteBuffer.putInt(bitmapFileSize); //total size
        byteBuffer.putInt(0x00000000); // reserved
        byteBuffer.putInt(0x0000003E); // offset(not-constant)

        //bitmap information
        byteBuffer.putInt(0x00000028); // bitmapInfoSize
        byteBuffer.putInt(width); // bitmap width
        byteBuffer.putInt(height); // bitmap height
        byteBuffer.putShort((short) 0x0001); // planes
        byteBuffer.putShort((short) 0x0001); // BIT per Pixel, 1bit/interval, black and white
        byteBuffer.putInt(0x00000000); // Compression, There is no compression
        // Rows are rounded up to a multiple of 32 bits, turned into bytes and multiplied by the
        // height: width 300 gives 320 bits, 40 bytes, so 9600 for 240 rows.
        byteBuffer.putInt(((((width * 1 + 31) & ~31) >> 3) * height)); // bitmap size

        byteBuffer.putInt(0x00000b12); // default dpi actual size (pixel per meter)
        byteBuffer.putInt(0x00000b12); // default dpi actual size (pixel per meter)
        byteBuffer.putInt(0x00000000); // Color pallet
        byteBuffer.putInt(0x00000000); // important color total

        //Color table
        byteBuffer.putShort((short) 0xFFFF);
        // In little-endian order these two shorts lay down FF FF FF 00 as the first palette entry,
        // and the next int lays down four zero bytes as the second, so a clear bit uses the first
        // entry and a set bit, a dark source pixel, uses the second.
        byteBuffer.putShort((short) 0x00FF);
        byteBuffer.putInt(0x00000000); // reserved

    }

    /**
     * Loads a path into the row view at nIndex, and does nothing without a scroll container or row
     * view; unlike setValue(String), the path always goes through getFilePath, even when empty.
     */
    public void setValue(String strPath, int nIndex) {
        Scrollable jScroll = getScrollAtom();
        if (null != jScroll) {
            ScanofAtom objText = (ScanofAtom)jScroll.getAtomView(this, nIndex);
            if (null != objText)
                objText.setImage(getFilePath(strPath));
        }

        return;
    }

    /**
     * Passes a non-empty path through removePQPath and getPathString, leaves http:, rtsp: and /mnt
     * paths as they are, expands /sdcard to the external storage root, and puts any other path
     * under the project folder, or under the deploy folder when no project name is set.
     */
    private String getFilePath(String strPath) {
        // image file full path
        if (false==StringLib.isEmpty(strPath))
            strPath = StringLib.getPathString(StringLib.removePQPath(strPath));

        // check server full path
        if (true==strPath.startsWith("http:") || true==strPath.startsWith("rtsp:") || true==strPath.startsWith("/mnt") || true==strPath.startsWith("/sdcard"))
        {
            if (true==strPath.startsWith("/sdcard")) {
                // substring(7) drops exactly the seven characters of "/sdcard" and keeps the rest,
                // leading slash included.
                strPath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), strPath.substring(7));
            }
        }
        else {
            // check project name
            String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
            if (!StringLib.isEmpty(strProjectName)) {
                strPath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
            }
            else {
                strPath = FileLib.getDeployPath() + "/" + strPath;
            }
        }
        return strPath;
    }

    /**
     * Animations started from outside are forwarded to the main control.
     */
    public void startAnimation(Animation animation) {
        m_wndImage.startAnimation(animation);
    }

    //////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean getScrollTypeRect(Rect objRect, int x, int y) {
        // Hit test on the rectangle alone; Rect.contains treats the right and bottom edges as
        // outside.
        return objRect.contains(x, y);
    }
}
