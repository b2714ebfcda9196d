/*
 * Asks for phone-state and storage read/write permissions before opening StartActivity, and skips
 * straight there when nothing is missing. onCreate checks the missing list first and only shows
 * the permission screen when something is still ungranted. A tap on the button calls
 * checkPermission, which either forwards at once or requests the missing permissions with code
 * 1000. onRequestPermissionsResult then forwards when all were granted, or closes the screen.
 * Extras from the launching intent are passed on to StartActivity in every case.
 */
package com.bralador.modelexecutor80.FightSimulator_1385354829;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {
    static PermissionActivity sActivity;

    ImageView permissionBackground, permissionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so when nothing is missing no layout is inflated, no
        // listeners are set and sActivity is not assigned for this instance.
        if (getRequirePermissionList().isEmpty()) {
            startStartActivity();
            return;
        }
        setContentView(R.layout.activity_permission);

        sActivity = this;

        permissionBackground = (ImageView)findViewById(R.id.permissionBackground);
        permissionBtn = (ImageView)findViewById(R.id.permissionBtn);

        // True only when the language code is "ja"; then both images switch to their _jp versions,
        // otherwise the layout's own images stay.
        boolean isKorean = getResources().getConfiguration().locale.getLanguage().equals("ja");

        if(isKorean) {
            permissionBackground.setImageResource(R.drawable.permission_background_jp);
            permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
        }

        permissionBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN shows the pressed image and ACTION_UP the released one; any other
                // action, such as ACTION_CANCEL, leaves the current image in place.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(getResources().getConfiguration().locale.getLanguage().equals("ja")) {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background_jp);
                        } else {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(getResources().getConfiguration().locale.getLanguage().equals("ja")) {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
                        } else {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });

        permissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When something is still missing, checkPermission only starts the request and
                // returns false; the answer arrives later in onRequestPermissionsResult.
                if (checkPermission()) {
                    startStartActivity();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 권한을 요청해야 하는 항목 리스트
    private List<String> getRequirePermissionList() {
        List<String> listRequirePermission = new ArrayList<>();
        // Below API 23 the list stays empty, so onCreate and checkPermission both forward at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 권한 항목
            String[] requirePermission = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            // 권한 체크
            for (String permission : requirePermission) {
                // Granted permissions are left out, so a request asks only for what is missing;
                // with only READ_PHONE_STATE granted, the list holds the two storage permissions.
                int result = checkSelfPermission( permission );

                // 권한 요청해야 하는 항목이면 리스트에 추가
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listRequirePermission.add( permission );
                }
            }
        }
        return listRequirePermission;
    }

    private boolean checkPermission() {
        List<String> listRequirePermission = getRequirePermissionList();
        if (listRequirePermission.size() <= 0) {
            // 권한을 요청해야 하는 항목이 없으면 true 리턴
            return true;
        }
        else {
            // 권한을 요청해야 하는 항목이 있으면 권한을 요청
            ActivityCompat.requestPermissions(
                    this,
                    listRequirePermission.toArray( new String[listRequirePermission.size()] ),
                    1000
            );
        }

        // 기본은 false 리턴
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1000 is the request code passed in checkPermission; other codes are ignored here.
        if (requestCode == 1000) {
            // Stays 1 only if every result is granted; an empty grantResults array also leaves it
            // 1 and forwards.
            int chkAllowList = 1;
            for ( int result : grantResults ) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    chkAllowList = 0;
                }
            }

            if(chkAllowList == 1) {
                startStartActivity();
            } else {
                // Any single denial closes the screen without opening StartActivity.
                finish();
            }
        }
    }

    private void startStartActivity() {
        final Intent startACtv = new Intent(this, StartActivity.class);
        // Copies the launching extras so StartActivity receives the same ones.
        if(getIntent() != null && getIntent().getExtras() != null)
            startACtv.putExtras(getIntent().getExtras());
        startActivity(startACtv);
        // Finishing removes this screen from the back stack, so going back from StartActivity does
        // not return here.
        finish();
    }
}
