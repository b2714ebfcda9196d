/*
 * Holds one point as latitude and longitude plus four strings, and hands them out as two lists.
 * getMarkerData returns image, title, form path and parameter in that order, and getMakerLoc
 * returns latitude then longitude. Through the script interface, get_Value puts a new server with
 * the same field values into the result. Property reads report 0, and property or value writes
 * store nothing.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class AnnotationServer extends CExeServer{
    protected CScriptDoc m_objDoc;
    protected double m_dLatitude;
    protected double m_dLongitude;
    protected String m_strMarkerImage;
    protected String m_strTitle;
    protected String m_strFormPath;
    protected String m_strParameter;

    public AnnotationServer ( CScriptDoc pDoc )    {
        super(pDoc);
    }

    /**
     * Only this constructor stores the document in m_objDoc; the one-argument form passes it to
     * the superclass alone, so copies made by get_Value from such an instance carry a null
     * document.
     */
    public AnnotationServer ( CScriptDoc objDoc, double dLatitude, double dLongitude, String strMarkerImage, String strTitle, String strFormPath, String strParameter ){
        super(objDoc);
        m_objDoc = objDoc;
        this.m_dLatitude = dLatitude;
        this.m_dLongitude = dLongitude;
        this.m_strMarkerImage = strMarkerImage;
        this.m_strTitle = strTitle;
        this.m_strFormPath = strFormPath;
        this.m_strParameter = strParameter;
    }


    @Override
    public boolean isValidServer() {
        return true;
    }

    @Override
    protected void dropServer() {
    }

    @Override
    public int set_Property ( int nIDProp, CVariantX[] rgArgument, CVariantX varValue ){
        return 0;
    }

    @Override
    public int get_Property ( int nIDProp, CVariantX[] rgArgument, CVariantX varValue ) {
        varValue.setValue(0);
        return 0;
    }

    @Override
    public int get_Value ( CVariantX[] rgArgument, CVariantX varValue ) {
        // A null or empty argument array gives code 9; beyond that, the argument values are never
        // read.
        if (rgArgument == null || 1 > rgArgument.length) {
            return 9;
        }
        // Each call builds a new instance from the same seven field values rather than returning
        // this one.
        varValue.setValue(new AnnotationServer(m_objDoc, m_dLatitude, m_dLongitude, m_strMarkerImage, m_strTitle, m_strFormPath ,m_strParameter));

        return 0;
    }
    @Override
    public int set_Value ( CVariantX[] rgArgument, CVariantX varValue ) {
        // The value is checked before the arguments, so a null value with no arguments reports 3
        // rather than 9; valid input is accepted with 0 but changes no field.
        if ( varValue == null)
            return 3;
        if ( rgArgument == null  || 1 > rgArgument.length)
            return 9;

        return 0;
    }


    public ArrayList<String> getMarkerData(){
        ArrayList<String> listString = new ArrayList<String>();
        listString.add(m_strMarkerImage);
        listString.add(m_strTitle);
        listString.add(m_strFormPath);
        listString.add(m_strParameter);
        return listString;
    }
    public ArrayList<Double> getMakerLoc(){
        ArrayList<Double> listLoc = new ArrayList<>();
        listLoc.add(m_dLatitude);
        listLoc.add(m_dLongitude);
        return listLoc;
    }
}
