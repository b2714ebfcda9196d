package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

/**
 * Runs the named atoms one after another, advancing only when the current atom's actionAtomExcute
 * returns true, then repeats the whole list up to the play count.
 */
public class AtomExcuteAnimationCore extends AnimationBaseCore {

    ArrayList<Atom> excuteAtomList;
    Atom excuteAtom;
    private int playCount;


    int index = 0;

    //애니메이션이 끝나면 그 값을 리턴
    boolean excuteResult = false;

    private AtomExcuteAnimationAttrib m_animationAttrib;

    boolean firstRun = true;

    public AtomExcuteAnimationCore()
    {
        m_animationAttrib = new AtomExcuteAnimationAttrib();
        AtomExcuteAnimationCore(m_animationAttrib);
    }

    public void AtomExcuteAnimationCore(AtomExcuteAnimationAttrib animationAttrib)
    {
        setAnimationAttrib(animationAttrib);

    }

    @Override
    public void ToRunMode()
    {
        super.ToRunMode();
    }

    @Override
    public void toPlay()
    {
        Atom aniatom = m_animationAttrib.getTargetAtom();

        // Spaces are stripped before splitting, so "a, b" and "a,b" both yield the names a and b.
        String propertyName = m_animationAttrib.getStrAtomPropervar().replace(" ",""); //,를 기준으로 호출
        String[] propertys = propertyName.split(",");

        //도큐멘트 가져오기
        LightJDoc doc = aniatom.getDocument();


        excuteAtomList = new ArrayList<>();

        excuteAtom = null;

        firstRun = true;
        index = 0;

        //arraylist 로 변수명을 이용해서 전역화된 atom을 가져옴
        for(int i=0; i<propertys.length; i++)
        {
            // Lookups that find nothing are skipped, so the size check below also covers the case
            // where no named atom was found.
            Atom foundAtom = doc.getAtomByVarName(propertys[i]);
            if(foundAtom != null)
            {
                excuteAtomList.add(foundAtom);
            }

        }


        if(excuteAtomList==null || excuteAtomList.size()==0)
        {
            return;
        }


        //실행해야할 atom을 첫번째부터 실행
        excuteAtom = excuteAtomList.get(0);

        excuteResult = false;


        // A Handler created with no arguments binds to the calling thread's looper, so toPlay must
        // run on a thread with a looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                if(!excuteResult)
                {
                    if(firstRun)
                    {
                        // firstRun is true only on the first call for each atom, so the atom can
                        // tell a fresh start from a continued poll.
                        excuteResult = excuteAtom.actionAtomExcute(firstRun);
                        firstRun = false;
                    }
                    else
                    {
                        excuteResult = excuteAtom.actionAtomExcute(firstRun);
                    }

                    // Re-posting with no delay polls the atom on every loop pass until it reports
                    // completion.
                    handler.post(this);


                }
                //성공했다면 index를 한단계 올리고,
                else if(excuteResult)
                {
                    // After the last atom finishes, one full pass is counted and the repeat check
                    // decides whether to start again.
                    if(index==excuteAtomList.size()-1)
                    {
                        //애니메이션 끝났으니 플레이 카운트 1증가
                        playCount++;
                        //반복 루틴
                        repeatCheck();

                        return;
                    }

                    //인덱스 증가
                    index ++;
                    //성공여부 처리 후
                    excuteResult = false;

                    //다음 실행할 atom을 설정
                    excuteAtom = excuteAtomList.get(index);

                    //첫번째 실행으로 변경 해야됨
                    firstRun = true;

                    handler.post(this);
                }


            }
        }, m_animationAttrib.getBeginTime()*1000);


    }




    //반복적으로 실행되도록
    public void repeatCheck()
    {
        // A play count of 0 or less never equals playCount after the first pass, so the sequence
        // keeps repeating.
        if(playCount!=m_animationAttrib.getPlayCount()) // 실행한 카운트와 반복실행 카운트가 같지 않으면
        {
            toPlay();
        }
        else
        {
            //플레이 카운터 초기화 시키고
            playCount=0;
        }
    }


}
