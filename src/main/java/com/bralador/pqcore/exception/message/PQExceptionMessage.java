/*
 * Supplies the text of exception messages. The instance fields start with built-in Korean
 * defaults, and the constructor overwrites each one with a string resource looked up through
 * ContextApplication, so an instance can only be built once that application object exists. The
 * static getMessage overloads join a sender name and a message; the Object and Class forms reduce
 * the sender to its simple class name and pass it on to the String form.
 */
package com.bralador.pqcore.exception.message;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

public final class PQExceptionMessage
{
    /**
     * These static fields are compile-time constants, so code that reads them gets the value
     * inlined when it is compiled, and the constructor never assigns them.
     */
    public static final String s_PQApplet_FailExecuteApplet             = "";
    public static final String s_PQScript_FailCallDelegate              = "";
    public static final String s_PQSerialize_FailSerialize              = "";
    public static final String s_PQAPServer_FailCommit                  = "";
    public static final String s_PQAPServer_FailRollback                = "";
    public static final String s_PQAPServer_FailCursorOpen              = "";
    public static final String s_PQModel_NotFoundModel                  = "";
    public static final String s_PQService_FailExecuteService           = "";
    public static final String s_PQStart_FailGetDepInfo                 = "";
    public static final String s_PQAPServer_FailCursorClose             = "";
    public static final String s_PQAPServer_FailTransStart              = "";
    public static final String s_PQAPServer_FailTransEnd                = "";
    public static final String s_PQAPServer_NotTransStart               = "";
    public static final String s_PQSerialize_FailDeserialize            = "";

    /**
     * Field initializers run before the constructor body, so these defaults last only until the
     * matching assignment below; if a resource lookup throws, construction fails and no instance
     * is returned.
     */
    public String s_PQAPServer_FailCreateEJB            = "AP서버 연격 객체를 생성할 수 없습니다.";
    public String s_PQAPServer_FailRemoveEJB            = "AP서버 연격 객체를 소멸시킬 수 없습니다.";
    public String s_PQAPServer_FailExecuteQuery         = "쿼리를 실행 할 수 없습니다.";
    public String s_PQAPServer_FailExecuteTransactionQuery
                                                        = "Transaction 쿼리를 실행 할 수 없습니다";
    public String s_PQAPServer_FailGetTopCommInfo       = "TOP_COMM 정보를 가져올 수 없습니다.";
    public String s_PQAPServer_FailLogin                = "로그인을 하지 못했습니다.";
    public String s_PQAPServer_FailLogout               = "로그아웃을 하지 못했습니다.";
    /**
     * Copies the string reference held at this moment, not a link to the field, so a later
     * assignment to s_PQAPServer_FailLogin does not reach this field.
     */
    public String s_PQLogin_FailLogin                   = s_PQAPServer_FailLogin;

    public String s_PQSerialize_FailDeserialize_MismatchedVersion
                                                        = "지원하지 않는 serialize 버전 입니다.";

    public String s_PQScript_FailExecuteScript          = "스크립트를 실행 할 수 없습니다.";
    public String s_PQScript_FailLoadScriptFile         = "스트립트 파일을 로드할 수 없습니다.";
    public String s_PQScript_NotFoundScript             = "스트립트 파일이 없습니다.";
    public String s_PQScript_FailSetFormGlobalMemberData
                                                        = "폼 전역변수를 설정할 수 없습니다.";
    public String s_PQScript_FailCreateForm             = "폼을 생성할 수 없습니다.";

    //////////////////////////////////////////////////////////////////////////////

    /**
     * PQExceptionMessage 의 getMessage() 에서 사용되는 오버로딩된 함수
     */
    public static String getMessage(Object _sender, String _message)
    {
        // Uses the runtime class of _sender, so a subclass instance reports the subclass name; a
        // null _sender throws NullPointerException from getClass.
        return getMessage(_sender.getClass().getSimpleName(), _message);
    }

    //-----------------------------------------------------------------------------

    /**
     * PQExceptionMessage 의 getMessage() 에서 사용되는 오버로딩된 함수
     */
    public static String getMessage(Class _sender, String _message)
    {
        // getSimpleName drops the package, so a class a.b.Foo is reported as Foo.
        return getMessage(_sender.getSimpleName(), _message);
    }

    //-----------------------------------------------------------------------------

    /**
     * PQExceptionMessage 의 getMessage() 에서 사용되는 오버로딩된 함수
     */
    public static String getMessage(String _sender_name, String _message)
    {
        // Example: "Foo" and "cannot open" give "Foo - cannot open"; a null argument shows up as
        // the text "null" through string concatenation.
        return _sender_name + " - " + _message;
    }

    //-----------------------------------------------------------------------------
    // 생성자

    public PQExceptionMessage()
    {
        // Resources follow the application's current configuration, so the texts loaded are those
        // of the locale active when this instance is built.
        Resources resources = ContextApplication.getInstance().getResources();

        s_PQAPServer_FailCreateEJB = resources.getString(R.string.msg_pqexceptionmsg_1);
        s_PQAPServer_FailRemoveEJB = resources.getString(R.string.msg_pqexceptionmsg_2);
        s_PQAPServer_FailExecuteQuery = resources.getString(R.string.msg_pqexceptionmsg_3);
        s_PQAPServer_FailExecuteTransactionQuery = resources.getString(R.string.msg_pqexceptionmsg_4);
        s_PQAPServer_FailGetTopCommInfo = resources.getString(R.string.msg_pqexceptionmsg_5);
        s_PQAPServer_FailLogin = resources.getString(R.string.msg_pqexceptionmsg_6);
        s_PQAPServer_FailLogout = resources.getString(R.string.msg_pqexceptionmsg_7);

        s_PQSerialize_FailDeserialize_MismatchedVersion = resources.getString(R.string.msg_pqexceptionmsg_8);

        s_PQScript_FailExecuteScript = resources.getString(R.string.msg_pqexceptionmsg_9);
        s_PQScript_FailLoadScriptFile = resources.getString(R.string.msg_pqexceptionmsg_10);
        s_PQScript_NotFoundScript = resources.getString(R.string.msg_pqexceptionmsg_11);
        s_PQScript_FailSetFormGlobalMemberData = resources.getString(R.string.msg_pqexceptionmsg_12);
        s_PQScript_FailCreateForm = resources.getString(R.string.msg_pqexceptionmsg_13);

        // Repeated here because the copy made at declaration still holds the built-in default, not
        // the resource text loaded above.
        s_PQLogin_FailLogin = s_PQAPServer_FailLogin;
    }

}
