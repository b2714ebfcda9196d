package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Avatar image attributes: image style, GIF play type and count, folder, and a name taken from the
 * image path.
 */
public class EBookAvatarImageAttrib extends EBookAtomExAttCore
{
    // region Variables

    //화면에 표시할 Bitmap
    private Bitmap  m_objCurstomBitmap;
    //로컬 아바타 이미지경로
    private String  m_strImagePath;
    //아바타 타입
    private int m_nGifPlayType;
    //아바타 카운트
    private int m_nGifPlayCount;
    //아바타 이미지 폴더명
    private String m_strAvatarFolder = "";

    //아바타 이미지에 대한 스타일 정보
    private EBookImageInfo m_ImageInfo = new EBookImageInfo();

    //아바타 이미지 보여주는 타입
    private int m_nImageViewType;
    //아바타 아톰 고유번호
    private int m_nAvatarIndex;
    //아바타 이미지 이름(확장자 제외)
    private String m_nAvatarName;

    // endregion

    // region Persist

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // Store and load must use the same order: image info, packed play info, then folder.
        if (ar.isStored())
        {
            m_ImageInfo.serialize(ar);        //이미지 정보

            // Both values are packed into one int. Type 2 and count 5 give 0x00020005. Each value
            // must fit in 16 bits or it overwrites the other half.
            ar.addValue((getGifPlayType() << 16) | getGifPlayCount());//상위 16비트: 아바타 이미지 표시 타입, 하위 16비트: 아바타 이미지 카운트
            ar.addValue(m_strAvatarFolder);//아바타 이미지 폴더명

        } else {

            m_ImageInfo.serialize(ar);        //이미지 정보

            // The avatar name is derived from the just-loaded image path, before the rest is read.
            initializeAvatarName(m_ImageInfo.getImagePath());// 아바타 이미지 이름 설정
            //아바타 이미지 표시 타입 + 아바타 이미지 카운트
            int nPlayInfoAvatar = ar.toInt();

            // Unpacking 0x00020005 gives type 2 in the high half and count 5 in the low half.
            setGifPlayType((nPlayInfoAvatar >> 16) & 0xFFFF);
            setGifPlayCount((nPlayInfoAvatar >> 0) & 0xFFFF);
            m_strAvatarFolder = ar.toStringX();          //아바타 이미지 폴더명
        }
    }

    /**
     * Strips ".gif" and any leading backslash-separated folders. For example, "img\\sardine.gif"
     * becomes "sardine", and a path with no backslash is kept whole.
     */
    public void initializeAvatarName( String Path ){

        String strAvatarName = Path.replace(".gif","");                                                     // "sardine.gif" -> "sardine"
        setAvatarName(strAvatarName.substring(strAvatarName.lastIndexOf("\\") + 1, strAvatarName.length()));// set avatar name
    }

    // endregion

    // region 이미지 반환

    public Bitmap getBitmapImage(){
        return m_objCurstomBitmap;
    }
    public void setBitmapImage( Bitmap pBitmap ){
        m_objCurstomBitmap = pBitmap;
    }
    public String getImagePath(){
        // Returns an empty string instead of null when no path has been set.
        return m_strImagePath != null ? m_strImagePath : "";
    }
    public void  setImagePath(String nImagePath){
        m_strImagePath = nImagePath;
    }
    public int getGifPlayType(){
        return m_nGifPlayType;
    }
    public void setGifPlayType( int pPlayType ){
        m_nGifPlayType = pPlayType;
    }

    public int getGifPlayCount(){
        return m_nGifPlayCount;
    }
    public void setGifPlayCount( int pPlayCount ){
        m_nGifPlayCount = pPlayCount;
    }
    public String getStrAvatarFolder(){
        return m_strAvatarFolder;
    }
    public void setStrAvatarFolder( String pAvatarFolder ){
        m_strAvatarFolder = pAvatarFolder;
    }

    public EBookImageInfo getImageInfo() {
        return m_ImageInfo;
    }
    public void setImageInfo(EBookImageInfo info){
        m_ImageInfo = info;
    }

    public int  getImageFlip(){
        return m_ImageInfo.getImageFlip();
    }
    public int getImageAngle(){
        return m_ImageInfo.getImageAngle();
    }
    public int getImageStretch() {
        return m_ImageInfo.getImageStretch();
    }

    public int getAvatarIndex() {
        return m_nAvatarIndex;
    }
    public void setAvatarIndex(int nIndex)
    {
        m_nAvatarIndex = nIndex;
    }
    public String getAvatarName() {
        return m_nAvatarName;
    }
    public void setAvatarName(String strAvateName){
        m_nAvatarName = strAvateName;
    }

    // endregion

    // region Overrides

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    // endregion
}
