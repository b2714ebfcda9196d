package com.bralador.pqcore.define;

/**
 * Event id constants. The values are not in declaration order and not sequential, so a new value
 * must be checked against all of them, including the 28 and the 1500 range.
 */
public final class EVS_TYPE {
    /** Global Event */
    public final static int EVS_G_LOAD              = 30;      // Global Event 초기화
    public final static int EVS_G_SERVER_CONN       = 31;      // 서버 접속
    public final static int EVS_G_CHANGE_MENU       = 32;      // 메뉴 변경 역역
    public final static int EVS_G_MENU_SELECT       = 33;      // 메뉴 선택

    /** Form Event */
    public final static int EVS_F_LOAD              = 34;      // Form Loaded
    public final static int EVS_F_CLOSE             = 35;      // Form Closed
    public final static int EVS_F_ANI_COMPLETE      = 36;      // Form 애니메이션
    public final static int EVS_F_SET_PARENT        = 37;      // 부모 설정
    public final static int EVS_F_MENU_SELECT       = 38;      // 폼 메뉴 선택
    public final static int EVS_F_TIMER             = 39;      // Timer 이벤트
    public final static int EVS_F_SAVE_RESULT       = 40;      // Result 저장
    public final static int EVS_F_SAVE_END          = 41;      // Result 저장 완료
    public final static int EVS_F_SEARCH_END        = 42;
    public final static int EVS_F_CHECK_KEY_VALUE   = 43;      // Key 값 검색
    public final static int EVS_F_CLICK             = 44;     // 정답 체크 클릭
    public final static int EVS_F_SENSOR            = 45;     // 센서 사용
    public final static int EVS_F_DRAGANDDROP       = 46;      // 드래그 엔 드롭
    public final static int EVS_F_BROADCAST_EVENT   = 97;
    public final static int EVS_F_INPUT_END         = 96;

    /** Activity Data Object Action */
    public final static int EVS_A_MOVE_FIRSTROW    = 47;      // 첫 번째 요소로 이동
    public final static int EVS_A_MOVE_LASTROW     = 48;      // 마지막 요소로 이동
    public final static int EVS_A_JAVASCRIPT       = 49;      // 스크립트 수행
    public final static int EVS_A_MENU_SELECT      = 51;      // 사용자 메뉴 선택
    public final static int EVS_A_SEL_CHANGE       = 52;      // 선택 변경
    public final static int EVS_A_CLICK            = 53;      // 클릭
    public final static int EVS_A_DBL_CLICK        = 54;      // 더블클릭
    public final static int EVS_A_SET_FOCUS        = 55;      // 포커스 얻음
    public final static int EVS_A_KILL_FOCUS       = 56;      // 포커스 잃음
    public final static int EVS_A_MOUSE_OVER       = 57;      // 마우스 이동 광역
    public final static int EVS_A_MOUSE_OUT        = 58;      // 마우스 벗어남
    public final static int EVS_A_SAVE_RESULT      = 59;      // 결과 저장
    public final static int EVS_A_KEY_DOWN         = 60;      // 키 다운
    public final static int EVS_A_INSERT_ROW       = 61;      // 행 삽입
    public final static int EVS_A_DELETE_ROW       = 62;      // 삭제 행
    public final static int EVS_A_ENDLABELEDIT     = 63;      // 라벨 편집 끝
    public final static int EVS_A_MOVE_TAB         = 64;      // 탭 이동
    public final static int EVS_A_MOVE_SCROLL      = 65;  // ScrollView 이동 Event
    public final static int EVS_A_SIGNAL_CLICK     = 66;
    public final static int EVS_A_CHANGE_TAB       = 67;  // 탭바 변화 이벤트
    public final static int EVS_A_INSERT_COL       = 68;  // Edittext에서 줄 바꿈을 위한 줄바꾸기 키 사용
    public final static int EVS_A_DELETE_COL       = 69;  // Edittext에서 임의의 줄을 삭제하고 줄 바꿈->Backspace키 사용시
    public final static int EVS_A_AUTO_INC         = 70;  // Edittext에서 Autotab 구현
    public final static int EVS_A_CHECK_KEY_VALUE  = 71;  // id/password 확인
    public final static int EVS_A_INSERT_FILE      = 72;
    public final static int EVS_A_DELETE_FILE      = 73;
    public final static int EVS_A_OPEN_FILE        = 74;
    public final static int EVS_A_RECEIVE_RESULT   = 75;
    public final static int EVS_A_DRAW_START       = 76;
    public final static int EVS_A_DRAW_END         = 77;
    public final static int EVS_A_LOAD_START       = 78;
    public final static int EVS_A_LOAD_END         = 79;
    public final static int EVS_A_BROWSE_END       = 80;
    public final static int EVS_A_POPUP            = 81;
    public final static int EVS_A_DELETE          = 82;
    public final static int EVS_A_SEL_CHANGE_END  = 83;
    /**
     * A global event kept among the activity ids; 84 sits between the A values.
     */
    public final static int EVS_G_SERVER_DISCON   = 84;
    public final static int EVS_A_POPUP_END       = 85;		// Popup Window 모두 닫았다고 알려줌.
    public final static int EVS_A_CHANGE_VALUE		 = 98;
    public final static int EVS_A_CHECKCLICK      = 91;

    /**
     * 28 is below the global range, which starts at 30.
     */
    public final static int EVS_A_CHECKANSWER_END	 = 28;

    /**
     * 1519 comes after the payment values, at the end of the 1500 block.
     */
    public final static int EVS_A_ANI_COMPLETE    =1519;

    public final static int EVS_A_STT_START       = 1500; // STT 시작 이벤트
    public final static int EVS_A_STT_END         = 1501; // STT 완료 이벤트

    public final static int EVS_A_TRANS_START       = 1502; // 텍스트번역 시작 이벤트
    public final static int EVS_A_TRANS_END         = 1503; // 텍스트번역 완료 이벤트

    public final static int EVS_A_TTS_START       = 1504; // TTS 시작 이벤트
    /**
     * Declared before TTS_END but numbered after it; 1507 to 1510, 1512 and 1514 are unused here.
     */
    public final static int EVS_A_ITT_END         = 1506; // ITT 완료 이벤트
    public final static int EVS_A_TTS_END         = 1505; // TTS 완료 이벤트

    public final static int EVS_A_SEND_END          = 1513; // 서버 전송 대기 및 완료 이벤트
    public final static int EVS_A_RECEIVE_END       = 1511; // 서버 응답 받음

    public final static int EVS_A_CONNECT_END       = 1515; //USB 연결 완료 이벤트

    public final static int EVS_A_MEDIA_END       = 1516; // 미디어 종료 이벤트
    public final static int EVS_A_PAYMENT_SUCESSED=1517;
    public final static int EVS_A_PAYMENT_FAILED=1518;

    // 코스 학습
    public final static int EVS_A_COURSESTUDY_END=1520;
    public final static int EVS_A_COURSESTUDY_EXECUTE=1521;
    public final static int EVS_A_READY_END=1522;

}
