/*
 * Abstract map container whose subclasses supply markers, paths, the centre point, styling and tap
 * handling. getBitMap gives them a shared way to load image files from the current project's
 * folder.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;

public abstract class MapViewOfAtom extends FrameLayout {

	public MapViewOfAtom(Context context) {
		super(context);
	}

	public abstract void setMarkers(double latitue, double longitude, String title, String msg, String iconPath, String imgPath);
	public abstract void clearMarkers();
	public abstract void setGeoPoint(double lat, double log);
	public abstract void setLandStyle(Attrib paramAttrib);
	public abstract void setSyncLandStyle();
	public abstract void onTap();
	public abstract void onDobleTap();
	public abstract void setPath(ArrayList<MapPath> paths);
 	
 	public Bitmap getBitMap(String imgPath ,MapViewAtom atom){
 		Bitmap ret = null;
 		String filename = "";
 		// The stored path has its project prefix stripped and becomes a path relative to the
 		// project folder.
 		if(!StringLib.isEmpty(imgPath)){
 			filename = StringLib.getPathString(StringLib.removePQPath(imgPath));
 		}
		String projectName = atom.getDocument().getEnvironmentInfo().getProjectName();
 			
 		if(!StringLib.isEmpty(projectName)){
 			String path = FileLib.getProjectPath(projectName) ;
 	 		File objFile = new File(path, filename);
 	 		// Returns null when the project name is empty, the file is missing, or decoding fails,
 	 		// an OutOfMemoryError included.
 	 		if (objFile.exists()) {
 				try{
 					ret = BitmapFactory.decodeFile(objFile.getAbsolutePath());
 				}catch(OutOfMemoryError OOM){
 				}
 				// Scales by the global GraphicLib factor, e.g. 1.5 turns a 40x20 bitmap into
 				// 60x30, with fractional sizes truncated.
 				if(ret != null && GraphicLib.s_fScale != 1f){
 					ret = Bitmap.createScaledBitmap(ret, (int)(ret.getWidth() * GraphicLib.s_fScale), (int)(ret.getHeight() * GraphicLib.s_fScale), true);
 				}
 			}
 		}

 		return ret;
 	}
}
