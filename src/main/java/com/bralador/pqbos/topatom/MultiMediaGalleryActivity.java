/*
 * Opens the system picker for the media type given in the launching intent's MULTIMEDIA_TYPE extra
 * (1 image, 2 video, 3 audio), then returns the chosen Uri with MULTIMEDIA_VAR echoed back, and
 * finishes. onCreate reads the extras first and launches the picker second, and onActivityResult
 * builds the reply. The activity shows no screen of its own.
 */
package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;

public class MultiMediaGalleryActivity extends Activity {

    private String m_strProperVar;
    private int m_nMediaType;
    private Uri m_strMediaUri;

    /**
     * Keyed by the MULTIMEDIA_TYPE value; openGallery looks up the pick target here and the
     * request code in intentReqCode under the same key.
     */
    private final SparseArray<Uri> intentMediaType = new SparseArray<Uri>(){{
        append( 1, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); //Image Type
        append( 2, MediaStore.Video.Media.EXTERNAL_CONTENT_URI); //Video Type
        append( 3, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI); //Audio Type
    }};

    private final SparseArray<Integer> intentReqCode = new SparseArray<Integer>(){{
        append( 1,  1004); //Image Type
        append( 2,  1005); //Video Type
        append( 3,  1006); //Audio Type
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before openGallery, which reads m_nMediaType; without extras it stays 0.
        getBundleInfo();
        openGallery();
    }

    private void getBundleInfo() {
        Bundle xBundle = getIntent().getExtras();

        if (xBundle != null ) {
            m_nMediaType = xBundle.getInt("MULTIMEDIA_TYPE");
            m_strProperVar = xBundle.getString("MULTIMEDIA_VAR");
        }
    }

    private void openGallery(){

        Intent myIntent = new Intent(Intent.ACTION_PICK, intentMediaType.get(m_nMediaType) );

        if( 2 == m_nMediaType ){ // Video
            // Intent.setType clears the data Uri set by the constructor, so the video pick is
            // matched by MIME type alone.
            myIntent.setType("video/*"); // 내장 기본 프로그램을 설정
        }

        startActivityForResult(myIntent, intentReqCode.get(m_nMediaType));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With null data, finish runs without setResult and the caller gets the default canceled
        // result; any non-null data is returned as RESULT_OK whatever requestCode or resultCode
        // says.
        if( data != null ){
            m_strMediaUri = data.getData(); // selected media Uri

            Bundle xBundle = new Bundle();
            Intent xIntent = new Intent();

            // The value read in getBundleInfo is passed back unchanged next to the picked Uri.
            xBundle.putString("MULTIMEDIA_VAR", m_strProperVar);
            xBundle.putParcelable("MULTIMEDIA_URI", m_strMediaUri);
            xIntent.putExtras(xBundle);

            setResult(RESULT_OK, xIntent);
        }
        finish();
    }
}
