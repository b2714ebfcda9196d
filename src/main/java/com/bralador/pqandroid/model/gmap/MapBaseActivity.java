package com.bralador.pqandroid.model.gmap;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;

/**
 *  MapBaseActivity클래스는 MapSuperActivity 클래스의 기능을 확장한 클래스이다.
 *  MapSuperActivity는 v4에 해당하는 android.support.v4.app.FragmentActivity 클래스를 상속받는다.
 *  또한 화면 전환 버튼과 그와 관련된 기능들이 구현되어있다.
 */
public class MapBaseActivity extends MapSuperActivity
{
    protected ImageView m_objDisplayButton;

    /**
     * 타이틀 바 없애기
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate but must still come before any setContentView in a
        // subclass, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The icon is re-applied on every resume because the shared DisplayMode may have changed
        // while another screen was in front.
        setDisplayModeStatus();
    }

    @Override
    protected void onPause()
    {
        // 뷰가 떠있을경우 뷰 숨김
        if ( m_objDisplayButton != null )
            m_objDisplayButton.setVisibility(View.INVISIBLE);

        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    /*
     * createDisplayButton()
     * 화면에 동적으로 View를 생성한다.
     * displaymode_entry를 화면에 추가하고 그 안의 버튼을 전역변수 m_objDisplayButton에 할당
     */
    protected void createDisplayButton( )
    {
        // The layout is inflated with no parent, so its own layout params are not applied until
        // addView attaches it to the frame.
        final LinearLayout objViewGroup = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.displaymode_entry, null);

        // This requires the subclass content view to contain FrameLayoutMain. Otherwise
        // objContainer is null and addView throws.
        FrameLayout objContainer = (FrameLayout)this.findViewById(R.id.FrameLayoutMain);
        objContainer.addView(objViewGroup);

        // The lookup searches the whole activity view tree, so the frame must have been added
        // first or this returns null.
        m_objDisplayButton=(ImageView)findViewById(R.id.ImageDisplayMode);
    }

    /*
     * createDisplayModeStatus()
     *
     * createDisplayButton()함수를 호출하여 화면 전환 버튼을 생성
     * setEventHandler함수를 호출하여 버튼 클릭 이벤트 설정
     * setDisplayModeStatus함수를 호출하여 버튼 상태 설정
     */
    protected void createDisplayModeStatus()
    {
        // The order matters. setEventHandler dereferences m_objDisplayButton, so the button must
        // be created first.
        createDisplayButton();
        setEventHandler();
        setDisplayModeStatus();
    }
    /*
     * setDisplayModeStatus()
     * 화면값에 따라 전환버튼의 아이콘 설정
     */
    protected void setDisplayModeStatus()
    {
        // 버튼이 정의되었는지 확인
        if( m_objDisplayButton != null )
        {
            DISPLAY_MODE nDisplayMode = DisplayMode.getDisplayMode();
            // 화면 전환 버튼은 항상 숨긴다.
            nDisplayMode = DISPLAY_MODE.DISPLAY_NONE;

            switch( nDisplayMode )
            {
                case DISPLAY_DOCUMENT:
                    m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_view_small); // 보기버튼
                    m_objDisplayButton.setVisibility(View.VISIBLE);
                    break;
                case DISPLAY_INPUT:
                    m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_edit_small); // 편집버튼
                    m_objDisplayButton.setVisibility(View.VISIBLE);
                    break;
                case DISPLAY_BROWSE:
                    m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_search);   // 찾기버튼
                    m_objDisplayButton.setVisibility(View.VISIBLE);
                    break;
                case DISPLAY_NONE:
                    // 화면 전환 버튼을 없앤다.
                    m_objDisplayButton.setVisibility(View.GONE);             // 화면 전환 버튼 없앰 (Layout 재조정)
                    break;
            }

            // set background alpha
            Drawable objDraw = m_objDisplayButton.getBackground();
            // 150 of 255 gives about 59% opacity for the button background.
            if( objDraw != null )
                objDraw.setAlpha(150); // (byte)0.6 * 0xFF
        }
    }

    /*
     * 토글 디스플레이 모드
     * 사용자의 버튼 클릭시,클릭되어있던 각각의 상태로 변환
     * 편집 버튼 -> 보기 버튼
     * 찾기 버튼 -> 보기 버튼
     * 보기 버튼 -> 편집 버튼
     */
    protected void toggleDisplayModeStatus()
    {
        DISPLAY_MODE nDisplayMode = DisplayMode.getDisplayMode();

        // DISPLAY_NONE has no case, so a click in that mode leaves the mode unchanged.
        switch( nDisplayMode )
        {
            case DISPLAY_DOCUMENT:
                // 보기 -> 편집
                DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_INPUT);
                break;
            case DISPLAY_INPUT:
                // 편집 -> 보기
                DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
                break;
            case DISPLAY_BROWSE:
                // 찾기 -> 보기
                DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
                break;
        }
    }

    /*
     * setEventHandler()
     * 생성된 버튼에 클릭 리스너를 등록하여, 클릭 시
     * toggleDisplayModeStatus함수와 setDisplayModeStatus함수를 호출한다.
     */
    protected void setEventHandler( )
    {
        // This requires createDisplayButton to have set m_objDisplayButton. A null button throws
        // here.
        m_objDisplayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleDisplayModeStatus();
                // The icon is refreshed right after the toggle so it matches the new mode.
                setDisplayModeStatus();
            }
        });
    }
}
